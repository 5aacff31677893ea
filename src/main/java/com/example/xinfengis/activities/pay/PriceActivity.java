/*
 * Shows the payable membership items for the logged-in user's school and sends a tapped item
 * either to an "already a member" alert or to a payment web page. onCreate binds the views, tints
 * the status-bar strip from the login's navigation color, then calls the getZhifuContent service.
 * Its callback SAX-parses the XML in the "out" property into Payinfo objects, fills four parallel
 * string lists and binds a SimpleAdapter. Tapping a row calls isVipParent with the school and user
 * IDs, and the "out" value it returns decides which of the two screens follows.
 */
package com.example.xinfengis.activities.pay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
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
import com.example.xinfengis.activities.myis.ISFirstWebviewActivity;
import com.example.xinfengis.base.BaseActivitySimple;
import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.bean.webservice.Payinfo;
import com.example.xinfengis.utils.net.SubmitVipUtil;
import com.example.xinfengis.utils.ui.NaviBarUtil;
import com.example.xinfengis.utils.webservice.PayParse;
import com.example.xinfengis.utils.webservice.WebServiceUtil;
import com.example.xinfengis.xinfengis.ISApplication;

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

public class PriceActivity extends BaseActivitySimple {
	private static final String isVipParent = "isVipParent";
	private static final String getZhifuContent = "getZhifuContent";// 获取缴费内容
	private TextView title;
	private ImageButton titleback;
	private ListView list_pay;
	private SimpleAdapter adapter;
	/**
	 * Replaced by the result of readXML, which is null when parsing throws; initdata_list treats
	 * null as zero rows.
	 */
	private ArrayList<Payinfo> payinfo = new ArrayList<Payinfo>();// 缴费结果集
	/**
	 * The four list fields are parallel: index i of each holds a field of the i-th Payinfo,
	 * appended together in parseSoapObject.
	 */
	private ArrayList<String> list_pay_ctt = null;// 缴费是否开通内容
	private ArrayList<String> list_pay_price = null;// 缴费内容价格
	private ArrayList<String> list_starttime = null;// 开始时间
	private ArrayList<String> list_endtime = null;// 结束时间
	private ArrayList<Map<String, Object>> oList;
	private LinearLayout linearLayout;//增加状态栏的颜色

	private ISApplication app;
	private SharedPreferences.Editor editor;
	private SharedPreferences sharedPre;

	private String schoolID;// 学校号
	private String userID;// 用户ID
	private String navicolor;
	private final String PAY_VIEW = "getPaylistByParentpos.view";
	
	/**
	 * These codes are compared against the "out" string from isVipParent; only isvip_nogg is
	 * tested, and every other value is forwarded to the payment page.
	 */
	private String isvip_nogg = "0";//已经开通会员，暂无新通告
	private String novip_nogg = "1";//没有开通会员，暂无新通告
	private String novip_isgg = "2";// 没有开通会员，有新通告弹出对话框
	private int positions;//选择位置

