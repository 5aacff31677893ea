/*
 * Hosts three fragments (teacher, student and "my") in one container and switches among them by
 * showing one and hiding the others, so each keeps its state. onCreate binds the header views
 * through initdata, colours the header from the login info, and then either picks up fragments
 * that already exist or starts with the "my" fragment. Tab clicks restyle the three buttons and go
 * through switchFragment to loadFragment, which adds each fragment only once and records
 * currentFragmentType. onSaveInstanceState stores that type so that a recreated activity shows the
 * same fragment again.
 */
package com.example.xinfengis.activities.myis;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xinfengis.R;
import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.fragments.MySwitchFragment;
import com.example.xinfengis.fragments.StudentFragment;
import com.example.xinfengis.fragments.TeacherFragments;
import com.example.xinfengis.utils.ui.NaviBarUtil;
import com.example.xinfengis.xinfengis.ISApplication;

public class SwitchActivity extends FragmentActivity{
	
	
	private TeacherFragments teacherFragment;
	private StudentFragment studentFragment;
	/**
	 * -1 means no fragment has been loaded yet; onCreate restores a fragment only when the saved
	 * type is above zero.
	 */
	public int currentFragmentType = -1;
	
	private MySwitchFragment mySwitchFragment;
    private FragmentTransaction transaction;
    
	private ImageButton titleBack;
	public static final int TEACHER_TYPE = 1;
	public static final int STUDENT_TYPE = 2;
	public static final int MY_TYPE = 3;
	private ISApplication app;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private RelativeLayout relativeLayout;
	private String navicolor;
	
