// Stand-in for the Sunlogin SDK's remote-desktop plugin (com.brivatia.sunlogin.plugin.remotedesktop).
// A whole remote-control engine is not rebuilt: after the link is up (see JavaPlugin) this plain
// stand-in plays a simple host desktop of its own. It paints frames of that desktop (taskbar, a
// window showing the typed text and the last command, the pointer), takes the mouse and key calls,
// keeps them in a log, and tells its listeners on the main thread about each new frame.
package com.brivatia.sunlogin.plugin.remotedesktop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import com.brivatia.sunlogin.plugin.JavaPlugin;

/**
 * Once the link is up, plays a 1024x768 host with two screens. Mouse, key and command calls act
 * only while control is enabled and the link is connected. Each accepted call updates the state,
 * adds a line to the input log and paints a new frame. Listeners and the frame callback then hear
 * of that frame on the main thread.
 */
public class RemoteDesktopJni extends JavaPlugin {
	private static final int WIDTH = 1024;
	private static final int HEIGHT = 768;
	private static final int SCREENS = 2;

	private final CopyOnWriteArrayList<IRemoteDesktopListener> desktopListeners = new CopyOnWriteArrayList<IRemoteDesktopListener>();
	private final UserItem[] users = { new UserItem(1, "Administrator"), new UserItem(2, "Teacher") };
	private final List<String> inputLog = Collections.synchronizedList(new ArrayList<String>());
	private final Set<String> keysDown = new LinkedHashSet<String>();
	private final StringBuilder typed = new StringBuilder();
	private boolean control;
	private int screenIndex;
	private int userId = 1;
	private int mouseX = WIDTH / 2;
	private int mouseY = HEIGHT / 2;
	private String lastCommand = "";
	private Bitmap frame;
	private Runnable frameCallback;

	public void addRemoteDesktopListener(IRemoteDesktopListener listener) {
		if (listener != null && !desktopListeners.contains(listener)) {
			desktopListeners.add(listener);
		}
	}

	public void removeRemoteDesktopListener(IRemoteDesktopListener listener) {
		desktopListeners.remove(listener);
	}

	@Override
	protected void onPluginConnected() {
		for (IRemoteDesktopListener l : desktopListeners) {
			l.onEnumScreen(SCREENS);
		}
		for (IRemoteDesktopListener l : desktopListeners) {
			l.onDisplayChanged(WIDTH, HEIGHT, 32);
		}
		newFrame();
	}

	public void EnableControl(boolean enable) {
		control = enable;
	}

	/**
	 * This size is fixed to the painted desktop, not taken from any host's real display.
	 */
	public int GetDisplaySizeWidth() {
		return WIDTH;
	}

	public int GetDisplaySizeHeight() {
		return HEIGHT;
	}

	public int GetScreenCount() {
		return SCREENS;
	}

	public int getScreenIndex() {
		return screenIndex;
	}

	public void SwitchScreen(int index) {
		if (index >= 0 && index < SCREENS && isConnected()) {
			screenIndex = index;
			record("screen " + index);
			for (IRemoteDesktopListener l : desktopListeners) {
				l.onSwitchScreenEvent(0);
			}
			newFrame();
		}
	}

	public UserItem[] EnumUsers() {
		return isConnected() ? users.clone() : new UserItem[0];
	}

	public void SwitchUser(String name, int id) {
		for (UserItem user : users) {
			if (user.getId() == id && isConnected()) {
				userId = id;
				record("user " + id);
				newFrame();
			}
		}
	}

	public int getUserId() {
		return userId;
	}

	public void SendMouseMove(String button, int x, int y, boolean absolute) {
		mouse("move " + button, x, y);
	}

	public void SendMouseHover(String button, int x, int y, boolean absolute) {
		mouse("hover", x, y);
	}

	public void SendMouseLBDown(String button, int x, int y, boolean absolute) {
		mouse("lbdown", x, y);
	}

	public void SendMouseLBUp(String button, int x, int y, boolean absolute) {
		mouse("lbup", x, y);
	}