	public PriceActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_price);
		NaviBarUtil.initSystemBar(this);
		// Must run before the color branch below, because it assigns linearLayout.
		initdata();
		
		sharedPre = getSharedPreferences("config", MODE_PRIVATE);
		editor = sharedPre.edit();

		app = (ISApplication) this.getApplication();
		LoginResultInfoBean loginInfo = app.getLoginInfo();
		schoolID = loginInfo.getSchoolID();
		userID = loginInfo.getUserID();
		navicolor = loginInfo.getNavicolor();
		// For example "0xFF3366" becomes "#FF3366", which Color.parseColor accepts; a null color,
		// or one without "0x", falls back to the zhuangtailan resource.
		if (navicolor != null && navicolor.contains("0x")) {
			navicolor = navicolor.replace("0x", "#");
			linearLayout.setBackgroundColor(Color.parseColor(navicolor));
		} else {
			linearLayout.setBackgroundColor(getResources().getColor(
					R.color.zhuangtailan));
		}

		title.setText(getString(R.string.pay_alert));
		// The lists must exist before the getZhifuContent callback runs, because parseSoapObject
		// appends to them.
		list_pay_ctt = new ArrayList<String>();
		list_pay_price = new ArrayList<String>();
		list_starttime = new ArrayList<String>();
		list_endtime = new ArrayList<String>();

		// 给开通会员设置开通状态
		SubmitVipUtil.becomeVip(this);

		// 获取是否开通会员状态值及内容
		get_zhifuctt();

		titleback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PriceActivity.this.finish();
			}
		});

	}

	// 获取是否开通会员状态
	public void getprice_isvip(int position) {
		positions = position;
		HashMap<String, String> locationMap = new LinkedHashMap<String, String>();
		locationMap.put("in0", schoolID);
		locationMap.put("in1", userID);
		WebServiceUtil.callWebService(ISConstant.WEB_SERVER_URL, isVipParent, locationMap,
				new WebServiceUtil.WebServiceCallBack() {
					@SuppressLint("ShowToast")
					@Override
					public void callBack(SoapObject result) {
						// A null or empty result shows pay_false as a toast of duration 1, which
						// is LENGTH_LONG.
						if (result != null && !result.toString().equals("")) {
							if (result.getProperty("out").toString()
									.equals(isvip_nogg)){
								alert(getString(R.string.yes_vipuser));
								Log.e("price_VIP","您已经开通了IS会员,无需再次开通!");
							} else {
								// The raw "out" value is passed on, so an "out" of 2 opens the
								// view with "payflag=2".
								ISFirstWebviewActivity.startActvityWithViewName(PriceActivity.this, PAY_VIEW, "payflag="+result.getProperty("out").toString(), "");
							}
						} else
							Toast.makeText(PriceActivity.this, R.string.pay_false,1).show();
					}
				});

	}

	// 清空在编辑开通时候填入的信息
	public void clearvip() {
		// Blanks four keys in the "config" preferences; commit writes them synchronously.
		editor.putString("yesvip_userid", "");
		editor.putString("yesvip_schoolid", "");
		editor.putString("yesvip_payname", "");
		editor.putString("yesvip_paytype", "");
		editor.commit();
	}

	// 获取是否会员状态及内容
	public void get_zhifuctt() {
		HashMap<String, String> locationMap = new LinkedHashMap<String, String>();
		locationMap.put("in0", schoolID);
		WebServiceUtil.callWebService(ISConstant.WEB_SERVER_URL, getZhifuContent,
				locationMap, new WebServiceUtil.WebServiceCallBack() {
					@Override
					public void callBack(SoapObject result) {
						if (result != null && !result.toString().equals("")) {
							// Parsing must come before initdata_list, because the rows are built
							// from payinfo and the parallel lists.
							parseSoapObject(result);
							list_pay = (ListView) findViewById(R.id.list_pay);
							initdata_list();
							adapter = new SimpleAdapter(PriceActivity.this,
									oList, R.layout.pay_listctt, new String[] {
											"drawable", "namestr", "pricestr" },
									new int[] { R.id.image_pay, R.id.pay_ctt,
											R.id.pay_price });
							list_pay.setAdapter(adapter);
							list_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(
										AdapterView<?> parent, View view,
										int position, long id) {
									getprice_isvip(position);
								}
							}
								
							);

						} else
							alert(getString(R.string.pay_false));
					}
				});
	}

	// 连接LIST集合
	public void initdata_list() {
		oList = new ArrayList<Map<String, Object>>();
		// 解析失败时结果集为空
		int size = payinfo == null ? 0 : payinfo.size();
		for (int i = 0; i < size; i++) {
			Map<String, Object> oMap = new HashMap<String, Object>();
			oMap.put("drawable", R.drawable.vip);
			oMap.put("namestr", list_pay_ctt.get(i));
			oMap.put("pricestr", list_pay_price.get(i) + "元");
			oList.add(oMap);
		}
	}

	// 解析xml
	private void parseSoapObject(SoapObject result) {

		// The literal "anyType{}" is treated as no pay content: the pay_ctt alert appears and
		// closes the page once acknowledged.
		String soapResult = result.getProperty("out").toString();
		if (!soapResult.equals("anyType{}")) {

			try {
				// The UTF-8 bytes wrap the string in a stream so the SAX parser can read it.
				InputStream soapStreamResult = new ByteArrayInputStream(
						soapResult.getBytes("UTF-8"));

				payinfo = (ArrayList<Payinfo>) readXML(soapStreamResult);
				if (payinfo != null) {
					int size = payinfo.size();
					for (int i = 0; i < size; i++) {
						list_pay_ctt.add(payinfo.get(i).getPayName());
						list_pay_price.add(payinfo.get(i).getCash());
						list_starttime.add(payinfo.get(i).getStartTime());
						list_endtime.add(payinfo.get(i).getEndTime());
					}
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			alert(getString(R.string.pay_ctt));
		}
	}

	/**
	 * 弹出提示框，点击确定后关闭页面
	 */
	public void alert(String info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.alert);
		builder.setMessage(info);

		// The only button finishes the activity, and setCancelable(false) stops the back key from
		// dismissing the dialog, so every alert ends the page.
		builder.setNegativeButton(R.string.my_booth_yes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PriceActivity.this.finish();
					}
				});
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Returns the list collected by PayParse, or null on any exception, including malformed XML;
	 * the stream is closed only on success.
	 */
	public static List<Payinfo> readXML(InputStream inStream) {
		try {
			// 新建SAX解析工厂
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// SAX解析器
			SAXParser saxParser = spf.newSAXParser();
			PayParse handler = new PayParse();
			saxParser.parse(inStream, handler);
			inStream.close();
			return handler.getpayparse();
		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;
	}

	// 初始化界面
	public void initdata() {
		// Looks up views in the pay_price layout, so it must be called after setContentView.
		title = (TextView) this.findViewById(R.id.title);
		titleback = (ImageButton) this.findViewById(R.id.titleBack);
		list_pay = (ListView) findViewById(R.id.list_pay);
		linearLayout = (LinearLayout)findViewById(R.id.lin_pop);
	}

	// 静态方法,启动本Activity
	public static void StartActivity(Context context) {

		// Adds no extras; the activity takes all its data from the application's login info.
		Intent intent = new Intent(context, PriceActivity.class);
		context.startActivity(intent);
	}
}
