/*
 * Shows the contact screen with a title bar tinted from the login's navigation colour, plus two
 * rows. One row opens the service phone list and the other opens the feedback web page. All setup
 * happens in onCreate, where init has to look up the views before they are coloured or given
 * listeners.
 */
package com.example.xinfengis.activities.setting;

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

import com.example.xinfengis.R;
import com.example.xinfengis.activities.myis.ISFirstWebviewActivity;
import com.example.xinfengis.base.BaseActivitySimple;
import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.utils.ui.NaviBarUtil;
import com.example.xinfengis.xinfengis.ISApplication;

public class ContactusActivity extends BaseActivitySimple {
	private ISApplication app;
	private String navicolor;
	private LinearLayout linearLayout;
	private ImageButton titleback;
	private TextView title;
	private TableRow contact_bt;
	private TableRow contact_feedback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, so the order of these two
		// calls matters.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_esq);
		NaviBarUtil.initSystemBar(this);
		init();
		app = (ISApplication) this.getApplication();
		LoginResultInfoBean loginInfo = app.getLoginInfo();
		navicolor = loginInfo.getNavicolor();
		// A colour such as "0xFF3366" becomes "#FF3366" for Color.parseColor. A null value, or one
		// without "0x", falls back to the zhuangtailan colour resource.
		if (navicolor != null && navicolor.contains("0x")) {
			navicolor = navicolor.replace("0x", "#");
			linearLayout.setBackgroundColor(Color.parseColor(navicolor));
		} else {
			linearLayout.setBackgroundColor(this.getResources().getColor(
					R.color.zhuangtailan));
		}
		title.setText(R.string.setting_contact);
		titleback.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
			});
		contact_bt = (TableRow) findViewById(R.id.setting_esq);
		contact_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactusPhoneListActivity.startActivity(ContactusActivity.this);
			}
		});
		contact_feedback = (TableRow) findViewById(R.id.setting_feedback);
		contact_feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactusActivity.this,
						ISFirstWebviewActivity.class);
				// The web view activity learns which page to open from the viewname extra, here
				// feedback.view.
				intent.putExtra("viewname", "feedback.view");
				startActivity(intent);
			}
		});
	}

	private void init() {
		linearLayout = (LinearLayout) findViewById(R.id.lin_pop);
		title = (TextView) findViewById(R.id.title);
		titleback = (ImageButton) findViewById(R.id.titleBack);
	}
	
	public static void startActivity(Context context){
		Intent intent = new Intent(context, ContactusActivity.class);
		context.startActivity(intent);
	}
}
