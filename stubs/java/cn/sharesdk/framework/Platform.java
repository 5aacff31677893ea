// Stand-in for ShareSDK's Platform (not served on Maven Central). It reaches no platform: there is
// no platform client on the device, so every user-info or share action ends, on a worker thread as
// the SDK's own callbacks do, in onError with the "client not installed" error the SDK reports
// then; nothing is ever authorised.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(Context context) {
	}

	public abstract String getName();

	public boolean isAuthValid() {
		return false;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public void showUser(String account) {
		fail(ACTION_USER_INFOR);
	}

	public void share(ShareParams params) {
		fail(ACTION_SHARE);
	}

	private void fail(final int action) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				l.onError(Platform.this, action, new Throwable(getName() + "ClientNotExistException"));
			}
		}).start();
	}

	/** What is shared: the onekeyshare fields by name. */
	public static class ShareParams {
		private final HashMap<String, Object> params;

		public ShareParams() {
			this(new HashMap<String, Object>());
		}

		public ShareParams(HashMap<String, Object> params) {
			this.params = params;
		}

		public void set(String key, Object value) {
			params.put(key, value);
		}

		public Object get(String key) {
			return params.get(key);
		}
	}
}
