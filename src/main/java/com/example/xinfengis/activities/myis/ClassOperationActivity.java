/*
 * Shows two options under a title bar: launch the TeamViewer app installed on the device, or open
 * the booth page in ISFirstWebviewActivity. Callers start the screen through the static
 * startActivity with a title extra. A single listener dispatches on view id. For TeamViewer it
 * first calls AutoStartAppUtil.doPackageName, then reads that class's static flags and resolveinfo
 * to either show a download prompt or launch the resolved activity. The title bar colour follows
 * the logged-in user's navicolor.
 */
package com.example.xinfengis.activities.myis;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xinfengis.R;
import com.example.xinfengis.base.BaseActivitySimple;
import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.utils.tool.AutoStartAppUtil;
import com.example.xinfengis.utils.ui.NaviBarUtil;
import com.example.xinfengis.xinfengis.ISApplication;

public class ClassOperationActivity extends BaseActivitySimple{

    private TableRow setting_teamviewer;
    private TableRow setting_booth;
    private TextView title;
    private ImageButton titleBack;
    private String navicolor;
    private LinearLayout linearLayout;
    private ISApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why the layout is set
        // only afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.conduction);

        NaviBarUtil.initSystemBar(ClassOperationActivity.this);
        linearLayout = (LinearLayout) findViewById(R.id.lin_pop);
        title = (TextView)findViewById(R.id.title);
        String titles = getIntent().getStringExtra("title");
        title.setText(titles);
        titleBack = (ImageButton)findViewById(R.id.titleBack);
        titleBack.setOnClickListener(clickListener);
        setting_teamviewer = (TableRow)findViewById(R.id.setting_teamviewer);
        setting_teamviewer.setOnClickListener(clickListener);
        setting_booth = (TableRow)findViewById(R.id.setting_booth);
        setting_booth.setOnClickListener(clickListener);
        app =(ISApplication)this.getApplication();
        LoginResultInfoBean loginInfo = app.getLoginInfo();
        navicolor = loginInfo.getNavicolor();
        // For example "0xFF2196F3" becomes "#FF2196F3" for Color.parseColor; null, or text without
        // "0x", uses the zhuangtailan colour resource.
        if ( navicolor!= null&&navicolor.contains("0x")){
            navicolor = navicolor.replace("0x", "#");
            linearLayout.setBackgroundColor(Color.parseColor(navicolor));
        }
        else {
            linearLayout.setBackgroundColor(getResources().getColor(R.color.zhuangtailan));
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titleBack:
                    ClassOperationActivity.this.finish();
                    break;
                // Order matters here: doPackageName runs before is_alert, no_alert and resolveinfo
                // are read, and all three are shared static fields of AutoStartAppUtil. If neither
                // flag is true, the click does nothing.
                case R.id.setting_teamviewer:
                    //TeamViewer验证包名
                    AutoStartAppUtil.doPackageName(ClassOperationActivity.this, getString(R.string.package_te));
                    //提示下载TeamViewer
                    if(AutoStartAppUtil.is_alert){
                        AutoStartAppUtil.is_alertshow(ClassOperationActivity.this, getString(R.string.msg_te),
                                getString(R.string.load_te_apk));
                    //直接打开TeamViewer
                    }else if(AutoStartAppUtil.no_alert){
                        // Package and class name come from resolveinfo, so a launcher-style MAIN
                        // intent targets that exact component.
                        String packageName = AutoStartAppUtil.resolveinfo.activityInfo.packageName;
                        String className = AutoStartAppUtil.resolveinfo.activityInfo.name;
                        Intent intent = new Intent(Intent.ACTION_MAIN);

                        intent.addCategory(Intent.CATEGORY_LAUNCHER);

                        ComponentName cn = new ComponentName(packageName, className);

                        // startActivity throws if the component cannot be started. The catch turns
                        // any exception into the toast_not_te message instead of a crash.
                        try {
                            intent.setComponent(cn);
                            startActivity(intent);
                        }catch(Exception e){
                            Toast.makeText(ClassOperationActivity.this,R.string.toast_not_te, Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                // Same route as the rows of ClassDataActivity: ISFirstWebviewActivity with only a
                // "viewname" extra.
                case R.id.setting_booth:
                    Intent note = new Intent(ClassOperationActivity.this,ISFirstWebviewActivity.class);
                    note.putExtra("viewname",getString(R.string.myis_viewname_booth));
                    startActivity(note);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Entry point for callers: stores the title in the "title" extra that onCreate shows.
     */
    public static void startActivity(Context context, String title) {
        Intent intent = new Intent(context, ClassOperationActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
