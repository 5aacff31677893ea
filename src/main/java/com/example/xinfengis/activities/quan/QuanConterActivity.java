/*
 * Shows one circle user's profile page: a header with post count, like count, name and avatar,
 * above a pull-to-refresh list of that user's posts. onCreate reads the QuanUser from the
 * launching intent, then asks the presenter for page 0. The presenter answers through setHeadView,
 * refreshList and RefreshComplete. pageNo and isRefreshing are shared by onRefresh,
 * onActivityResult and refreshList, and they decide whether a response replaces or extends the
 * list.
 */
package com.example.xinfengis.activities.quan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.xinfengis.ISMsgConstant;
import com.example.xinfengis.ISConstant;
import com.example.xinfengis.R;
import com.example.xinfengis.adapter.quan.QuanUserConterAdapter;
import com.example.xinfengis.base.BaseMVPActivity;
import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.bean.quan.QuanItem;
import com.example.xinfengis.bean.quan.QuanUser;
import com.example.xinfengis.presenter.QuanConterPresenter;
import com.example.xinfengis.utils.ui.GlideCircleColorTransform;
import com.example.xinfengis.utils.ui.NaviBarUtil;
import com.example.xinfengis.view.IQuanConterView;
import com.example.xinfengis.xinfengis.ISApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class QuanConterActivity extends BaseMVPActivity<IQuanConterView, QuanConterPresenter>
	implements	PullToRefreshBase.OnRefreshListener<ListView>, IQuanConterView{
	
	/**
	 * Base address handed to the presenter in createPersenter.
	 */
	private String schoolIP = ISConstant.HTML5_PREFIX;
	
	private ISApplication app;
	
	private ImageButton backBtn;
	private TextView title;
	private RelativeLayout layout;
	private ImageView userHead;
	private TextView userNameText;	
	private ImageView flagView;
	
	private TextView quanContent;
	private TextView commentContent;
	private PullToRefreshListView mListView;
	
	/**
	 * Backing list owned by the adapter built in onCreate; refreshList changes it in place and
	 * then notifies the adapter.
	 */
	private ArrayList<QuanItem> items = new ArrayList<QuanItem>();
	private QuanUserConterAdapter adapter;
	
	private QuanUser conterUser;
	
	/**
	 * Zero-based page index; a response arriving while this is 0 replaces the whole list instead
	 * of appending.
	 */
	private int pageNo = 0;
	
	/**
	 * Set by onRefresh and cleared by RefreshComplete, so a second pull while a request is pending
	 * sends no new request; the first load in onCreate does not set it.
	 */
	private boolean isRefreshing;
	
	private String schoolID;
	private String userID;
	private String userName;
	private String navicolor;
	private String userType;
	private String dbName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quan_user_conter);
		NaviBarUtil.initSystemBar(this);
		
		// The user extra is required; without it the screen shows a toast and closes before any
		// view or the presenter is used.
		conterUser=(QuanUser) getIntent().getSerializableExtra("user");
		if(conterUser==null){
			Toast.makeText(QuanConterActivity.this, "未获取到用户信息", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			findViews();
			
			app = (ISApplication) getApplication();
			LoginResultInfoBean b = app.getLoginInfo();
			schoolID = b.getSchoolID();
			userID = b.getUserID();
			userName = b.getUserName();
			navicolor = b.getNavicolor();
			userType = b.getUserType();
			dbName = b.getDataname();
			
			// A colour such as "0x3F51B5" becomes "#3F51B5" so Color.parseColor accepts it; any
			// other value falls back to the default colour resource.
			if(navicolor!=null&&navicolor.contains("0x")){
				navicolor = navicolor.replace("0x", "#");
				layout.setBackgroundColor(Color.parseColor(navicolor));
			}else{
				layout.setBackgroundColor(getResources().getColor(R.color.zhuangtailan));
			}
			adapter=new QuanUserConterAdapter(items, this);
			mListView.setAdapter(adapter);
			showLoading(R.string.loading_get_info, true);
			p.getConterInfo(pageNo,conterUser.getUserId());
		}
		
	}
	private void findViews() {

		title = (TextView) findViewById(R.id.title);
		backBtn=(ImageButton)findViewById(R.id.titleBack);
		layout = (RelativeLayout) findViewById(R.id.web_title_layout);
		userHead=(ImageView) findViewById(R.id.user_head);
		flagView=(ImageView) findViewById(R.id.iv_parents_flag);
		userNameText=(TextView) findViewById(R.id.user_name);
		quanContent=(TextView) findViewById(R.id.quan_content);
		commentContent=(TextView) findViewById(R.id.comment_content);
		mListView=(PullToRefreshListView) findViewById(R.id.user_quan_list);
		// BOTH lets a pull from the top refresh and a pull from the bottom load more; the labels
		// below apply only to the bottom loading layout.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
		mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_loading));
		mListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The touched list position is reduced by one before indexing items, so position 1
				// opens the first item.
				QuanItemDeatilsActivity.startActivity(QuanConterActivity.this, items.get(position-1).getId());
			}
		});
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if(!isRefreshing){
			isRefreshing = true;
			// A pull from the top resets to page 0; a pull from the bottom moves on one page, e.g.
			// 2 to 3.
			if (mListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
				Log.e("aaaaaaaaa", "刷新");
				pageNo = 0;
				p.getConterInfo(pageNo,conterUser.getUserId());
			} else if (mListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
				Log.e("aaaaaaaaa", "加载");
				pageNo++;
				p.getConterInfo(pageNo,conterUser.getUserId());
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Coming back from the detail screen with RESULT_OK reloads from page 0, so changes made
		// there show up.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 值必须跟startActivityForResult中的RequestCode一致
			case ISMsgConstant.INTENT_TO_QUAN_DEATIL:
				pageNo = 0;
				p.getConterInfo(pageNo,conterUser.getUserId());
				break;
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void refreshList(ArrayList<QuanItem> newItems) {
		
		// Page 0 clears the list even when the response is empty, so a refresh with no posts
		// leaves nothing shown.
		if(pageNo==0){
			items.clear();
		}
		if(newItems!=null&&newItems.size()>0){
			items.addAll(newItems);
			mListView.setFocusableInTouchMode(true);
			adapter.notifyDataSetChanged();
			// Only the first page scrolls back to the top; later pages keep the scroll position.
			if(pageNo<=0){
				mListView.getRefreshableView().setSelection(0);
			}
		}else{
			// An empty page rolls the index back, so the next load-more asks for the same page
			// again. For example, an empty page 3 sets it to 2, and the next pull requests 3. An
			// empty first load leaves -1, and the next pull from the bottom requests page 0, which
			// clears the list.
			pageNo--;
			Toast.makeText(QuanConterActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
			if(pageNo<=0){
				mListView.setFocusableInTouchMode(true);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void setHeadView(HashMap<String, Object> userInfo) {
		// userInfo must carry Integer values under quanziCount and zanCount; the name and head
		// path may be absent.
		int quanziCount=(Integer) userInfo.get("quanziCount");
		int zanCount=(Integer) userInfo.get("zanCount");
		String UserPath=(String) userInfo.get("UserPath");
		String UserName = (String) userInfo.get("UserName");
		
		quanContent.setText(String.valueOf(quanziCount));
		commentContent.setText(String.valueOf(zanCount));
		
		// Server values replace those in the user from the intent; title and name text change only
		// when the name is non-empty.
		conterUser.setUserName(UserName);
		conterUser.setHeadPath(UserPath);
		
		if(conterUser.getUserName()!=null&&!conterUser.getUserName().equals("")){
			title.setText(conterUser.getUserName()+"的圈子");
			userNameText.setText(conterUser.getUserName());
		}
		
		if(conterUser.getHeadPath()!=null&&!conterUser.getHeadPath().equals("")){
			Glide.with(this)
         	.load(conterUser.getHeadPath())
         	.centerCrop()
         	.placeholder(R.drawable.ease_default_avatar)
             .transform( new GlideCircleColorTransform ( this , 1, getResources().getColor(R.color.white) ))
             .diskCacheStrategy(DiskCacheStrategy.SOURCE )
         	.into(userHead);
			// The flag icon depends on the user id containing "F" and is updated only when a head
			// path is present.
			if(conterUser.getUserId().contains("F")){
				flagView.setVisibility(View.VISIBLE);
			}else{
				flagView.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void RefreshComplete() {
		// Completes the pull animation only if a pull started the request, keeping the flag and
		// the view state matched.
		if(isRefreshing){
			isRefreshing = false;
			mListView.onRefreshComplete();
		}
	}
	
	@Override
	public QuanConterPresenter createPersenter() {
		return new QuanConterPresenter(this, schoolIP);
	}
	
	/**
	 * Launch helper; the user goes under the "user" key that onCreate reads back.
	 */
	public static void startActivity(Context context, QuanUser user) {
		Intent intent = new Intent(context, QuanConterActivity.class);
		intent.putExtra("user", user);
		context.startActivity(intent);
	}
}
