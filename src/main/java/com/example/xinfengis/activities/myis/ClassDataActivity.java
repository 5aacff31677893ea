/*
 * Shows a menu of seven table rows under a title bar, and each row opens ISFirstWebviewActivity on
 * a different page. Callers use the static startActivity, which puts the title text in the "title"
 * extra that onCreate reads. onCreate binds the back button and every row to one shared listener.
 * That listener dispatches on view id and passes the chosen page as a "viewname" extra taken from
 * a string resource. The title bar background follows the navicolor of the logged-in user, held by
 * ISApplication.
 */
package com.example.xinfengis.activities.myis;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.example.xinfengis.R;
import com.example.xinfengis.base.BaseActivitySimple;
import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.utils.ui.NaviBarUtil;
import com.example.xinfengis.xinfengis.ISApplication;

public class ClassDataActivity extends BaseActivitySimple{
    private ImageButton titleBack;
    private TextView title;
    //课堂备注
    private TableRow setting_classnote;
    //成长记录
    private TableRow setting_growthrecord;
    //成绩查询
    private TableRow setting_scorequery;
    //课堂评价
    private TableRow setting_classestimate;
    //点名监督
    private TableRow setting_attendance;
    //语言笔记
    private TableRow setting_notebook;
    //作业查询
    private TableRow  homeworkquery;

    /**
     * Colour text from the login info, read once in onCreate; a "0x" in it is turned into "#"
     * before parsing.
     */
    private String navicolor;

    private LinearLayout linearLayout;
    private ISApplication app;
    private SharedPreferences sharedPre;
    private SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android fixes window features once content is
        // set and throws if they are requested later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.stuquery_layout);

        NaviBarUtil.initSystemBar(ClassDataActivity.this);

        title = (TextView)findViewById(R.id.title);
        // If the extra is missing this is null, and the title shows no text.
        String titles = getIntent().getStringExtra("title");
        title.setText(titles);

        titleBack = (ImageButton)findViewById(R.id.titleBack);
        linearLayout = (LinearLayout) findViewById(R.id.lin_pop);

        // One listener serves the back button and all seven rows, and its switch on view id picks
        // the action. A new row therefore needs both a binding here and a case in that switch.
        titleBack.setOnClickListener(clickListener);
        setting_classestimate = (TableRow)findViewById(R.id.setting_classestimate);
        setting_classestimate.setOnClickListener(clickListener);

        setting_classnote = (TableRow)findViewById(R.id.setting_classnote);
        setting_classnote.setOnClickListener(clickListener);

        setting_growthrecord = (TableRow)findViewById(R.id.setting_growthrecord);
        setting_growthrecord.setOnClickListener(clickListener);

        setting_scorequery = (TableRow)findViewById(R.id.setting_scorequery);
        setting_scorequery.setOnClickListener(clickListener);

        setting_attendance = (TableRow)findViewById(R.id.setting_attendance);
        setting_attendance.setOnClickListener(clickListener);

        setting_notebook = (TableRow)findViewById(R.id.setting_notebook);
        setting_notebook.setOnClickListener(clickListener);

        homeworkquery = (TableRow)findViewById(R.id.homeworkquery);
        homeworkquery.setOnClickListener(clickListener);

        sharedPre = getSharedPreferences("config", Context.MODE_PRIVATE);
        editor = sharedPre.edit();
        app =(ISApplication)getApplication();
        // getLoginInfo() is used without a null check, so the login info must already be stored in
        // ISApplication when this screen opens.
        LoginResultInfoBean loginInfo = app.getLoginInfo();
        navicolor = loginInfo.getNavicolor();
        // A value such as "0xFF2196F3" becomes "#FF2196F3", which Color.parseColor accepts. A null
        // value, or one without "0x", falls back to the zhuangtailan colour resource.
        if ( navicolor!= null&&navicolor.contains("0x")){
            navicolor = navicolor.replace("0x", "#");
            linearLayout.setBackgroundColor(Color.parseColor(navicolor));
        }
        else {
            linearLayout.setBackgroundColor(getResources().getColor(R.color.zhuangtailan));
        }
    }
    /**
     * Each row case builds an explicit intent to ISFirstWebviewActivity carrying only the
     * "viewname" extra. The title of this screen is not passed on.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titleBack:
                    ClassDataActivity.this.finish();
                    break;
                case R.id.setting_classestimate:
                    Intent mate = new Intent(ClassDataActivity.this,ISFirstWebviewActivity.class);
                    mate.putExtra("viewname",getString(R.string.myis_viewname_classEstimate));
                    startActivity(mate);
                    break;
                case R.id.setting_classnote:
                    Intent note = new Intent(ClassDataActivity.this,ISFirstWebviewActivity.class);
                    note.putExtra("viewname",getString(R.string.myis_viewname_classNote));
                    startActivity(note);
                    break;

                case R.id.setting_growthrecord:
                    Intent growthrecord = new Intent(ClassDataActivity.this,ISFirstWebviewActivity.class);
                    growthrecord.putExtra("viewname",getString(R.string.myis_viewname_growthRecord));
                    startActivity(growthrecord);
                    break;

                case R.id.setting_scorequery:
                    Intent scorequery = new Intent(ClassDataActivity.this,ISFirstWebviewActivity.class);
                    scorequery.putExtra("viewname",getString(R.string.myis_viewname_score));
                    startActivity(scorequery);
                    break;
                case R.id.setting_attendance:
                    Intent attendance = new Intent(ClassDataActivity.this,ISFirstWebviewActivity.class);
                    attendance.putExtra("viewname",getString(R.string.myis_viewname_attendance));
                    startActivity(attendance);
                    break;
                case R.id.setting_notebook:
                    Intent notebook = new Intent(ClassDataActivity.this,ISFirstWebviewActivity.class);
                    notebook.putExtra("viewname",getString(R.string.myis_viewname_notebook));
                    startActivity(notebook);
                    break;
                case R.id.homeworkquery:
                    Intent homework = new Intent(ClassDataActivity.this,ISFirstWebviewActivity.class);
                    homework.putExtra("viewname",getString(R.string.myis_viewname_homeworkquery));
                    startActivity(homework);
                    break;
                // Clicks from views without a case here do nothing.
                default:
                    break;
            }
        }
    };

    /**
     * Entry point for callers: packs the title into the "title" extra that onCreate puts in the
     * title bar.
     */
    public static void startActivity(Context context, String title) {
        Intent intent = new Intent(context, ClassDataActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