	private String userType;
	public static TextView btn_teacher, btn_student,btn_myswitch;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_switch);
		NaviBarUtil.initSystemBar(SwitchActivity.this);
		// Must run before the header colouring below, because relativeLayout is only assigned
		// inside initdata.
		initdata();
		app = (ISApplication) getApplication();
		preferences = getSharedPreferences("config", MODE_PRIVATE);
		editor = preferences.edit();
		final LoginResultInfoBean loginInfo = app.getLoginInfo();
		navicolor = loginInfo.getNavicolor();
		userType=loginInfo.getUserType();
		// A value such as "0x1077C4" becomes "#1077C4", a form Color.parseColor accepts; values
		// without "0x" use the colour resource instead.
		if (navicolor != null && navicolor.contains("0x")) {
			navicolor = navicolor.replace("0x", "#");
			relativeLayout.setBackgroundColor(Color.parseColor(navicolor));
		} else {
			relativeLayout.setBackgroundColor(getResources().getColor(R.color.zhuangtailan));
		}
		final FragmentManager fragmentManager = getSupportFragmentManager();

		if (savedInstanceState != null) {
			int type = savedInstanceState.getInt("currentFragmentType");

			// 如果保存有fragment的类型,还原之前的类型
			teacherFragment = (TeacherFragments) fragmentManager
					.findFragmentByTag("teacher");
			studentFragment = (StudentFragment) fragmentManager
					.findFragmentByTag("student");
			mySwitchFragment = (MySwitchFragment) fragmentManager
					.findFragmentByTag("mydata");

			// getInt returns 0 when the key is absent, and -1 is saved when nothing was loaded; in
			// both cases no fragment is shown.
			if (type > 0) {
				loadFragment(type);
			}
		} else {
			// 没有保存fragment,重头开始
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			// If a fragment tagged "mydata" is already present it is moved into the container;
			// otherwise the "my" fragment is created through loadFragment.
			Fragment mainFragment = fragmentManager.findFragmentByTag("mydata");
			if(mainFragment!=null){
				transaction.replace(R.id.fl_content,mainFragment);
				transaction.commit();
			}else {
				loadFragment(MY_TYPE);
			}
		}
	}
	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate to restore the visible fragment.
		outState.putInt("currentFragmentType", currentFragmentType);
	}

	/**
	 * A type that matches none of the three constants falls through without loading anything.
	 */
	private void switchFragment(int type) {
		switch (type) {
		case TEACHER_TYPE:
			loadFragment(TEACHER_TYPE);
			break;
		case STUDENT_TYPE:
			loadFragment(STUDENT_TYPE);
			break;
		case MY_TYPE:
			loadFragment(MY_TYPE);
			break;
		}

	}

	/**
	 * Any type other than STUDENT_TYPE or TEACHER_TYPE takes the final branch and shows the "my"
	 * fragment.
	 */
	private void loadFragment(int type) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		if (type == STUDENT_TYPE) {
			if (studentFragment == null) {
				studentFragment = new StudentFragment();
				// The tag must match the findFragmentByTag lookup in onCreate, or restoration will
				// add a second copy.
				transaction.add(R.id.fl_content, studentFragment,
						"student");
			} else {
				// 如果Fragment不为空,就显示它.
				transaction.show(studentFragment);
			}

			// Hiding the other two fragments leaves only the chosen one visible inside fl_content.
			if (teacherFragment != null) {
				transaction.hide(teacherFragment);
			}
			if (mySwitchFragment != null) {
				transaction.hide(mySwitchFragment);
			}
			currentFragmentType = STUDENT_TYPE;
		} else if (type == TEACHER_TYPE) {
			if (teacherFragment == null) {
				teacherFragment = new TeacherFragments();
				transaction.add(R.id.fl_content, teacherFragment,
						"teacher");
			} else {
				transaction.show(teacherFragment);
			}
			if (studentFragment != null) {
				transaction.hide(studentFragment);
			}
			if (mySwitchFragment != null) {
				transaction.hide(mySwitchFragment);
			}
			currentFragmentType = TEACHER_TYPE;
		} else {
			if (mySwitchFragment == null) {
				mySwitchFragment = new MySwitchFragment();
				transaction.add(R.id.fl_content, mySwitchFragment,
						"mydata");
			} else {
				transaction.show(mySwitchFragment);
			}
			if (studentFragment != null) {
				transaction.hide(studentFragment);
			}
			if (teacherFragment != null) {
				transaction.hide(teacherFragment);
			}
			// 3 is the value of MY_TYPE.
			currentFragmentType = 3;
		}
		// commitAllowingStateLoss lets the switch go ahead even after the state has been saved,
		// but that change may then be lost on recreation.
		transaction.commitAllowingStateLoss();
	}

	
	private void initdata() {
		titleBack = (ImageButton) findViewById(R.id.titleBack);
		btn_teacher = (TextView) findViewById(R.id.btn_teacher);
		btn_student = (TextView) findViewById(R.id.btn_student);
		btn_myswitch =(TextView) findViewById(R.id.btn_myswitch);
		relativeLayout = (RelativeLayout) findViewById(R.id.rl_header);
		btn_teacher.setOnClickListener(onClicker);
		btn_student.setOnClickListener(onClicker);
		titleBack.setOnClickListener(onClicker);
		btn_myswitch.setOnClickListener(onClicker);
	}
	
	/**
	 * Each tab branch gives the chosen tab #1077C4 text and the my_pink_switch background, and
	 * resets the other two to white text and my_trans_switch. It then loads the matching fragment.
	 */
	private View.OnClickListener onClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_teacher:
				btn_teacher.setTextColor(Color.parseColor("#1077C4"));
				btn_student.setTextColor(Color.WHITE);
				btn_myswitch.setTextColor(Color.WHITE);
				btn_teacher.setBackgroundResource(R.drawable.my_pink_switch);
				btn_student.setBackgroundResource(R.drawable.my_trans_switch);
				btn_myswitch.setBackgroundResource(R.drawable.my_trans_switch);
				switchFragment(TEACHER_TYPE);
				break;
			case R.id.btn_student:
				btn_student.setTextColor(Color.parseColor("#1077C4"));
				btn_teacher.setTextColor(Color.WHITE);
				btn_myswitch.setTextColor(Color.WHITE);
				btn_student.setBackgroundResource(R.drawable.my_pink_switch);
				btn_teacher.setBackgroundResource(R.drawable.my_trans_switch);
				btn_myswitch.setBackgroundResource(R.drawable.my_trans_switch);
				switchFragment(STUDENT_TYPE);
				break;
			case R.id.btn_myswitch:
				btn_myswitch.setTextColor(Color.parseColor("#1077C4"));
				btn_student.setTextColor(Color.WHITE);
				btn_teacher.setTextColor(Color.WHITE);
				btn_myswitch.setBackgroundResource(R.drawable.my_pink_switch);
				btn_student.setBackgroundResource(R.drawable.my_trans_switch);
				btn_teacher.setBackgroundResource(R.drawable.my_trans_switch);
				switchFragment(MY_TYPE);
				break;
			// The back button closes this activity.
			case R.id.titleBack:
				finish();
				break;

			}

		}
	};
	/**
	 * 启动SwitchActivity的静态方法
	 * @param context
	 */
	public static void startActivity(Context context){
		// Starts the activity with a plain intent that carries no extras.
		Intent intent =new Intent(context, SwitchActivity.class);
		context.startActivity(intent);
	}
	
}
