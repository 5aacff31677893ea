/*
 * Runs a full-screen remote desktop session: it takes a RemoteDesktopJni out of ObjectUtil's
 * object map, shows its frames in a RemoteDesktopView and turns local input into remote mouse,
 * wheel, key and hotkey messages. A draggable on-screen Mouse supplies pointer gestures, which are
 * mapped through transformPointToDesktop before being sent. A toolbar, keyboard panels and several
 * popups supply key input. One EventListener instance receives clicks, sub-view clicks, touches
 * and prepare callbacks from the views and popups, and routes each by comparing the sender with
 * the stored popup and panel fields. A sound-chat plugin is connected when the launching intent
 * carries an address and a session. onDestroy unregisters the broadcast receiver, removes the
 * listeners and cancels and disconnects both plugins.
 */
package com.brivatia.sunlogincontroldemo;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotedesktop.IRemoteDesktopListener;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.plugin.remotedesktop.UserItem;
import com.brivatia.sunlogin.plugin.remotesoundchat.IRemoteSoundChatListener;
import com.brivatia.sunlogin.plugin.remotesoundchat.RemoteSoundChatJni;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.UIUtils;
import com.brivatia.sunlogin.view.RemoteDesktopView;
import com.brivatia.sunlogincontroldemo.remotedesktop.View.CircleScroll;
import com.brivatia.sunlogincontroldemo.remotedesktop.View.Mouse;
import com.brivatia.sunlogincontroldemo.remotedesktop.popup.ConversationPopup;
import com.brivatia.sunlogincontroldemo.remotedesktop.popup.MotionPopup;
import com.brivatia.sunlogincontroldemo.remotedesktop.popup.OperationXmlPopup;
import com.brivatia.sunlogincontroldemo.xmlview.KeyboardBaseView;
import com.brivatia.sunlogincontroldemo.xmlview.KeyboardCtrlView;
import com.brivatia.sunlogincontroldemo.xmlview.KeyboardFunView;
import com.brivatia.sunlogincontroldemo.xmlview.OnPrepareViewDelegate;
import com.brivatia.sunlogincontroldemo.xmlview.OnSubViewClickListener;
import com.brivatia.sunlogincontroldemo.xmlview.OnSubViewTouchListener;

