/*
 * Base activity driving two presenters at once, each bound to its own view type, V1 or V2, both
 * extending IBaseView. onCreate creates and attaches p1 and then p2, and registers with
 * ActivityController. onDestroy detaches both in the same order and unregisters. Like the
 * single-presenter base, it provides toasts that can be called from any thread, one reusable
 * ProgressDialog, and the logged-out "hxkickclass" check on resume.
 */
package com.example.xinfengis.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.example.xinfengis.ISConstant;
import com.example.xinfengis.presenter.BasePresenter;
import com.example.xinfengis.utils.tool.SPUtils;
import com.example.xinfengis.utils.ui.ToastUtil;
import com.example.xinfengis.view.IBaseView;

/**
 * activity基类（定义到P层的具体属性）
 */
public abstract class BaseMVPWithTwoPresenterActivity<V1 extends IBaseView,P1 extends BasePresenter<V1>,V2 extends IBaseView,P2 extends BasePresenter<V2>> extends Activity {

    protected ProgressDialog progressDialog;
    /**
     * Both presenters are attached to this same activity, so it has to implement both V1 and V2.
     */
    protected P1 p1;
    protected P2 p2;

    //创建实现类对象
    public abstract P1 createPresenter1();
    public abstract P2 createPresenter2();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        p1 = createPresenter1();
        // The casts erase to IBaseView, so a subclass that does not implement IBaseView fails here
        // with ClassCastException, but V1 and V2 themselves are not checked.
        p1.attachView((V1)this);
        p2 = createPresenter2();
        p2.attachView((V2)this);

        ActivityController.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both presenters are detached after super.onDestroy, and neither is null-checked, so
        // createPresenter1 and createPresenter2 must return objects.
        p1.detachView();
        p2.detachView();
        ActivityController.finishSingleActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 被踢走相关
        // 未登录状态，且环信存在需要被踢的数据，发送广播，退出所有页面，并跳入登录页面
        if (!ISConstant.LOGIN_FLAG
                && (boolean) SPUtils.get(this, "hxkickclass", false)) {
            // Resetting the flag before finishing means only one resume triggers the broadcast.
            SPUtils.put(this, "hxkickclass", false);
            ActivityController.finishAll();
            Intent myIntent = new Intent();
            myIntent.setAction("action.gotologin");
            sendBroadcast(myIntent);
        }
    }

    /**
     * 开启Toast（子线程开起Toast方法）
     *
     * @param msg
     */
    public void showToastMsg(final String msg) {
        // runOnUiThread moves the toast onto the main thread, so this may be called from a
        // background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(BaseMVPWithTwoPresenterActivity.this, msg);
            }
        });
    }

    /**
     * 开启Toast（子线程开起Toast方法）
     *
     * @param resid
     */
    public void showToastMsg(final int resid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(BaseMVPWithTwoPresenterActivity.this, resid);
            }
        });
    }

    /**
     * 显示加载面板
     */
    public void showLoading(int msg, boolean isCancel) {
        // The dialog is made once and reused. msg is a string resource id, and cancelability is
        // reset on every call.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(getString(msg));
        progressDialog.setCancelable(isCancel);
        progressDialog.show();
    }

    /**
     * 关闭加载面板
     */
    public void hideLoading() {
        // Calling this before any showLoading is a no-op.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
