/*
 * Offers two homework pages, before and now, each opened in ISFirstWebviewActivity with the
 * "param" extra this screen was started with. Callers use startActvityWithParam, and onCreate
 * stores that extra in functions. The shared click listener passes functions on together with a
 * fixed view name and "0". The title is a fixed string resource, and the title bar colour follows
 * the logged-in user's navicolor.
 */
package com.example.xinfengis.activities.myis;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xinfengis.R;
import com.example.xinfengis.base.BaseActivitySimple;
import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.utils.ui.NaviBarUtil;
import com.example.xinfengis.xinfengis.ISApplication;

public class HomeworkActivity extends BaseActivitySimple{

    private ImageButton titleBack;
    private TextView title;
    private LinearLayout before;
    private LinearLayout now;
    private LinearLayout linearLayout;
    /**
     * The "param" extra of the launching intent, kept so that both rows can forward it.
     */
    private String functions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.homework_layout);
        NaviBarUtil.initSystemBar(HomeworkActivity.this);
        // init must run before the title text and listeners are set below, because it fills the
        // view fields they use.
        init();
        title.setText(R.string.toast_dianzi);

        before.setOnClickListener(clickListener);
        now.setOnClickListener(clickListener);
        titleBack.setOnClickListener(clickListener);
        //拿到启动时传过来的参数
        Intent intent = getIntent();
        if (intent != null){
            // Without the extra, functions stays null and is forwarded as null.
            functions =intent.getStringExtra("param");
        }

        ISApplication app = (ISApplication) HomeworkActivity.this.getApplication();
        LoginResultInfoBean loginInfo = app.getLoginInfo();
        String navicolor = loginInfo.getNavicolor();

        // For example "0xFF2196F3" is parsed as "#FF2196F3"; null, or text without "0x", uses the
        // zhuangtailan colour.
        if ( navicolor!= null&&navicolor.contains("0x")){
            navicolor = navicolor.replace("0x", "#");
            linearLayout.setBackgroundColor(Color.parseColor(navicolor));
        }
        else {
            linearLayout.setBackgroundColor(getResources().getColor(R.color.zhuangtailan));
        }
    }

    private View.OnClickListener clickListener=new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titleBack:
                    HomeworkActivity.this.finish();
                    break;
                case R.id.before:
                    // Only functions varies with how this screen was started; the view name and
                    // "0" are fixed for each row.
                    ISFirstWebviewActivity.startActvityWithViewName(HomeworkActivity.this,"homeworkbefore.view",functions,"0");
                    break;

                case R.id.now:
                    ISFirstWebviewActivity.startActvityWithViewName(HomeworkActivity.this,"homeworknow.view",functions,"0");
                    break;
                default:
                    break;
            }
        }
    };
    private void init() {
        titleBack = (ImageButton)findViewById(R.id.titleBack);
        linearLayout = (LinearLayout)findViewById(R.id.lin_pop);
        title = (TextView)findViewById(R.id.title);
        before = (LinearLayout)findViewById(R.id.before);
        now = (LinearLayout)findViewById(R.id.now);

    }

    /**
     * Entry point for callers: stores param in the "param" extra that onCreate reads into
     * functions.
     */
    public static void startActvityWithParam(Context context, String param) {
        Intent intent = new Intent(context, HomeworkActivity.class);
        intent.putExtra("param", param);
        context.startActivity(intent);
    }
}
