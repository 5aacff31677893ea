/*
 * Lists the schools that have video monitors and opens a chosen school's monitor list. onCreate
 * binds the views and the type menu, reads the user ID and navigation color from the "config"
 * preferences, and calls the getMonitorVideo web service only when the user ID is exactly four
 * characters. The callback hands the SOAP result to getSchoolList, which turns its "out" XML into
 * School objects through a SAX parse with MonitorSchoolListParse and gives them to setMonitorUI
 * for display. Tapping a school starts MonitorListLibActivity with the school ID and a monitor
 * type, taken from the launching Intent's "monitortype" extra when present, otherwise picked by
 * the user in a dialog.
 */
package com.example.xinfengis.activities.monitor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xinfengis.ISConstant;
import com.example.xinfengis.R;
import com.example.xinfengis.base.BaseActivitySimple;
import com.example.xinfengis.bean.webservice.School;
import com.example.xinfengis.utils.ui.NaviBarUtil;
import com.example.xinfengis.utils.webservice.MonitorSchoolListParse;
import com.example.xinfengis.utils.webservice.WebServiceUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.ksoap2.serialization.SoapObject;

/**
 * 学校列表界面，通过WebService获取学校ID和名称并显示。<br>
 */
public class MonitorSchoolListActivity extends BaseActivitySimple {
    /**
     * Remote method name passed to WebServiceUtil; the endpoint is webserviceUrl, built in
     * onCreate.
     */
    private static final String functionToGetEduSchoolist = "getMonitorVideo";
    private String userType;
    private String schoolID;
    private String userID;
    private TextView title;
    private ListView monitorListView;
    /**
     * Set from the launching Intent's "monitortype" extra; when non-empty it takes the place of
     * the type dialog in setMonitorUI.
     */
    private String webMonitorType;
    /**
     * 存放获取到的学校列表。
     */