	public void SendMouseRBDown(String button, int x, int y, boolean absolute) {
		mouse("rbdown", x, y);
	}

	public void SendMouseRBUp(String button, int x, int y, boolean absolute) {
		mouse("rbup", x, y);
	}

	public void SendMouseWheel(String button, int x, int y, int delta, boolean absolute) {
		mouse("wheel " + delta, x, y);
	}

	public void SendKeyDown(String key, int flags) {
		if (accepts() && key != null) {
			String k = key.toUpperCase();
			keysDown.add(k);
			record("keydown " + k);
			if (k.length() == 1 && onlyShiftHeld()) {
				typed.append(keysDown.contains("LSHIFT") ? k : k.toLowerCase());
			} else if (k.equals("SPACE")) {
				typed.append(' ');
			} else if (k.equals("BACK") && typed.length() > 0) {
				typed.setLength(typed.length() - 1);
			}
			newFrame();
		}
	}

	public void SendKeyUp(String key, int flags) {
		if (accepts() && key != null) {
			String k = key.toUpperCase();
			keysDown.remove(k);
			record("keyup " + k);
			newFrame();
		}
	}

	public void SendHotKeyMessage(String key, String modifier) {
		command(modifier.toUpperCase() + "+" + key.toUpperCase());
	}

	public void SendWinL() {
		command("LWIN+L");
	}

	public void RestartRemote() {
		command("RESTART");
	}

	public void ShutdownRemote() {
		command("SHUTDOWN");
	}

	/** What the host received, oldest first (e.g. "lbdown 512,384", "LCONTROL+C"). */
	public List<String> getInputLog() {
		synchronized (inputLog) {
			return new ArrayList<String>(inputLog);
		}
	}

	/** The latest frame of the host desktop, or null before the link is up. */
	public Bitmap getFrame() {
		return frame;
	}

	/** The desktop view is told here when a new frame is ready. */
	public void setFrameCallback(Runnable callback) {
		frameCallback = callback;
	}

	private boolean accepts() {
		return control && isConnected();
	}

	private boolean onlyShiftHeld() {
		for (String k : keysDown) {
			if (k.length() > 1 && !k.equals("LSHIFT")) {
				return false;
			}
		}
		return true;
	}

	private void mouse(String what, int x, int y) {
		if (accepts()) {
			mouseX = Math.max(0, Math.min(WIDTH - 1, x));
			mouseY = Math.max(0, Math.min(HEIGHT - 1, y));
			record(what + " " + mouseX + "," + mouseY);
			newFrame();
		}
	}

	private void command(String what) {
		if (accepts()) {
			lastCommand = what;
			record(what);
			newFrame();
		}
	}

	private void record(String what) {
		inputLog.add(what);
	}

	private void newFrame() {
		frame = paint();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!isConnected()) {
					return;
				}
				for (IRemoteDesktopListener l : desktopListeners) {
					l.onNewFrame(0);
				}
				if (frameCallback != null) {
					frameCallback.run();
				}
			}
		});
	}

	private Bitmap paint() {
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawColor(screenIndex == 0 ? Color.rgb(30, 90, 160) : Color.rgb(40, 120, 80));
		paint.setColor(Color.rgb(20, 20, 30));
		canvas.drawRect(0, HEIGHT - 40, WIDTH, HEIGHT, paint);
		paint.setColor(Color.WHITE);
		canvas.drawRect(200, 150, 824, 500, paint);
		paint.setColor(Color.BLACK);
		paint.setTextSize(24);
		canvas.drawText("Screen " + (screenIndex + 1) + "  User " + userId, 220, 190, paint);
		canvas.drawText(typed.toString(), 220, 240, paint);
		canvas.drawText(lastCommand, 220, 290, paint);
		paint.setColor(Color.WHITE);
		canvas.drawText(getAddress() == null ? "" : getAddress(), 10, HEIGHT - 12, paint);
		paint.setColor(Color.YELLOW);
		canvas.drawCircle(mouseX, mouseY, 6, paint);
		return bitmap;
	}
}
