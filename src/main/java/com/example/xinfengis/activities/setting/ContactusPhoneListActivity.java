/*
 * Fetches the customer-service phone numbers for the logged-in school from a SOAP web service and
 * shows them in a list whose rows offer to call the number. get_phone sends the request, and its
 * callback runs parseSoapObject. That method decodes the XML reply through a SAX handler into
 * Phone_info objects and fills the parallel phone_name and phone_num lists. initdata_list then
 * turns those lists into rows for a SimpleAdapter. Failures and empty replies end in alert, whose
 * only button closes the screen.
 */
package com.example.xinfengis.activities.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.xinfengis.ISConstant;
import com.example.xinfengis.R;
import com.example.xinfengis.base.BaseActivitySimple;
import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.bean.webservice.Phone_info;
import com.example.xinfengis.utils.ui.NaviBarUtil;
import com.example.xinfengis.utils.webservice.PhoneParse;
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

public class ContactusPhoneListActivity extends BaseActivitySimple {
	private ISApplication app;
	private String navicolor;
	private LinearLayout linearLayout;
	private ArrayList<Map<String, Object>> oList;
	private ListView call_esq_list;
	private SimpleAdapter adapter;
	/**
	 * Name of the remote web service method called in get_phone.
	 */
	private static final String getKefuPhone = "getKefuPhone";
	private String schoolID;
	/**
	 * Index of the last tapped row, read again when the dial button is pressed.
	 */
	private int posion;
	private ArrayList<String> phone_name = null;
	private ArrayList<String> phone_num = null;
	private ArrayList<Phone_info> phone_info = null;
	/**
	 * Set when parseSoapObject has already shown the empty-reply alert, so the callback does not
	 * stack a second one.
	 */
	private boolean noPhoneAlerted = false;
	private TextView title;
	private ImageButton titleback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.call_esq_phone_layout);
		NaviBarUtil.initSystemBar(this);
		init();
		app = (ISApplication) this.getApplication();
		LoginResultInfoBean loginInfo = app.getLoginInfo();
		this.schoolID = loginInfo.getSchoolID();
		navicolor = loginInfo.getNavicolor();
		if (navicolor != null && navicolor.contains("0x")) {
			navicolor = navicolor.replace("0x", "#");
			linearLayout.setBackgroundColor(Color.parseColor(navicolor));
		} else {
			linearLayout.setBackgroundColor(this.getResources().getColor(
					R.color.zhuangtailan));
		}
		title.setText(R.string.esq_phone);
		// Created before get_phone runs, because parseSoapObject appends to these lists.
		phone_name = new ArrayList();
		phone_num = new ArrayList();
		titleback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		get_phone();
	}

	private void init() {
		call_esq_list = (ListView) findViewById(R.id.call_esq_list);
		title = (TextView) findViewById(R.id.title);
		titleback = (ImageButton) findViewById(R.id.titleBack);
		linearLayout = (LinearLayout) findViewById(R.id.lin_pop);
	}

	public void get_phone() {
		// A LinkedHashMap keeps parameters in insertion order; the school ID is the only
		// parameter, sent as in0.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("in0", schoolID);
		WebServiceUtil.callWebService(ISConstant.WEB_SERVER_URL, getKefuPhone, map,
				new WebServiceUtil.WebServiceCallBack() {

					@Override
					public void callBack(SoapObject result) {
						// A null result or one with empty text counts as a failed request and
						// shows the pay_false message.
						if (result != null && !result.toString().equals("")) {
							parseSoapObject(result);
							if (phone_name == null
									|| phone_name.size() == 0
									|| phone_num == null
									|| phone_name.size() == 0) {
								if (!noPhoneAlerted) {
									alert(getString(R.string.setting_nokefu));
								}
							} else {
								// initdata_list must run before the adapter is built, since it
								// creates oList.
								initdata_list();
								// The from keys match the map keys set in initdata_list, binding
								// each row's name and number to the two text views.
								adapter = new SimpleAdapter(
										ContactusPhoneListActivity.this,
										oList, R.layout.call_esq_item,
										new String[] { "phone_name",
												"phone_num" }, new int[] {
												R.id.phone_name,
												R.id.phone_num });
								call_esq_list.setAdapter(adapter);
								call_esq_list
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												posion = position;
												AlertDialog.Builder b = new AlertDialog.Builder(
														ContactusPhoneListActivity.this);
												b.setTitle(R.string.alert);
												b.setMessage(phone_num
														.get(posion));
												b.setNegativeButton(R.string.alert_dial,
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																// ACTION_CALL places the call at once instead of
																// opening the dialer, and Android requires the
																// CALL_PHONE permission for it.
																Intent intent = new Intent(
																		"android.intent.action.CALL",
																		Uri.parse("tel:"
																				+ phone_num
																						.get(posion)));
																startActivity(intent);
															}
														});
												// Cancel has an empty handler because a dialog
												// button press already dismisses the dialog.
												b.setPositiveButton(R.string.alert_cancel,
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {

															}
														});
												b.setCancelable(false);
												b.create().show();
											}
										});
							}
						} else {
							alert(getString(R.string.pay_false));
						}

					}
				});
	}

	/**
	 * The dialog cannot be cancelled and its one button finishes the activity, so every alert ends
	 * this screen.
	 */
	public void alert(String t) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(getString(R.string.alert));
		b.setMessage(t);
		b.setNegativeButton(R.string.my_booth_yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		b.setCancelable(false);
		b.create().show();
	}

	private void parseSoapObject(SoapObject result) {
		// The out property carries the XML as text. ksoap2 renders an empty value as "anyType{}",
		// so that string is handled like an empty reply.
		String soapresult = result.getProperty("out").toString();

		if (soapresult != null && !soapresult.equals("") && !soapresult.equals("anyType{}")) {
			InputStream soapStreamResult = null;
			try {
				soapStreamResult = new ByteArrayInputStream(
						soapresult.getBytes("UTF-8"));
				// readXML returns null when parsing throws, in which case nothing is appended and
				// the lists stay empty.
				phone_info = (ArrayList<Phone_info>) readXML(soapStreamResult);
				if (this.phone_info != null) {
					int len = this.phone_info.size();
					// Names and numbers are appended at the same index, so phone_name.get(i) and
					// phone_num.get(i) describe the same entry.
					for (int i = 0; i < len; i++) {
						phone_name.add(phone_info.get(i).getPhone_name());
						phone_num.add(phone_info.get(i).getPhone_num());
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			noPhoneAlerted = true;
			alert(getString(R.string.phone_esq));
		}
	}

	public static List<Phone_info> readXML(InputStream inStream) {
		List<Phone_info> list = null;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 不解析外部实体
			try {
				// External general and parameter entities are switched off before parsing. If the
				// parser rejects either feature, the exception is printed and parsing goes ahead.
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SAXParser saxParser = spf.newSAXParser();
			PhoneParse handler = new PhoneParse();
			saxParser.parse(inStream, handler);
			inStream.close();
			// The handler's collected entries become the result; any exception while parsing or
			// closing is printed and null is returned.
			list = handler.getphoneparse();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public void initdata_list() {
		oList = new ArrayList();
		int len = this.phone_info.size();
		if ((this.phone_info == null) || (len == 0)) {
			alert(getString(R.string.phone_esq));
		} else {
			for (int i = 0; i < len; i++) {
				// Index i reads both parallel lists, which hold one entry per Phone_info, into a
				// map keyed by the adapter's from names.
				Map<String, Object> oMap = new HashMap();
				oMap.put("phone_name", phone_name.get(i));
				oMap.put("phone_num", phone_num.get(i));
				oList.add(oMap);
			}
		}
	}
	
	public static void startActivity(Context context){
		Intent intent = new Intent(context, ContactusPhoneListActivity.class);
		context.startActivity(intent);
	}
}