    private ArrayList<School> monitorSchoolList;
    private ImageButton backTitleButton_dir;
    private String[] monitorType;
    private String[] monitoTypeString;
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    private String userRight;
    private String webserviceUrl;
    private LinearLayout linearLayout;
    private String navicolor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.monitor_list_layout);
        NaviBarUtil.initSystemBar(this);
        findViewById();
        // initData needs only the Intent, so it can run before the preferences are read;
        // getEduSchoolList needs userID and webserviceUrl, so the service call has to stay after
        // both are set.
        initData();
        preferences = this.getSharedPreferences("config", 0);
        editor = preferences.edit();
        userType = preferences.getString("userType", "");
        schoolID = preferences.getString("schoolID", "");
        userID = preferences.getString("userID", "");
        userRight = preferences.getString("userRight", "");
        navicolor = preferences.getString("navicolor", "");
        webserviceUrl = ISConstant.HTML5_PREFIX + "/webservice/monitor.view";
        // Only a user ID of exactly four characters sends the request; any other length, including
        // the empty default, leaves the list empty with no message.
        if (userID.length() == 4) {
            getEduSchoolList();
        }
        // A stored value such as "0x3366FF" becomes "#3366FF", the form Color.parseColor takes; a
        // value without "0x", or the empty default, falls back to the zhuangtailan resource color.
        if (navicolor != null && navicolor.contains("0x")) {
            navicolor = navicolor.replace("0x", "#");
            this.linearLayout.setBackgroundColor(Color.parseColor(navicolor));
        } else {
            this.linearLayout.setBackgroundColor(this.getResources().getColor(R.color.zhuangtailan));
        }
    }

    //	布局文件id的绑定
    private void findViewById() {
        linearLayout = (LinearLayout) findViewById(R.id.lin_pop);
        title = (TextView) this.findViewById(R.id.title);
        monitorListView = (ListView) this
                .findViewById(R.id.monitorList);
        title.setText(R.string.myis_schoolist);
//		返回按钮
        backTitleButton_dir = (ImageButton) findViewById(R.id.titleBack);
        backTitleButton_dir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // Five labels against four codes: the last label, cancel, sits at index 4, which equals
        // monitorType.length, and the dialog handler uses that equality to recognize it.
        this.monitoTypeString = new String[]{
                this.getString(R.string.monitor_all),// 全部
                this.getString(R.string.monito_anfang),// 安防
                this.getString(R.string.monitor_class),// 教室
                this.getString(R.string.monitor_project),// 工程
                this.getString(R.string.alert_cancel),// 取消
        };
        // Codes line up by index with the first four labels: picking label 2 sends monitorType[2],
        // which is "0".
        this.monitorType = new String[]{
                "all",
                "2",// 安防
                "0",// 教室
                "3",// 工程
        };

        //接收来自网页的跳转
        Intent webIntent = getIntent();
        // When the extra is absent the field stays null and setMonitorUI falls back to the type
        // dialog.
        if (webIntent != null) {
            webMonitorType = webIntent.getStringExtra("monitortype");
        }
    }

    // ------------------------获取学校ＩＤ列表--------------------------------

    /**
     * 通过WebService获取学校ID列表
     */

    private void getEduSchoolList() {
        HashMap<String, String> eduSchoolMap = new LinkedHashMap<>();
        // in0 is the user ID and in1 a fixed value; LinkedHashMap keeps that order in the request.
        eduSchoolMap.put("in0", userID);
        eduSchoolMap.put("in1", "360722");

        WebServiceUtil.callWebService(webserviceUrl,
                functionToGetEduSchoolist, eduSchoolMap, new WebServiceUtil.WebServiceCallBack() {

                    @Override
                    public void callBack(SoapObject result) {
                        getSchoolList(result);
                    }
                });
    }

    /**
     * 将获取到的学校列表显示到界面，若无结果则提示没有监控。
     */
    @SuppressLint("ShowToast")
    private void getSchoolList(SoapObject result) {
        // A null result or an "out" of "anyType{}" or "<VideoMonitors/>" counts as no monitors and
        // shows toast_not_mon; null is tested first, so getProperty never runs on null.
        if (result == null || result.getProperty("out").toString().equals("anyType{}")
                || result.getProperty("out").toString().equals("<VideoMonitors/>")) {
            Toast.makeText(MonitorSchoolListActivity.this, R.string.toast_not_mon,
                    Toast.LENGTH_LONG).show();
        } else {
            String soapResult = result.getProperty("out").toString();
            InputStream soapStreamResult = null;
            try {
                // The XML text is turned into UTF-8 bytes for the SAX parser; the catch below only
                // answers the checked exception of getBytes.
                soapStreamResult = new ByteArrayInputStream(soapResult.getBytes("UTF-8"));
                monitorSchoolList = (ArrayList<School>) readXML(soapStreamResult);
                // A null or empty parse result leaves the list untouched and shows no toast,
                // unlike the empty-response case above.
                if (monitorSchoolList != null && monitorSchoolList.size() > 0) {
                    setMonitorUI(monitorSchoolList);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }

    //解析XML文件
    public List<School> readXML(InputStream inStream) {
        // Returns null when creating the parser or parsing throws, so callers must test for null;
        // the stream is closed only after a parse that succeeds.
        List<School> list = null;
        try {
            // 创建SAX解析器工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 创建SAX解析器对象
            SAXParser saxParser = spf.newSAXParser();
            // 创建SAX解析器需要的字符处理器对象
            MonitorSchoolListParse handler = new MonitorSchoolListParse();
            saxParser.parse(inStream, handler);
            inStream.close();
            list = handler.getschools();

        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * 此方法用来设置学校列表的ui。
     */
    private void setMonitorUI(ArrayList<School> schoolList) {

        List<Map<String, Object>> oList = new ArrayList<>();

        // 构造列表数据
        Map<String, Object> oMap;
        // Reads the monitorSchoolList field, which getSchoolList has just set to the same list
        // passed in as schoolList; maps are added in list order, so an adapter position picks the
        // same School in both.
        for (int i = 0, size = monitorSchoolList.size(); i < size; i++) {
            oMap = new HashMap<>();
            oMap.put("drawable", R.drawable.folder);
            oMap.put("schoolid", monitorSchoolList.get(i).getSchoolID());
            oMap.put("schoolname", monitorSchoolList.get(i).getSchoolName());
            oList.add(oMap);
        }
        // Only "drawable" and "schoolname" are bound, to R.id.image and R.id.monitorname;
        // "schoolid" is stored in each map but not displayed.
        final SimpleAdapter simpleAdapter = new SimpleAdapter(this,
                oList, R.layout.monitor_list_item_layout_dir,
                new String[]{"drawable", "schoolname"}, new int[]{
                R.id.image, R.id.monitorname});
        monitorListView.setAdapter(simpleAdapter);

        //判断由网页启动还是学生、教师、家长点击
        if (webMonitorType != null && !webMonitorType.equals("")) {
            monitorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    String clickSchoolID = monitorSchoolList.get(position).getSchoolID();
                    Intent intent = new Intent(MonitorSchoolListActivity.this, MonitorListLibActivity.class);
                    Log.e("guggle", "点击的学校是" + clickSchoolID + "点击的监控类型是" + monitorType);
                    intent.putExtra("schoolid", clickSchoolID);
                    intent.putExtra("monitortype", webMonitorType);

                    MonitorSchoolListActivity.this.startActivity(intent);

                }
            });
        } else {
            monitorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // final so the dialog's click handler can still use the tapped school's ID
                    // after onItemClick returns.
                    final String clickSchoolID = monitorSchoolList.get(position).getSchoolID();
                    AlertDialog.Builder monitorTypeBuilder = new AlertDialog.Builder(MonitorSchoolListActivity.this);
                    monitorTypeBuilder.setTitle(R.string.toast_selectmonitor);
                    monitorTypeBuilder.setItems(monitoTypeString,
                            new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // which equal to monitorType.length is the cancel entry and
                                    // only refreshes the adapter; the dialog closes either way,
                                    // since a setItems dialog dismisses itself on selection.
                                    if (which == monitorType.length) {
                                        simpleAdapter.notifyDataSetChanged();
                                    } else {
                                        // For example, which 1 sends type "2" together with the
                                        // tapped school's ID.
                                        String type = monitorType[which];
                                        Intent intent = new Intent(
                                                MonitorSchoolListActivity.this,
                                                MonitorListLibActivity.class);
                                        Log.e("guggle", "点击的学校是"
                                                + clickSchoolID + "点击的监控类型是"
                                                + monitorType);
                                        intent.putExtra("schoolid",
                                                clickSchoolID);
                                        intent.putExtra("monitortype", type);
                                        MonitorSchoolListActivity.this
                                                .startActivity(intent);
                                    }

                                }
                            });
                    monitorTypeBuilder.show();
                }
            });
        }
    }
}