public class RemoteDesktopActivity extends Activity implements
        JavaPlugin.IConnectorListener, IRemoteDesktopListener, RemoteDesktopView.OnSingleTapListener {
    /**
     * Action name that HXBroadReceiver reacts to by finishing the activity; the receiver is
     * registered for it in onCreate and unregistered in onDestroy.
     */
    private static final String ACTION_HX_KICK = "action.is.hxkick";
    /**
     * Key under which the launching code must store the RemoteDesktopJni in ObjectUtil's map
     * before starting this activity; initView removes it again, so each stored instance is taken
     * by one activity.
     */
    public static final String REMOTEDESKTOPJNI = "remoteDesktopJNI";
    private static final String TAG = "RemoteDesktopUI";
    private HXBroadReceiver hxReceiver;
    public static final int MODE_OBSERVE = 0;
    public static final int MODE_CONTROL = 1;

    /**
     * Chooses which toolbar layout is used, whether the mouse is shown and which toolbar buttons
     * get listeners; initView sets it to MODE_CONTROL before any of those checks run.
     */
    private int mMode = MODE_CONTROL;

    private RemoteDesktopJni mDesktopJni;
    private RemoteDesktopView mDesktopView;
    private KeyboardCtrlView mKeyboardCtrlView;
    private KeyboardFunView mKeyboardFunView;
    private KeyboardBaseView mKeyboardBaseView;
    private OperationXmlPopup mOpPopup;
    private MotionPopup mMotionPopup;
    private ConversationPopup mConversationPopup;
    private int mScreenOrientation;
    /**
     * Key name of the last control-panel key handled, looked up from KeyboardCtrlView.mKey and
     * sent as either key-down or key-up depending on the button's pressed state.
     */
    private String mKeycode_Up;
    private View mMenuPopBar;
    private View mMenuToolBar;
    /**
     * Static screen count that initView copies into mScreenCounts; onEnumScreen later overwrites
     * only the instance copy.
     */
    public static int sScreenCont;
    private Activity mActivity;
    private ViewGroup rootView;
    private CheckBox mCb_desktop_menu_voice_checkbox;
    /**
     * True while the layout listener measures a non-zero gap between the root height and the
     * visible frame (soft keyboard open); toSide skips snapping the desktop rect while it is set,
     * and the closing transition clears it.
     */
    private boolean upkeyboard;
    private CircleScroll circleScroll;
    /**
     * Raw Y where the current wheel step began; OnScrollMove compares it with y2 and moves it
     * forward after each wheel event it sends.
     */
    private float y1;
    private float y2;
    /**
     * Set to false when the mouse shrinks and back to true only when a toSide slide animation
     * ends, so taps on the small mouse during its slide do not enlarge it again.
     */
    private boolean smallMouseClickable = false;
    private Animator.AnimatorListener aListener;
    /**
     * Set in onDestroy so that any later layout pass shows the system bars again instead of
     * re-hiding them.
     */
    private boolean exitRemote;
    private RemoteSoundChatJni mSndJni;
    private SoundListener mSndListener;
    private RelativeLayout mRl_desktop_menu_voice;
    private TextView mTv_desktop_menu_lockscreen;
    private TextView mTv_desktop_menu_voice;
    /**
     * Holds the most recent mouse-menu popup; MouseMenuClickEvent dismisses it after sending a key
     * combination.
     */
    private PopupWindow mPopupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_desktop);

        initView();
        // The receiver stays registered for the whole activity lifetime, so the kick broadcast can
        // close the session at any time.
        hxReceiver = new HXBroadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_HX_KICK);
        registerReceiver(hxReceiver, filter);
    }

    /**
     * Sound-plugin endpoint taken from the intent extras; ConnectSoundPlugin creates the plugin
     * only when both values are non-null and non-empty.
     */
    private String address;
    private String session;

    private void initView() {

        address = getIntent().getStringExtra("soundaddress");
        session = getIntent().getStringExtra("soundsession");

        // Takes the object out of the map, and the next line calls into it right away, so the map
        // entry has to exist before this activity starts.
        mDesktopJni = (RemoteDesktopJni) ObjectUtil.getObjectMap()
                .getAndRemove(REMOTEDESKTOPJNI);
        // Remote input is enabled, and mMode is set to match, before the toolbar and mouse code
        // that branches on the mode.
        mDesktopJni.EnableControl(true);
        mMode = MODE_CONTROL;

        // Immersive sticky mode hides the status and navigation bars, and the LAYOUT_* flags lay
        // the content out as if the bars were absent, so content does not resize when the bars
        // briefly reappear.
        getWindow()
                .getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        mActivity = this;
        rootView = (ViewGroup) findViewById(R.id.fl_desktop);
        // Runs after every layout pass of the root view, including the ones caused by the soft
        // keyboard opening or closing; it re-hides the bars, measures the keyboard and repositions
        // the mouse.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The flags are applied again on each layout because showing the keyboard
                        // or the bars can clear them.
                        getWindow()
                                .getDecorView()
                                .setSystemUiVisibility(
                                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        // Once onDestroy has set exitRemote, this call runs after the immersive
                        // one and overrides it, leaving the bars visible.
                        if (exitRemote) {
                            getWindow()
                                    .getDecorView()
                                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        }
                        Rect r = new Rect();
                        // r will be populated with the coordinates of your view
                        // that area still visible.
                        getCurrentFocus().getWindowVisibleDisplayFrame(r);

                        // The root height minus the visible frame height is treated as the
                        // keyboard height. For example, a 1080 px root with a visible frame from 0
                        // to 700 gives 380; with no keyboard the two are equal and the difference
                        // is 0.
                        int screenHeight = getCurrentFocus().getRootView()
                                .getHeight();
                        int heightDifference = screenHeight - (r.bottom - r.top);

                        // The desktop view gets the keyboard height on every layout so it can size
                        // itself around the keyboard.
                        mDesktopView.setKeyboardHight(heightDifference);

                        // The mouse is repositioned only on the keyboard-closed transition
                        // (upkeyboard still true); later layouts with a zero difference leave the
                        // mouse where the user put it.
                        if (heightDifference == 0) {
                            if (upkeyboard) {
                                mDesktopView.adjustView();
                                upkeyboard = false;
                                // A small mouse is parked 95 dp from the right edge and 30 dp from
                                // the top. A big mouse is centred: its translation is the screen
                                // half minus 78 dp, the same offset the listeners add to get the
                                // mouse's centre. For example, width 1080 px at density 3 gives
                                // 540 − 234 = 306.
                                if (mouse.isSmall()) {
                                    mouse.setTranslationX(UIUtils
                                            .getScreenWidth(mActivity)
                                            - UIUtils.dp2px(95, mActivity));
                                    mouse.setTranslationY(UIUtils.dp2px(30,
                                            mActivity));
                                } else {
                                    mouse.setTranslationX(UIUtils
                                                    .getScreenWidth(mActivity)
                                                    / 2
                                                    - UIUtils.dp2px(78, mActivity)
                                    );
                                    mouse.setTranslationY(UIUtils
                                                    .getScreenHeight(mActivity)
                                                    / 2
                                                    - UIUtils.dp2px(78, mActivity)
                                    );
                                }
                            }

                        } else {
                            // While the keyboard is open, the flag is set on every layout and the
                            // big mouse stays horizontally centred but is moved to 50 dp from the
                            // top.
                            upkeyboard = true;
                            if (mouse.isSmall()) {
                                mouse.setTranslationX(UIUtils
                                        .getScreenWidth(mActivity)
                                        - UIUtils.dp2px(95, mActivity));
                                mouse.setTranslationY(UIUtils.dp2px(30,
                                        mActivity));
                            } else {
                                mouse.setTranslationX(UIUtils
                                                .getScreenWidth(mActivity)
                                                / 2
                                                - UIUtils.dp2px(78, mActivity)
                                );
                                mouse.setTranslationY(UIUtils.dp2px(50, mActivity));
                            }

                        }

                    }

                });

        // Registers for frame, display, screen and status callbacks; onDestroy removes both
        // listeners before disconnecting.
        mDesktopJni.addRemoteDesktopListener(this);
        mDesktopJni.addConnectorListener(this);

        mDesktopView = (RemoteDesktopView) findViewById(R.id.remote_desktop_view);
        mDesktopView.setDesktopJni(mDesktopJni);
        mDesktopView.setAndroidMode(false);
        mDesktopView.setControl(true);
        mDesktopView.setOnClickListener(mEventListener);
        mDesktopView.setOnSingleTapListener(this);
        // Sizes the desktop rect to the current remote display; onDisplayChanged calls this again
        // when the remote resolution changes.
        mDesktopView.updateDesktopRect(mDesktopJni.GetDisplaySizeWidth(),
                mDesktopJni.GetDisplaySizeHeight());

        // initMouse needs rootView, assigned above, to find the scroll indicator; its listeners
        // use mDesktopView only when events arrive.
        initMouse();

        // mMenuToolBar must be assigned here because initMenuTool and onPrepareMenuTool read the
        // field rather than their argument.
        if (mMode == MODE_CONTROL) {
            mMenuToolBar = findViewById(R.id.desktop_menu_control);
        } else if (mMode == MODE_OBSERVE) {
            mMenuToolBar = findViewById(R.id.desktop_menu_watch);
        }
        mMenuPopBar = findViewById(R.id.remote_desktop_pop_viewgroup);

        mMenuPopBar.setVisibility(View.VISIBLE);

        initMenuTool(mMenuToolBar);
        initMenuPop(mMenuPopBar);

        mFingerView = findViewById(R.id.remote_desktop_finger);

        onPrepareView(rootView);
        // Starts the screen count from the static value; onEnumScreen replaces it when the remote
        // side reports its screens.
        mScreenCounts = sScreenCont;

    }

    private View mFingerView;
    private Mouse mouse;
    /**
     * Reused rectangle for the toolbar hit test in dispatchTouchEvent, so each touch does not
     * allocate a new one.
     */
    private Rect temp = new Rect();
    private EventListener mEventListener = new EventListener();
    private int mScreenCounts;
    /**
     * CancelSndJni tears down the sound plugin only when this is true.
     */
    private boolean bConnect = false;// 音频插件是否连接成功

    private void initMouse() {
        // Shared by both slide animations in toSide; only the end callback acts, making the small
        // mouse clickable again.
        aListener = new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                smallMouseClickable = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        };
        mouse = (Mouse) findViewById(R.id.remote_desktop_mouse);
        if (mMode == MODE_OBSERVE) {
            mouse.setVisibility(View.INVISIBLE);
        } else {
            mouse.setVisibility(View.VISIBLE);
        }
        // The circular scroll indicator starts hidden; OnScrollMove positions it and OnScrollUp
        // hides it again.
        circleScroll = (CircleScroll) rootView
                .findViewById(R.id.remote_desktop_circle);
        circleScroll.setVisibility(View.INVISIBLE);

        mouse.setMouseListener(new Mouse.MouseListener() {
            private final int MinStep = 10;

            @Override
            public void OnScrollMove(MotionEvent event) {
                circleScroll.setCenterY(mouse.getTranslationY()
                        + UIUtils.dp2px(78, mActivity));
                circleScroll.moveScoller(mouse.getTranslationX()
                        + UIUtils.dp2px(78, mActivity), event.getRawY(), event);

                // The view's translation, its top-left corner, is the pointer position;
                // transformPointToDesktop rewrites the array in place into desktop coordinates.
                float pt[] = new float[2];
                pt[0] = mouse.getTranslationX();
                pt[1] = mouse.getTranslationY();

                mDesktopView.transformPointToDesktop(pt);

                // The hover is sent whatever the transform returns, unlike the button handlers
                // below, which send only when it returns true.
                mDesktopJni.SendMouseHover("", (int) pt[0], (int) pt[1], true);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y1 = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        y2 = event.getRawY();
                        if (y2 - y1 > 30) {
                            mDesktopJni.SendMouseWheel("", (int) pt[0],
                                    (int) pt[1], 100, true);
                            y1 = y2;
                        } else if (y2 - y1 < -30) {
                            mDesktopJni.SendMouseWheel("", (int) pt[0],
                                    (int) pt[1], -100, true);
                            y1 = y2;
                        }
                        break;
                }
            }

            @Override
            public void OnRightUp() {
                float pt[] = new float[2];
                pt[0] = mouse.getTranslationX();
                pt[1] = mouse.getTranslationY();
                if (mDesktopView.transformPointToDesktop(pt)) {
                    mDesktopJni.SendMouseRBUp("", (int) pt[0], (int) pt[1],
                            true);
                }
            }

            @Override
            public void OnRightDown() {
                float pt[] = new float[2];
                pt[0] = mouse.getTranslationX();
                pt[1] = mouse.getTranslationY();
                if (mDesktopView.transformPointToDesktop(pt)) {
                    mDesktopJni.SendMouseRBDown("", (int) pt[0], (int) pt[1],
                            true);
                }
            }

            @Override
            public void OnLeftUp() {
                float pt[] = new float[2];
                pt[0] = mouse.getTranslationX();
                pt[1] = mouse.getTranslationY();
                if (mDesktopView.transformPointToDesktop(pt)) {
                    mDesktopJni.SendMouseLBUp("", (int) pt[0], (int) pt[1],
                            true);
                }

            }

            @Override
            public void OnLeftDown() {
                float pt[] = new float[2];
                pt[0] = mouse.getTranslationX();
                pt[1] = mouse.getTranslationY();
                if (mDesktopView.transformPointToDesktop(pt))
                    mDesktopJni.SendMouseLBDown("", (int) pt[0], (int) pt[1],
                            true);
            }

            @Override
            public void OnMouseMove(float x, float y) {


                float[] temp = new float[2];
                temp[0] = mouse.getTranslationX();
                temp[1] = mouse.getTranslationY();
                mDesktopView.transformPointToDesktop(temp);

                circleScroll.setCenterY(mouse.getTranslationY()
                        + UIUtils.dp2px(78, mActivity));
                if (mouse.getTranslationX() > UIUtils.getScreenWidth(mActivity)
                        - UIUtils.dp2px(131, mActivity)) {
                    mDesktopView.setStopMoveDesktop(false);
                    mDesktopView.moveDesktopView(-10, 0,
                            (int) mouse.getTranslationX(),
                            (int) mouse.getTranslationY());
                    mouse.setTranslationX(mouse.getTranslationX() + x);
                    mouse.setTranslationY(mouse.getTranslationY() + y);
                } else if (mouse.getTranslationX() < 0) {
                    mDesktopView.setStopMoveDesktop(false);
                    mDesktopView.moveDesktopView(10, 0,
                            (int) mouse.getTranslationX(),
                            (int) mouse.getTranslationY());
                    mouse.setTranslationX(mouse.getTranslationX() + x);
                    mouse.setTranslationY(mouse.getTranslationY() + y);
                } else if (mouse.getTranslationY() > UIUtils
                        .getScreenHeight(mActivity)
                        - UIUtils.dp2px(156, mActivity)) {
                    mDesktopView.setStopMoveDesktop(false);
                    mDesktopView.moveDesktopView(0, -10, (int) mouse
                            .getTranslationX(), (int) mouse.getTranslationY());
                    mouse.setTranslationX(mouse.getTranslationX() + x);
                    mouse.setTranslationY(mouse.getTranslationY() + y);
                } else if (mouse.getTranslationY() < 0) {
                    mDesktopView.setStopMoveDesktop(false);
                    mDesktopView.moveDesktopView(0, 10,
                            (int) mouse.getTranslationX(),
                            (int) mouse.getTranslationY());
                    mouse.setTranslationX(mouse.getTranslationX() + x);
                    mouse.setTranslationY(mouse.getTranslationY() + y);
                } else {
                    mouse.setTranslationX(mouse.getTranslationX() + x);
                    mouse.setTranslationY(mouse.getTranslationY() + y);
                    mDesktopView.setStopMoveDesktop(true);
                }

                mDesktopJni.SendMouseMove("LBUTTON",
                        (int) temp[0], (int) temp[1], true);
            }

            @Override
            public void OnCenterDoubleCLick() {

                // Double-tapping the centre shrinks the mouse and stops edge panning; taps on the
                // small mouse stay ignored until the next toSide animation finishes.
                mouse.toSmallMouse();
                mDesktopView.setStopMoveDesktop(true);

                smallMouseClickable = false;
            }

            @Override
            public void OnBottomClick() {
                // The mouse is hidden while the menu is open; the popup's dismiss listener shows
                // it again.
                if (mouse.isShown()) {
                    mouse.setVisibility(View.INVISIBLE);
                }
                showMouseMenuPopupWindow();
            }

            @Override
            public void OnScrollUp() {
                circleScroll.setVisibility(View.INVISIBLE);
            }

            @Override
            public void OnSmallMouseClick() {
                if (smallMouseClickable) {
                    mouse.toBigMouse();
                }
            }

            @Override
            public void OnSmallMouseMove(float x, float y) {
                mouse.setTranslationX(mouse.getTranslationX() + x);
                if (y < 0
                        && mouse.getTranslationY()
                        + UIUtils.dp2px(61, mActivity) > 0 || y > 0
                        && mouse.getTranslationY() < UIUtils
                        .getScreenHeight(mActivity)
                        - UIUtils.dp2px(149, mActivity)) {
                    mouse.setTranslationY(mouse.getTranslationY() + y);
                }
            }

            @Override
            public void toSide() {
                if (mouse.getTranslationY() + UIUtils.dp2px(61, mActivity) < 0) {
                    mouse.setTranslationY(-UIUtils.dp2px(61, mActivity));
                } else if (mouse.getTranslationY() + UIUtils.dp2px(95, mActivity) > UIUtils
                        .getScreenHeight(mActivity)) {
                    mouse.setTranslationY(UIUtils.getScreenHeight(mActivity)
                            - UIUtils.dp2px(95, mActivity));

                }

                if (mouse.getTranslationX() + UIUtils.dp2px(78, mActivity) < UIUtils
                        .getScreenWidth(mActivity) / 2) {
                    ObjectAnimator oa = new ObjectAnimator();
                    oa = ObjectAnimator.ofFloat(mouse, "translationX",
                            UIUtils.dp2px(-61, mActivity));
                    oa.setDuration(500);
                    oa.addListener(aListener);
                    oa.start();
                } else {
                    ObjectAnimator oa = new ObjectAnimator();
                    oa = ObjectAnimator.ofFloat(mouse, "translationX",
                            UIUtils.getScreenWidth(mActivity)
                                    - UIUtils.dp2px(95, mActivity));
                    oa.setDuration(500);
                    oa.addListener(aListener);
                    oa.start();
                }

                // With no keyboard up, a desktop at least as tall as the screen whose bottom sits
                // above the screen bottom is snapped down, and a desktop whose right edge is left
                // of the screen edge is snapped right.
                if (!upkeyboard) {
                    if (mDesktopView.mDesktopRect.height() >= UIUtils
                            .getScreenHeight(mActivity)
                            && mDesktopView.mDesktopRect.bottom < UIUtils
                            .getScreenHeight(mActivity)) {
                        mDesktopView.moveRectToBottomEdge();
                    }
                    if (mDesktopView.mDesktopRect.right < UIUtils
                            .getScreenWidth(mActivity)) {
                        mDesktopView.moveRectToRightEdge();
                    }
                }
            }

            @Override
            public void toCenter() {
                if (mouse.getTranslationX() < UIUtils
                        .getScreenWidth(mActivity) / 2) {
                    ObjectAnimator.ofFloat(mouse, "translationX", 0)
                            .setDuration(400).start();
                } else {
                    ObjectAnimator
                            .ofFloat(
                                    mouse,
                                    "translationX",
                                    UIUtils.getScreenWidth(mActivity)
                                            - UIUtils.dp2px(156, mActivity))
                            .setDuration(400).start();
                }
                if (mouse.getTranslationY() < 0) {
                    ObjectAnimator.ofFloat(mouse, "translationY", 0)
                            .setDuration(400).start();
                } else if (mouse.getTranslationY() > UIUtils
                        .getScreenHeight(mActivity)
                        - UIUtils.dp2px(156, mActivity)) {
                    ObjectAnimator
                            .ofFloat(
                                    mouse,
                                    "translationY",
                                    UIUtils.getScreenHeight(mActivity)
                                            - UIUtils.dp2px(156, mActivity))
                            .setDuration(400).start();
                }
            }

        });

        // The mouse starts centred, using the same half-screen-minus-78 dp rule as the layout
        // listener.
        mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) / 2
                - UIUtils.dp2px(78, mActivity));
        mouse.setTranslationY(UIUtils.getScreenHeight(mActivity) / 2
                - UIUtils.dp2px(78, mActivity));
    }

    @Override
    public void onStatusChanged(int nStatus, int nError) {
        LogUtil.v(TAG, "onStatusChanged");
        // 4: connection closed
        if (4 == nStatus) {
            Toast.makeText(mActivity, "远程连接已断开", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    public void onNewFrame(int nError) {
        LogUtil.v(TAG, "onNewFrame");
        // A new frame only asks the desktop view for another layout pass; the view does its own
        // drawing between startDraw and stopDraw.
        mDesktopView.requestLayout();
    }

    @Override
    public void onEnumScreen(int numbers) {
        // switchScreen reads the count from the plugin directly, so this field does not affect
        // switching.
        mScreenCounts = numbers;
    }

    @Override
    public void onKickUser(int nError) {
        LogUtil.v(TAG, "onKickUser");
    }

    // 显示键盘右侧控件
    private void showKeyboardCtrlView() {
        if (null == mKeyboardCtrlView) {
            ViewStub vs = (ViewStub) rootView
                    .findViewById(R.id.desktop_keyboard_ctrl_viewstub);
            View v = vs.inflate();
            mKeyboardCtrlView = new KeyboardCtrlView(v);
            mKeyboardCtrlView.setOnSubViewClickListener(mEventListener);
        }
        mKeyboardCtrlView.show();
        mDesktopView.setUpkeyboardHight(UIUtils.dp2px(50, mActivity));
    }

    private void switchScreen() {
        // Cycles through the screens with wraparound. For example, with count 3, index 2 becomes 0
        // and index 0 becomes 1; with one screen it stays at 0.
        int index = mDesktopJni.getScreenIndex();
        int count = mDesktopJni.GetScreenCount();
        if (index == count - 1)
            index = 0;
        else
            index++;
        mDesktopJni.SwitchScreen(index);
        Toast.makeText(mActivity, "屏幕切换", Toast.LENGTH_SHORT).show();
    }

    public void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as hideSoftInput does
        // with the desktop view's window token.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mDesktopView.getWindowToken(), 0);

    }

    // 触发右侧控件
    private void handleKeyboardCtrl(View v) {
        // Pack-up first releases any latched modifiers, so no key stays down remotely, then hides
        // every panel and the keyboard and returns to the pop bar. The "more" button switches to
        // the function panel. Any other key is a toggle: its pressed state decides whether
        // key-down or key-up is sent.
        int vId = v.getId();
        if (R.id.btn_id_pack_up == vId) {
            clearKeyboardCtrlDown();
            mKeyboardCtrlView.hide();
            // 隐藏软键盘
            hideSoftInput();
            hideKeyboardCtrlView();
            hideKeyboardBaseView();
            hideKeyboardFunView();
            mMenuToolBar.setVisibility(View.GONE);
            mMenuPopBar.setVisibility(View.VISIBLE);
        } else if (R.id.btn_id_more_one == vId) {
            switchKeyboardFunBaseSoft(false);
        } else {
            switchKeyboardFunBaseSoft(true);

            mKeycode_Up = KeyboardCtrlView.mKey.get(v.getId());
            boolean ispressed = v.isPressed();
            if (ispressed) {
                mDesktopJni.SendKeyDown(mKeycode_Up, 0);
            } else {
                mDesktopJni.SendKeyUp(mKeycode_Up, 0);
            }

        }
    }

    // 触发键盘base
    private void handleKeyboardBase(View v) {
        // Sends a full press of the key, then releases latched modifiers so a modifier applies to
        // one key only, and recomputes which panel to show now that the flags are cleared.
        String keyCode = KeyboardBaseView.mKey.get(v.getId());
        mDesktopJni.SendKeyDown(keyCode, 0);
        mDesktopJni.SendKeyUp(keyCode, 0);

        clearKeyboardCtrlDown();
        switchKeyboardFunBaseSoft(true);
    }

    // 触发fun keyboard
    private boolean handleKeyboardFunKey(View v, MotionEvent event) {
        // Function keys follow the finger: down on ACTION_DOWN, up on up, outside or cancel.
        // Returning false leaves the touch to the view's own handling.
        int action = event.getAction();
        String keyCode = KeyboardFunView.mKey.get(v.getId());
        if (MotionEvent.ACTION_DOWN == action) {
            mDesktopJni.SendKeyDown(keyCode, 0);
        } else if (MotionEvent.ACTION_UP == action
                || MotionEvent.ACTION_OUTSIDE == action
                || MotionEvent.ACTION_CANCEL == action) {
            mDesktopJni.SendKeyUp(keyCode, 0);
        }
        return false;
    }

    /**
     * Each hide helper is null-guarded because the panels are inflated only on first show. The
     * base and function panels share the keyboardViewHight reservation, so hiding either one
     * resets it to 0.
     */
    private void hideKeyboardCtrlView() {
        if (null != mKeyboardCtrlView) {
            mKeyboardCtrlView.hide();
            mDesktopView.adjustView();
            mDesktopView.setUpkeyboardHight(0);
        }
    }

    private void hideKeyboardFunView() {
        if (null != mKeyboardFunView) {
            mKeyboardFunView.hide();
            mDesktopView.adjustView();
            mDesktopView.setkeyboardViewHight(0);
        }
    }

    private void hideKeyboardBaseView() {
        if (null != mKeyboardBaseView) {
            mKeyboardBaseView.hide();
            mDesktopView.adjustView();
            mDesktopView.setkeyboardViewHight(0);
        }
    }

    /**
     * Picks one input surface from the two latch flags. With neither set, the soft keyboard is
     * shown. With fun only, or both with func true, the base panel is shown. With more only, or
     * both with func false, the function panel is shown. The "more" click passes false; other keys
     * pass true.
     */
    private void switchKeyboardFunBaseSoft(boolean func) {
        boolean funDown = mKeyboardCtrlView.isFunDown();
        boolean moreDown = mKeyboardCtrlView.isMoreDown();

        // Both panels are hidden first, so the soft keyboard does not overlap a panel.
        if ((!funDown && !moreDown)) { // show keyboard
            showSoftInput(mDesktopView);
            hideKeyboardBaseView();
            hideKeyboardFunView();
        } else if ((funDown && moreDown && func) || (funDown && !moreDown)) {
            hideSoftInput();
            showKeyboardBaseView();
            hideKeyboardFunView();
        } else if ((funDown && moreDown && !func) || (moreDown && !funDown)) {
            hideSoftInput();
            hideKeyboardBaseView();
            showKeyboardFunView();
        }

    }

    private void showKeyboardFunView() {
        if (null == mKeyboardFunView) {
            ViewStub vs = (ViewStub) rootView
                    .findViewById(R.id.desktop_keyboard_fun_viewstub);
            View v = vs.inflate();
            mKeyboardFunView = new KeyboardFunView(v);
            mKeyboardFunView.setOnSubViewTouchListener(mEventListener);
        }
        mKeyboardFunView.show();
        // Both panels reserve 140 dp in the desktop view, compared with 50 dp for the control
        // strip.
        mDesktopView.setkeyboardViewHight(UIUtils.dp2px(140, mActivity));
    }

    private void showKeyboardBaseView() {
        if (null == mKeyboardBaseView) {
            ViewStub vs = (ViewStub) rootView
                    .findViewById(R.id.desktop_keyboard_base_viewstub);
            View v = vs.inflate();
            mKeyboardBaseView = new KeyboardBaseView(v);
            mKeyboardBaseView.setOnSubViewClickListener(mEventListener);
        }
        mKeyboardBaseView.show();
        mDesktopView.setkeyboardViewHight(UIUtils.dp2px(140, mActivity));
    }

    // 准备数据
    private void prepareOption(View v) {
        // Called through onPrepareView before the operation popup is shown. The session-switch
        // entry appears only when the plugin reports more than one user. The rotation label
        // depends on whether the requested orientation is pinned to portrait or landscape.
        boolean isControl = isControl();
        UserItem[] items = mDesktopJni.EnumUsers();
        if (items.length > 1) {
            showSubView(v, R.id.change_remote_conversation);
        } else {
            hideSubView(v, R.id.change_remote_conversation);
        }

        int tmpInt = mActivity.getRequestedOrientation();
        String src;
        if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == tmpInt
                || ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE == tmpInt) {
            src = "开启屏幕旋转";
        } else {
            src = "关闭屏幕旋转";
        }
        TextView tv = (TextView) v
                .findViewById(R.id.remote_option_lockscreen_textview);
        tv.setText(src);

        // Host commands such as showing the desktop, restarting and shutting down are made visible
        // only in control mode.
        if (isControl) {
            showSubView(v, R.id.show_remote_desktop);
            showSubView(v, R.id.remote_desktop_showdesk_line);
            showSubView(v, R.id.restart_remote_host);
            showSubView(v, R.id.close_remote_host);
            showSubView(v, R.id.remote_desktop_shutdown_line);
        }
    }

    /**
     * findViewById must find the id inside rootView, because the result is used without a check.
     */
    public static void showSubView(View rootView, int res) {
        rootView.findViewById(res).setVisibility(View.VISIBLE);
    }

    public static void hideSubView(View rootView, int res) {
        rootView.findViewById(res).setVisibility(View.GONE);
    }

    public void switchVoice() {
        // The checkbox state stands for "capture running": a checked box stops capture and
        // unchecks, an unchecked box starts capture and checks, and the label is updated in both
        // cases.
        boolean isChecked = mCb_desktop_menu_voice_checkbox.isChecked();

        if (isChecked) {
            SoundStopCapture();
            Toast.makeText(mActivity, "声音关闭", Toast.LENGTH_SHORT).show();
            mTv_desktop_menu_voice.setText("声音开启");
            mCb_desktop_menu_voice_checkbox.setChecked(false);
        } else {
            SoundStartCapture();
            Toast.makeText(mActivity, "声音开启", Toast.LENGTH_SHORT).show();
            mTv_desktop_menu_voice.setText("声音关闭");
            mCb_desktop_menu_voice_checkbox.setChecked(true);
        }
    }

    private void handleOption(View v) {

        Drawable drawable_mouse = null;
        if (v.getId() == R.id.remote_option_close_mouse) {
            TextView tv_close_mouse = (TextView) v
                    .findViewById(R.id.remote_option_close_mouse_textview);

            // isShown is true only if the mouse and all its ancestors are visible, so the label
            // and icon follow what the user can see.
            if (mouse.isShown()) {
                mouse.setVisibility(View.INVISIBLE);
                tv_close_mouse.setText("开启虚拟鼠标");
                drawable_mouse = mActivity.getResources().getDrawable(R.drawable.desktop_option_screen_openmouse);
            } else {
                mouse.setVisibility(View.VISIBLE);
                tv_close_mouse.setText("关闭虚拟鼠标");
                drawable_mouse = mActivity.getResources().getDrawable(R.drawable.desktop_option_screen_closemouse);
            }
            // setCompoundDrawables draws with the bounds already set on the drawable, so the
            // bounds are set to the intrinsic minimum size first.
            drawable_mouse.setBounds(0, 0, drawable_mouse.getMinimumWidth(), drawable_mouse.getMinimumHeight());
            tv_close_mouse.setCompoundDrawables(drawable_mouse, null, null, null);

        }

        else if (v.getId() == R.id.change_remote_conversation) {
            if (null == mConversationPopup) {
                mConversationPopup = new ConversationPopup(this);
                mConversationPopup.setOnSubViewClickListener(mEventListener);
            }
            UserItem[] data = mDesktopJni.EnumUsers();
            // The popup keeps its checked user between shows by passing its current selection back
            // in with the new user list.
            int cur = mConversationPopup.getCurCheckedUserId();
            mConversationPopup.setData(cur, data);

            mConversationPopup.show(mDesktopView);

        } else if (v.getId() == R.id.remote_option_lockscreen) {
            Drawable drawable1 = null;
            boolean lock = false;
            // The screen counts as locked when the requested orientation is pinned to portrait or
            // landscape. Unlocking requests USER. Locking pins whatever orientation the
            // configuration currently reports.
            int tmpInt = mActivity.getRequestedOrientation();
            if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == tmpInt
                    || ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE == tmpInt) {
                lock = true;
            }

            if (lock) {// 解锁
                mActivity
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                Toast.makeText(mActivity, "屏幕锁定已解除", Toast.LENGTH_SHORT).show();

                drawable1 = mActivity.getResources().getDrawable(R.drawable.desktop_option_screen_lock_nomal_img_small);
            } else {
                drawable1 = mActivity.getResources().getDrawable(R.drawable.desktop_option_screen_unlock_img_small);
                tmpInt = mActivity.getResources().getConfiguration().orientation;
                if (Configuration.ORIENTATION_LANDSCAPE == tmpInt) {
                    mActivity
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    mActivity
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                Toast.makeText(mActivity, "屏幕已锁定", Toast.LENGTH_SHORT).show();

            }
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            TextView tv = (TextView) v.findViewById(R.id.remote_option_lockscreen_textview);
            tv.setCompoundDrawables(drawable1, null, null, null);
        } else if (v.getId() == R.id.show_remote_desktop) {
            // Sends D with the left Windows key as the modifier.
            mDesktopJni.SendHotKeyMessage("D", "LWIN");
        } else if (v.getId() == R.id.lock_remote_desktop) {
            mDesktopJni.SendWinL();
        } else if (v.getId() == R.id.restart_remote_host) {
            mDesktopJni.RestartRemote();
            Toast.makeText(this, "重启指令已发送", Toast.LENGTH_SHORT).show();

        } else if (v.getId() == R.id.close_remote_host) {
            mDesktopJni.ShutdownRemote();
            Toast.makeText(this, "关机指令已发送", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.operation_gesture_guide) {
            if (null == mMotionPopup) {
                mMotionPopup = new MotionPopup(mActivity);
                mMotionPopup.setOnSubViewClickListener(mEventListener);
            }
            mMotionPopup.show(mDesktopView);
        } else if (v.getId() == R.id.btn_cancel) {

        }
        mOpPopup.dismiss();
    }

    /**
     * A new focusable popup is built on every call, and all its items share one
     * MouseMenuClickEvent. It is shown centred over the desktop view.
     */
    private void showMouseMenuPopupWindow() {
        View contentView = View.inflate(mActivity, R.layout.mouse_menu, null);
        mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (!mouse.isShown()) {
                    mouse.setVisibility(View.VISIBLE);
                }
            }
        });
        MouseMenuClickEvent event = new MouseMenuClickEvent();
        contentView.findViewById(R.id.ll_mouse_menu_copy).setOnClickListener(
                event);
        contentView.findViewById(R.id.ll_mouse_menu_paste).setOnClickListener(
                event);
        contentView.findViewById(R.id.ll_mouse_menu_delete)
                .setOnClickListener(event);
        contentView.findViewById(R.id.ll_mouse_menu_cut).setOnClickListener(
                event);
        contentView.findViewById(R.id.ll_mouse_menu_check_all)
                .setOnClickListener(event);
        contentView.findViewById(R.id.ll_mouse_menu_revoke).setOnClickListener(
                event);
        contentView.findViewById(R.id.ll_mouse_menu_return_desktop)
                .setOnClickListener(event);
        contentView.findViewById(R.id.ll_mouse_menu_switch_window)
                .setOnClickListener(event);
        contentView.findViewById(R.id.ll_mouse_menu_close_window)
                .setOnClickListener(event);
        contentView.findViewById(R.id.ll_mouse_menu_start_menu)
                .setOnClickListener(event);
        contentView.findViewById(R.id.ll_mouse_menu_run).setOnClickListener(
                event);
        contentView.findViewById(R.id.ll_mouse_menu_lock_system)
                .setOnClickListener(event);
        contentView.findViewById(R.id.ll_mouse_menu_explorer).setOnClickListener(
                event);
        contentView.findViewById(R.id.ll_mouse_menu_task_manager)
                .setOnClickListener(event);
        contentView.findViewById(R.id.ll_mouse_menu_ctrl_alt_del)
                .setOnClickListener(event);
        contentView.findViewById(R.id.ll_mouse_menu_save).setOnClickListener(
                event);
        contentView.findViewById(R.id.ll_mouse_menu_screenshots)
                .setOnClickListener(event);
        contentView.findViewById(R.id.ll_mouse_menu_search).setOnClickListener(
                event);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch reach the popup's normal handling.
                return false;
            }
        });
        mPopupWindow.setBackgroundDrawable(mActivity.getResources()
                .getDrawable(R.drawable.transparent));
        mPopupWindow.showAtLocation(mDesktopView, Gravity.CENTER, 0, 0);
    }

    /**
     * Maps each mouse-menu item to a remote key action. SendHotKeyMessage takes the key first and
     * the modifier second. The three-key combinations are sent as explicit presses in order and
     * released in reverse order, so the modifiers stay down around the final key.
     */
    class MouseMenuClickEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_mouse_menu_copy) {
                mDesktopJni.SendHotKeyMessage("c", "LCONTROL");
            } else if (v.getId() == R.id.ll_mouse_menu_paste) {
                mDesktopJni.SendHotKeyMessage("v", "LCONTROL");

            } else if (v.getId() == R.id.ll_mouse_menu_delete) {
                mDesktopJni.SendKeyDown("delete", 0);
                mDesktopJni.SendKeyUp("delete", 0);

            } else if (v.getId() == R.id.ll_mouse_menu_cut) {
                mDesktopJni.SendHotKeyMessage("x", "LCONTROL");
            } else if (v.getId() == R.id.ll_mouse_menu_check_all) {
                mDesktopJni.SendHotKeyMessage("a", "LCONTROL");
            } else if (v.getId() == R.id.ll_mouse_menu_revoke) {
                mDesktopJni.SendHotKeyMessage("z", "LCONTROL");

            } else if (v.getId() == R.id.ll_mouse_menu_return_desktop) {
                mDesktopJni.SendHotKeyMessage("d", "LWIN");

            } else if (v.getId() == R.id.ll_mouse_menu_switch_window) {
                mDesktopJni.SendHotKeyMessage("tab", "LWIN");
            } else if (v.getId() == R.id.ll_mouse_menu_close_window) {
                mDesktopJni.SendHotKeyMessage("F4", "LALT");

            } else if (v.getId() == R.id.ll_mouse_menu_start_menu) {
                mDesktopJni.SendKeyDown("LWIN", 0);
                mDesktopJni.SendKeyUp("LWIN", 0);

            } else if (v.getId() == R.id.ll_mouse_menu_run) {
                mDesktopJni.SendHotKeyMessage("r", "LWIN");
            } else if (v.getId() == R.id.ll_mouse_menu_lock_system) {
                mDesktopJni.SendHotKeyMessage("l", "LWIN");
            } else if (v.getId() == R.id.ll_mouse_menu_explorer) {
                mDesktopJni.SendHotKeyMessage("e", "LWIN");
            } else if (v.getId() == R.id.ll_mouse_menu_task_manager) {
                mDesktopJni.SendKeyDown("LCONTROL", 0);
                mDesktopJni.SendKeyDown("LSHIFT", 0);
                mDesktopJni.SendKeyDown("ESCAPE", 0);
                mDesktopJni.SendKeyUp("ESCAPE", 0);
                mDesktopJni.SendKeyUp("LSHIFT", 0);
                mDesktopJni.SendKeyUp("LCONTROL", 0);
            } else if (v.getId() == R.id.ll_mouse_menu_ctrl_alt_del) {
                mDesktopJni.SendKeyDown("LCONTROL", 0);
                mDesktopJni.SendKeyDown("LALT", 0);
                mDesktopJni.SendKeyDown("DELETE", 0);
                mDesktopJni.SendKeyUp("DELETE", 0);
                mDesktopJni.SendKeyUp("LALT", 0);
                mDesktopJni.SendKeyUp("LCONTROL", 0);
            } else if (v.getId() == R.id.ll_mouse_menu_save) {
                mDesktopJni.SendHotKeyMessage("s", "LCONTROL");
            } else if (v.getId() == R.id.ll_mouse_menu_screenshots) {
                mDesktopJni.SendHotKeyMessage("SNAPSHOT", "LALT");
            } else if (v.getId() == R.id.ll_mouse_menu_search) {
                mDesktopJni.SendHotKeyMessage("q", "LWIN");
            }

            // Every item, matched or not, closes the popup, and its dismiss listener brings the
            // mouse back.
            mPopupWindow.dismiss();
        }
    }

    /**
     * A single instance serves the views, panels and popups; senders are told apart by comparing
     * them with the stored fields, so a popup must be assigned to its field before it can raise
     * callbacks.
     */
    private class EventListener implements View.OnClickListener,
            OnPrepareViewDelegate, OnSubViewClickListener, OnSubViewTouchListener {
        @Override
        public void onPrepareView(Object sender, View rootView) {
            // Only the operation popup is prepared here; other senders get no preparation.
            if (sender == mOpPopup) {
                prepareOption(rootView);
            }
        }

        @Override
        public void onSubViewClick(Object sender, View v) {
            if (sender == mOpPopup) {
                handleOption(v);
            } else if (sender == mMotionPopup) {
                handleMotion(v);
            } else if (sender == mConversationPopup) {
                handleConversation(v);
            } else if (sender == mKeyboardCtrlView) {
                handleKeyboardCtrl(v);
            } else if (sender == mKeyboardBaseView) {
                handleKeyboardBase(v);
            }
        }

        @Override
        public void onClick(View v) {
            int vId = v.getId();
            // The header swaps the small pop bar for the full toolbar; dispatchTouchEvent and
            // onSingleTap swap them back.
            if (R.id.remote_desktop_toolbar_header == vId) {// 显示导航菜单
                mMenuToolBar.setVisibility(View.VISIBLE);
                mMenuPopBar.setVisibility(View.INVISIBLE);
            } else if (R.id.remote_desktop_toolbar_keyboard == vId) {// 键盘
                // The soft keyboard and the control strip open together, and the pop bar is
                // removed from layout while they are up.
                showSoftInput(mDesktopView);
                showKeyboardCtrlView();
                mMenuPopBar.setVisibility(View.GONE);
            } else if (R.id.desktop_menu_exit_viewgroup == vId) {// 退出
                onBackPressed();
            } else if (R.id.desktop_menu_voice_viewgroup == vId) {// 声音
                switchVoice();
            } else if (R.id.desktop_menu_switchscreen_viewgroup == vId) {// 屏幕切换
                switchScreen();
            } else if (R.id.desktop_menu_more_viewgroup == vId) {// 操作
                // The operation popup is created once and reused, with this listener as both its
                // prepare delegate and its click handler.
                if (null == mOpPopup) {
                    mOpPopup = new OperationXmlPopup(mActivity);
                    mOpPopup.setOnPrepareViewDelegate(mEventListener);
                    mOpPopup.setOnSubViewClickListener(mEventListener);
                }
                mOpPopup.show(mDesktopView);
            } else if (R.id.remote_desktop_view == vId) {
            } else if (R.id.rl_destop_option_screen_viewgroup == vId) {//屏幕旋转

                // Uses the same lock rule as the popup's rotation item, but also updates the
                // toolbar button background and mTv_desktop_menu_lockscreen, which initMenuTool
                // assigns in the same observe-mode branch that sets this click listener.
                int tmpInt = mActivity.getRequestedOrientation();
                View ib = mMenuToolBar.findViewById(R.id.desktop_option_screen_lock);
                boolean lock = false;
                if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == tmpInt
                        || ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE == tmpInt) {
                    lock = true;
                }

                if (lock) {// 解锁
                    mActivity
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    Toast.makeText(mActivity, "屏幕锁定已解除", Toast.LENGTH_SHORT)
                            .show();
                    ib.setBackgroundResource(R.drawable.selector_ib_desktop_option_screenlock);
                    mTv_desktop_menu_lockscreen.setText("关闭屏幕旋转");


                } else {
                    ib.setBackgroundResource(R.drawable.selector_ib_desktop_option_screenunlock);
                    tmpInt = mActivity.getResources().getConfiguration().orientation;
                    if (Configuration.ORIENTATION_LANDSCAPE == tmpInt) {
                        mActivity
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        mActivity
                                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    mTv_desktop_menu_lockscreen.setText("开启屏幕旋转");
                    Toast.makeText(mActivity, "屏幕已锁定", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public boolean onSubViewTouch(Object sender, View v, MotionEvent event) {
            if (sender == mKeyboardFunView) {
                return handleKeyboardFunKey(v, event);
            }
            return false;
        }

    }

    private void handleMotion(View v) {
        // The motion popup's only handled action is closing it.
        if (v.getId() == R.id.btnClose) {
            mMotionPopup.dismiss();
        }
    }

    private void handleConversation(View v) {
        // The popup is dismissed whichever button was tapped; only OK switches to the selected
        // user, with an empty first argument.
        mConversationPopup.dismiss();
        if (v.getId() == R.id.btnClose) {

        } else if (v.getId() == R.id.btn_ok) {
            int userId = mConversationPopup.getCurCheckedUserId();
            mDesktopJni.SwitchUser("", userId);
        }
    }

    @Override
    public int onDisplayChanged(int width, int height, int bpp) {
        mDesktopView.updateDesktopRect(width, height);
        return 0;
    }

    @Override
    public int onSwitchScreenEvent(int errorcode) {
        return 0;
    }

    @Override
    public void OnScreenResolutionListReceived() {
        if (!isControl()) {

        }
    }

    public void handleScreenSwitch(int screenIndex) {
        Toast.makeText(mActivity, "正在切换屏幕", Toast.LENGTH_LONG).show();
    }

    public void handleSessionSwitch(int sessionIndex) {
        Toast.makeText(mActivity, "正在切换会话", Toast.LENGTH_LONG).show();
    }

    private void enableControl(boolean control) {
        if (control) {
            mMode = MODE_CONTROL;
        } else {
            mMode = MODE_OBSERVE;
        }

    }


    public boolean isControl() {
        return MODE_CONTROL == mMode;
    }

    protected void onPrepareView(View rootView) {
        // In observe mode the keyboard button is removed from the pop bar, since no input is sent.
        if (mMode == MODE_OBSERVE) {
            rootView.findViewById(R.id.remote_desktop_toolbar_keyboard)
                    .setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (null != mMotionPopup && mMotionPopup.isShowing()) {
            mMotionPopup.dismiss();
        } else if (null != mOpPopup && mOpPopup.isShowing()) {
            mOpPopup.dismiss();
            mMenuToolBar.setVisibility(View.INVISIBLE);
            mMenuPopBar.setVisibility(View.VISIBLE);
        } else if (null != mKeyboardCtrlView && mKeyboardCtrlView.isShow()) {
            clearKeyboardCtrlDown();
            mKeyboardCtrlView.performSubViewClick(R.id.btn_id_pack_up);
        } else {
            super.onBackPressed();
        }
    }

    // 清除ctrl down
    private void clearKeyboardCtrlDown() {
        if (mKeyboardCtrlView.isCtrlDown()) {
            mKeyboardCtrlView.performSubViewClick(R.id.btn_id_ctrl);
        }
        if (mKeyboardCtrlView.isShiftDown()) {
            mKeyboardCtrlView.performSubViewClick(R.id.btn_id_shift);
        }
        if (mKeyboardCtrlView.isAltDown()) {
            mKeyboardCtrlView.performSubViewClick(R.id.btn_id_alt);
        }
        if (mKeyboardCtrlView.isWinDown()) {
            mKeyboardCtrlView.performSubViewClick(R.id.btn_id_win);
        }
        if (mKeyboardCtrlView.isMoreDown()) {
            mKeyboardCtrlView.performSubViewClick(R.id.btn_id_more_one);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mScreenOrientation = mActivity.getRequestedOrientation();
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        mActivity
                .getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mDesktopView.startDraw();

        mDesktopView.requestFocus();
    }

    @Override
    public void onPause() {
        // Undoes each onResume step: clears the window flags, restores the saved orientation and
        // stops drawing.
        super.onPause();
        mActivity
                .getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mActivity.setRequestedOrientation(mScreenOrientation);

        mDesktopView.stopDraw();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // After rotation the mouse is re-placed using the new screen size; a small mouse goes 50
        // dp from the top here, against 30 dp in the keyboard-close path.
        if (mouse.isSmall()) {
            mouse.setTranslationX(UIUtils.getScreenWidth(mActivity)
                    - UIUtils.dp2px(95, mActivity));
            mouse.setTranslationY(UIUtils.dp2px(50, mActivity));
        } else {

            mouse.setTranslationX(UIUtils.getScreenWidth(mActivity) / 2
                    - UIUtils.dp2px(78, mActivity));
            mouse.setTranslationY(UIUtils.getScreenHeight(mActivity) / 2
                    - UIUtils.dp2px(78, mActivity));
        }
    }

    // 初始化工具栏
    private void initMenuTool(View rootView) {
        // Exit and screen switching are wired in every mode; the operation menu only in control
        // mode, and the rotation button and its label only in observe mode.
        mMenuToolBar.findViewById(R.id.desktop_menu_exit_viewgroup)
                .setOnClickListener(mEventListener);
        mMenuToolBar.findViewById(R.id.desktop_menu_switchscreen_viewgroup)
                .setOnClickListener(mEventListener);
        if (mMode == MODE_CONTROL) {
            mMenuToolBar.findViewById(R.id.desktop_menu_more_viewgroup)
                    .setOnClickListener(mEventListener);

        }
        if (mMode == MODE_OBSERVE) {
            mMenuToolBar.findViewById(R.id.rl_destop_option_screen_viewgroup)
                    .setOnClickListener(mEventListener);
            mTv_desktop_menu_lockscreen = (TextView) mMenuToolBar.findViewById(R.id.tv_desktop_menu_lockscreen);

        }

        // The voice label must be found before onPrepareMenuTool, which writes its text.
        mTv_desktop_menu_voice = (TextView) mMenuToolBar.findViewById(R.id.tv_desktop_menu_voice);
        onPrepareMenuTool(mMenuToolBar);
        mRl_desktop_menu_voice = (RelativeLayout) mMenuToolBar.findViewById(R.id.desktop_menu_voice_viewgroup);
        mRl_desktop_menu_voice.setOnClickListener(mEventListener);
    }

    // 准备工具栏数据
    private void onPrepareMenuTool(View menu) {
        mCb_desktop_menu_voice_checkbox = (CheckBox) menu.findViewById(R.id.desktop_menu_voice_checkbox);
        // On API 9 and later the voice checkbox starts checked and the sound plugin is connected;
        // on older versions the checkbox is disabled and no plugin is created.
        if (Build.VERSION.SDK_INT >= 9) {
            mCb_desktop_menu_voice_checkbox.setEnabled(true);
            mCb_desktop_menu_voice_checkbox.setChecked(true);
            ConnectSoundPlugin();
            mTv_desktop_menu_voice.setText("关闭声音");

        } else {
            mCb_desktop_menu_voice_checkbox.setEnabled(false);
        }

        View v = menu.findViewById(R.id.desktop_menu_switchscreen_viewgroup);
        // The switch-screen button is shown only when the remote host reports more than one
        // screen.
        int screenCount = mDesktopJni.GetScreenCount();

        if (screenCount > 1) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }

        if (mMode == MODE_OBSERVE) {
            // In observe mode the switch-user button appears only with more than one user, and it
            // opens the same conversation popup that the operation menu uses.
            v = menu.findViewById(R.id.desktop_option_switchuser);
            UserItem[] items = mDesktopJni.EnumUsers();
            if (items.length > 1) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }

            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null == mConversationPopup) {
                        mConversationPopup = new ConversationPopup(
                                RemoteDesktopActivity.this);
                        mConversationPopup.setOnSubViewClickListener(mEventListener);
                    }
                    UserItem[] data = mDesktopJni.EnumUsers();
                    int cur = mConversationPopup.getCurCheckedUserId();
                    mConversationPopup.setData(cur, data);

                    mConversationPopup.show(mDesktopView);
                }
            });
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a finger-down, when the control strip exists but is hidden, or when the toolbar is
        // visible, a touch outside the toolbar's hit rect collapses the toolbar back to the pop
        // bar (&& binds before ||). The event is then always dispatched as usual.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (null != mKeyboardCtrlView && !mKeyboardCtrlView.isShow()
                && MotionEvent.ACTION_DOWN == action
                || mMenuToolBar.isShown() && MotionEvent.ACTION_DOWN == action) {
            mMenuToolBar.getHitRect(temp);
            if (!temp
                    .contains((int) ev.getX(), (int) ev.getY())) {
                mMenuToolBar.setVisibility(View.INVISIBLE);
                mMenuPopBar.setVisibility(View.VISIBLE);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onSingleTap(MotionEvent event) {

        // A tap on the desktop collapses the toolbar only while the keyboard strip is absent or
        // hidden, so typing with the strip open keeps the current bars.
        if (null == mKeyboardCtrlView
                || (null != mKeyboardCtrlView && !mKeyboardCtrlView.isShow())) {
            mMenuToolBar.setVisibility(View.GONE);
            mMenuPopBar.setVisibility(View.VISIBLE);
        }
        event.getRawX();
        event.getRawY();
    }

    private void initMenuPop(View rootView) {

        // The pop bar has two entries: the header, which opens the toolbar, and the keyboard
        // button.
        View v = mMenuPopBar.findViewById(R.id.remote_desktop_toolbar_header);
        v.setOnClickListener(mEventListener);

        v = mMenuPopBar.findViewById(R.id.remote_desktop_toolbar_keyboard);
        v.setOnClickListener(mEventListener);
    }

    private void ConnectSoundPlugin() {
        // Creates the plugin at most once, since it requires mSndJni to still be null. The
        // listener is added before connecting, and the connect result is kept in bConnect for
        // teardown.
        if (mSndJni == null && address != null && session != null && !address.equals("") && !session.equals("")) {
            mSndJni = new RemoteSoundChatJni();
            mSndListener = new SoundListener();
            mSndJni.addRemoteSoundChatListener(mSndListener);
            bConnect = mSndJni.connectPlugin(address, session);
            Log.i(TAG, "bConnect: " + bConnect + "address : " + address);
        }
    }


    public void SoundStartCapture() {
        // Both capture calls do nothing when no sound plugin was created.
        if (mSndJni != null) {
            mSndJni.startCapture();
        }
    }

    public void SoundStopCapture() {
        if (mSndJni != null) {
            mSndJni.stopCapture();
        }
    }

    @Override
    public void onDestroy() {

        // Teardown order: unregister the receiver, then remove the listeners before cancelling and
        // disconnecting the desktop plugin, so no callbacks arrive mid-teardown. The popup and
        // sound plugin are closed next, and exitRemote is set for any final layout pass.
        if (hxReceiver != null)
            unregisterReceiver(hxReceiver);
        if (mDesktopJni != null) {
            mDesktopJni.removeRemoteDesktopListener(this);
            mDesktopJni.removeConnectorListener(this);
            mDesktopJni.CancelPlugin();
            mDesktopJni.disconnectPlugin();
            mDesktopJni = null;
        }

        if (mOpPopup != null) {
            mOpPopup.dismiss();
        }

        CancelSndJni();
        exitRemote = true;
        super.onDestroy();
    }

    public void CancelSndJni() {
        // Teardown happens only when connectPlugin returned true; the listener is removed and
        // capture stopped before disconnecting, and the field is cleared.
        if (mSndJni != null && bConnect) {
            Log.i(TAG, "CancelSndJni");

            mSndJni.removeRemoteSoundChatListener(mSndListener);
            mSndJni.stopCapture();
            mSndJni.disconnectPlugin();
            mSndJni = null;
        }
    }

    class HXBroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any ACTION_HX_KICK broadcast ends the activity through finish, which leads to
            // onDestroy's teardown.
            if (intent.getAction().equals(ACTION_HX_KICK)) {
                finish();
            }
        }
    }

    class SoundListener implements IRemoteSoundChatListener {
        /**
         * Keeps the last status reported by the sound plugin in m_cnts; nothing else happens on a
         * status change.
         */
        private int m_cnts = 4;

        @Override
        public void onStatusChanged(int nStatus, int nError) {
            m_cnts = nStatus;

        }
    }
}
