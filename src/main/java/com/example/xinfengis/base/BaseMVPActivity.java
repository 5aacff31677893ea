/*
 * Base activity for one presenter P bound to view type V. onCreate gets the presenter from
 * createPersenter, attaches this activity as its view and registers with ActivityController.
 * onDestroy dismisses any loading dialog, detaches the presenter and unregisters. It also offers
 * toasts that can be called from any thread, one reusable ProgressDialog, and the same logged-out
 * "hxkickclass" check on resume.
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

/**
 * activity基类（定义到P层的具体属性）
 */
public abstract class BaseMVPActivity<V,P extends BasePresenter<V>> extends Activity {

    protected ProgressDialog progressDialog;
    /**
     * Set in onCreate and detached in onDestroy, so createPersenter must not return null.
     */
    protected P p;

    //创建实现类对象
    public abstract P createPersenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        p = createPersenter();
        // V has no bound, so this cast is unchecked and erased; nothing here verifies that the
        // subclass implements V.
        p.attachView((V) this);

        ActivityController.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy tears the activity down.
        hideLoading();
        super.onDestroy();
        p.detachView();
        ActivityController.finishSingleActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 被踢走相关
        // 未登录状态，且环信存在需要被踢的数据，发送广播，退出所有页面，并跳入登录页面
        if (!ISConstant.LOGIN_FLAG
                && (boolean) SPUtils.get(this, "hxkickclass", false)) {
            // Clearing the flag first makes the kick happen once.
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
        // Posting through runOnUiThread lets callers on background threads show a toast, which
        // then runs on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(BaseMVPActivity.this, msg);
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
                ToastUtil.showToast(BaseMVPActivity.this, resid);
            }
        });
    }

    /**
     * 显示加载面板
     */
    public void showLoading(int msg, boolean isCancel) {
        // One dialog is created lazily and reused. Each call sets its message from the string
        // resource id msg and its cancelability before showing it.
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
        // If showLoading was never called, this does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
