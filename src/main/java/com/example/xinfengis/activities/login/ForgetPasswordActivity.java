/*
 * Shows the platform's password-recovery web page in a WebView, under a title bar coloured like
 * the system bar. The static starter can open it from any Context, and the back key steps through
 * the page history before it closes the screen.
 */
package com.example.xinfengis.activities.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xinfengis.ISConstant;
import com.example.xinfengis.R;
import com.example.xinfengis.base.BaseActivitySimple;
import com.example.xinfengis.utils.ui.NaviBarUtil;

/**
 * 忘记密码：显示平台的找回密码网页(ISConstant.URL_FORGET_PASSWORD)
 */
public class ForgetPasswordActivity extends BaseActivitySimple {
    private WebView forgetWeb;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context,
        // and throws without it.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because requesting a window feature after content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fg_psd_layout);
        NaviBarUtil.initSystemBar(this);

        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.lin_pop);
        titleLayout.setBackgroundColor(NaviBarUtil.getSystemBarColor(this));
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.fg_psd);
        ImageButton backButton = (ImageButton) findViewById(R.id.titleBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        forgetWeb = (WebView) findViewById(R.id.fg_psd_web);
        WebSettings settings = forgetWeb.getSettings();
        // JavaScript is turned on for the recovery page, and DOM storage is enabled for pages that
        // use localStorage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        //页面内的跳转留在本页
        forgetWeb.setWebViewClient(new WebViewClient());
        forgetWeb.loadUrl(ISConstant.URL_FORGET_PASSWORD);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the WebView history first; the activity handles the key and closes
        // only when there is no earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && forgetWeb.canGoBack()) {
            forgetWeb.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
