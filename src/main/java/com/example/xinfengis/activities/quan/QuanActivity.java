/*
 * Shows a paged, pull-to-refresh list of posts filtered by area, with a header for the logged-in
 * user, an area drop-down in the title and an inline comment box. onCreate builds thisUser from
 * the login info and asks the presenter p for areas. showAreaPopupWindow then picks the "-1" area
 * and requests page 0, and refreshList merges each returned page into items by pageNo. To comment,
 * the list adapter posts MSG_INPUT_COMMENT to handler, which opens articleReplyBox and binds the
 * send button to that item's position. sendComment fills the shared ISConstant.commentSend for
 * p.addComment, and the addComment callback appends the result to that item.
 */
package com.example.xinfengis.activities.quan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.xinfengis.ISMsgConstant;
import com.example.xinfengis.ISConstant;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.myis.ISFirstWebviewActivity;
import com.example.xinfengis.adapter.PopNoImageAdapter;
import com.example.xinfengis.adapter.quan.QuanListAdapter;
import com.example.xinfengis.base.BaseMVPActivity;
import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.bean.quan.QuanComment;
import com.example.xinfengis.bean.quan.QuanItem;
import com.example.xinfengis.bean.quan.QuanUser;
import com.example.xinfengis.presenter.QuanListPresenter;
import com.example.xinfengis.utils.tool.ISStringUtil;
import com.example.xinfengis.utils.tool.InputUtil;
import com.example.xinfengis.utils.ui.GlideCircleColorTransform;
import com.example.xinfengis.utils.ui.ImageTextViewUtil;
import com.example.xinfengis.utils.ui.NaviBarUtil;
import com.example.xinfengis.view.IQuanListView;
import com.example.xinfengis.xinfengis.ISApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

public class QuanActivity extends BaseMVPActivity<IQuanListView, QuanListPresenter>
		implements OnRefreshListener<ListView>, IQuanListView {
	private ISApplication app;
	private ImageButton backBtn;
	/**
	 * Login colour string; a value containing "0x" is rewritten with "#" before Color.parseColor.
	 */
	private String navicolor; 
	private LinearLayout layout;
	private ImageTextViewUtil title;
	private EditText commentEdit;
	private TextView senComment;
	private RelativeLayout articleReplyBox;
	private PullToRefreshListView mListView;
	private QuanListAdapter listAdapter;
	/**
	 * Backing list shared with QuanListAdapter. refreshList clears or appends pages into it, and
	 * addComment edits entries by list position.
	 */
	private ArrayList<QuanItem> items = new ArrayList<QuanItem>();
	/**
	 * Set by onRefresh and cleared by RefreshComplete; while it is true, further pull gestures
	 * send no request.
	 */
	private boolean isRefreshing;
	/**
	 * Zero-based page index. Page 0 replaces the list, a pull-up increments it, and an empty page
	 * decrements it back.
	 */
	private int pageNo;
	private PopupWindow popupWindow;
	/**
	 * Each map is read through the keys "cl_id" and "strList"; showAreaPopupWindow replaces the
	 * whole list.
	 */
	public ArrayList<Map<String, Object>> oList = new ArrayList<Map<String, Object>>();// 存放区域列表

	private String cl_id = "-1";// 区域id，默认为"-1",代表全部区域
	/**
	 * Index into oList that the popup adapter highlights.
	 */
	private int selectArea = -1;// 记录选择区域位置

	private String schoolIP;// 网址前半部分
	private String schoolID;
	private String dbName;
	private String userID;
	private String userName;
	private String userType;
	private QuanUser thisUser;
	
	/**
	 * Pixel threshold: if the root view is taller than ll_root by more than this, the soft
	 * keyboard counts as open, e.g. 1920 - 1100 = 820 > 300.
	 */
	private final int NORMAL_DIFF = 300; 
	private boolean inputIsShowing = false;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ISMsgConstant.MSG_INPUT_COMMENT:// 列表项中点击了评论
				// The message carries the item view in obj, the item height in arg1 and the item
				// position in arg2.
				final View itemView=(View) msg.obj;
				final int height=msg.arg1;
				final int position = msg.arg2;
				inputComment(itemView,height);
				// The send listener is replaced on every request, so a send always targets the
				// position from the most recent message.
				senComment.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						sendComment(position);
					}
				});
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private OnItemClickListener clickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// 列表选中变化
			title.setText((String) oList.get(position).get("strList"));
			cl_id = (String) oList.get(position).get("cl_id");
			selectArea = position;
			// Resetting to page 0 makes refreshList replace the list for the new area instead of
			// appending to it.
			pageNo=0;
			p.getQuanList(cl_id,pageNo, thisUser.getUserId());
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			showLoading(R.string.loading_get_info, true);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate because createPersenter passes schoolIP to the presenter.
		schoolIP = ISConstant.HTML5_PREFIX;
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_quan);
		NaviBarUtil.initSystemBar(this);
		findViews();
		mListView.setOnRefreshListener(this);
		app=(ISApplication) getApplication();
		LoginResultInfoBean loginInfo=app.getLoginInfo();
		schoolID=loginInfo.getSchoolID();
		userID=loginInfo.getUserID();
		userName=loginInfo.getUserName();
		navicolor=loginInfo.getNavicolor();
		userType=loginInfo.getUserType();
		dbName=loginInfo.getDataname();
		// For example, "0x3F51B5" becomes "#3F51B5". A null value or any other format falls back
		// to the zhuangtailan colour.
		if (navicolor != null && navicolor.contains("0x")) {
			navicolor = navicolor.replace("0x", "#");
			layout.setBackgroundColor(Color.parseColor(navicolor));
		} else {
			layout.setBackgroundColor(getResources().getColor(R.color.zhuangtailan));
		}
		
		thisUser=new QuanUser();
		// The id has the form schoolID_userID; goToUserInfo splits on "_" and takes index 1 to get
		// userID back.
		thisUser.setUserId(schoolID+"_"+userID);
		thisUser.setHeadPath(getHeadImg(schoolIP, dbName, userID));
		thisUser.setUserName(userName+userType);
		
		showLoading(R.string.loading_get_info, true);
		// Only the areas are requested here; the first list request waits for showAreaPopupWindow.
		p.getArea(thisUser.getUserId());
		// The header is added before setAdapter, which older ListView versions require.
		setHeadView();
		
		listAdapter=new QuanListAdapter(items, this, schoolIP, thisUser, handler);
		mListView.setAdapter(listAdapter);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// When isrefresh is true, page 0 of the current cl_id is reloaded without changing the
		// area.
		boolean isRefresh=intent.getBooleanExtra("isrefresh", false);
		if(isRefresh){
			pageNo=0;
			p.getQuanList(cl_id,pageNo, thisUser.getUserId());
		}
		super.onNewIntent(intent);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void findViews() {
		title = (ImageTextViewUtil) findViewById(R.id.title);
		backBtn = (ImageButton) findViewById(R.id.titleBack);
		layout=(LinearLayout) findViewById(R.id.title_layout);
		
		title.setText("圈子");
		mListView=(PullToRefreshListView) findViewById(R.id.list_quanzi);
		
		commentEdit=(EditText) findViewById(R.id.et_comment);
		senComment=(TextView) findViewById(R.id.btn_send_comment);
		articleReplyBox=(RelativeLayout) findViewById(R.id.articleReplyBox);
		
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				QuanActivity.this.finish();
			}
		});
		// BOTH enables pull-down refresh and pull-up loading; the arguments (false, true) on the
		// next lines change only the bottom loading labels.
		mListView.setMode(Mode.BOTH);
	// 设置listview刷新节点的文字显示
		mListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
		mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_loading));
		mListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
		
		/**
		 * 对ListView滑动时的事件响应，当点击之后，对articleReplyBox进行隐藏
		 */
		mListView.getRefreshableView().setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves scrolling intact; the touch only closes the open reply
				// box and the keyboard.
				if (articleReplyBox.getVisibility() == View.VISIBLE) {
					articleReplyBox.setVisibility(View.GONE);
					if(inputIsShowing){
						InputUtil.hideSoftInput(QuanActivity.this, commentEdit);
					}
				}
				return false;
			}
		});
		
		final View root=findViewById(R.id.ll_root);
		root.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {  
			  
		    @Override  
		    public void onGlobalLayout() {  
		        //比较Activity根布局与当前布局的大小  
		        int heightDiff = root.getRootView().getHeight() - root.getHeight();  
		        if (heightDiff > NORMAL_DIFF) {  
		        	inputIsShowing = true;  
		        } else {   
		        	inputIsShowing = false;  
		        }  
		    }  
		  
		}); 
	}

	/**
	 * 下拉刷新或上拉加载更多
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isRefreshing) {
			isRefreshing = true;
			// getCurrentMode reports which edge was pulled, so the list either restarts at page 0
			// or moves to the next page.
			if (mListView.getCurrentMode() == Mode.PULL_FROM_START) {// 下拉刷新
				pageNo = 0;
				p.getQuanList(cl_id, pageNo, thisUser.getUserId());
			} else if (mListView.getCurrentMode() == Mode.PULL_FROM_END) {
				pageNo++;
				p.getQuanList(cl_id, pageNo, thisUser.getUserId());
			}
			
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// With the reply box open, Back only hides it and is consumed; otherwise the case
			// falls through to default handling.
			if (articleReplyBox.getVisibility() == View.VISIBLE) {
				// 点击的是返回键并且“articleReplyBox”题目回复信息已弹出，
				// 直接将“articleReplyBox”隐藏
				articleReplyBox.setVisibility(View.GONE);
				result = true;
				break;
			}
			// 输入框未弹出时按默认方式处理返回键
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	
	@Override
	public QuanListPresenter createPersenter() {
		
		return new QuanListPresenter(this, schoolIP);
	}
	
	/**
	 * 刷新列表
	 */
	@Override
	public void refreshList(ArrayList<QuanItem> newItems) {
		// For example, on page 2 five items are appended. On page 0 the list is cleared first and
		// scrolled back to the top.
		if(newItems!=null&&newItems.size()>0){
			if(pageNo<=0){
				items.clear();
			}
			items.addAll(newItems);
			mListView.setFocusableInTouchMode(true);
			listAdapter.notifyDataSetChanged();
			if(pageNo<=0){
				mListView.getRefreshableView().setSelection(0);
			}
		}else{
			// An empty page 3 resets pageNo to 2, so the next pull-up asks for page 3 again. An
			// empty page 0 empties the list.
			if(pageNo>0){
				pageNo--;
			}else{
				items.clear();
			}
			listAdapter.notifyDataSetChanged();
			showToastMsg("暂无更多数据");
		}
		
	}
	
	
	/**
	 * 弹出评论的输入框
	 * @param itemView: 发评论的item视图
	 * @param height: item的高度
	 */
	private void inputComment(final View itemView, final int height) {
		// Acts only while the box is hidden, so repeated requests do not wipe text already typed.
		if (articleReplyBox.getVisibility() == View.GONE) {
			commentEdit.setText("");
			articleReplyBox.setVisibility(View.VISIBLE);
			// The keyboard is shown only when the layout check has not already detected it.
			if(!inputIsShowing)
				InputUtil.showSoftInput(QuanActivity.this, commentEdit);
			// The shared commentSend's target user decides the hint: a non-empty name gives
			// "回复name:", anything else gives "评论".
			if (ISConstant.commentSend.getToUser()!=null&&ISConstant.commentSend.getToUser().getUserName()!=null&&!ISConstant.commentSend.getToUser().getUserName().equals("")) {
				commentEdit.setHint("回复"+ISConstant.commentSend.getToUser().getUserName()+":");
			}else {
				commentEdit.setHint("评论");
			}
			commentEdit.requestFocus();
		}
	}
	
	/**
	 * 发评论
	 * @param position: 发评论的item的位置
	 */
	private void sendComment(int position){
		String commentContent=commentEdit.getText().toString();
		// Empty text is rejected with a toast and the box stays open.
		if(commentContent.equals("")){
			Toast.makeText(QuanActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
		}else{
			// If commentSend is null, nothing is sent and the box stays open.
			if (ISConstant.commentSend!=null) {
				ISConstant.commentSend.setContent(commentContent);
				ISConstant.commentSend.setSendUser(thisUser);
				// The position is passed through so the addComment callback can find the matching
				// entry in items.
				p.addComment(ISConstant.commentSend, position);
				if (articleReplyBox.getVisibility() == View.VISIBLE) {
					commentEdit.setText("");
					articleReplyBox.setVisibility(View.GONE);
					if (inputIsShowing) {
						InputUtil.hideSoftInput(QuanActivity.this, commentEdit);
					}
				}
			}
		}
	}

	@Override
	public void showAreaPopupWindow(ArrayList<Map<String, Object>> mList) {
		oList = mList;
		
		// Stays 0 when no entry has cl_id "-1", so the first area is chosen.
		int temp = 0;
		// 遍历找各个区域和“全部”
		for (int i = 0; i < mList.size(); i++) {
			if ("-1".equals((String) mList.get(i).get("cl_id"))) {
				temp = i;
				break;
			}
		}

		cl_id = (String) oList.get(temp).get("cl_id");
		selectArea = temp;

		title.setText((String) oList.get(temp).get("strList"));
		title.setImageInView(2, R.drawable.quan_select);
		title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is shifted right by a quarter of the title width, and its width is the
				// screen width / 2.5, e.g. 1080 / 2.5 = 432 px.
				showPopupWindow(title.getWidth() / 4, 0, 2.5f);
				title.setImageInView(2, R.drawable.quan_close);
			}
		});
		pageNo=0;
		// First list request, made once the areas have arrived.
		p.getQuanList(cl_id, pageNo, thisUser.getUserId());
	}

	/**
	 * 显示区域列表
	 */
	private void showPopupWindow(int xoff, int yoff, float widthNum) {
		
		// A new ListView and PopupWindow are built on each tap; the popupWindow field points to
		// the latest one, which clickListener dismisses.
		ListView listview = new ListView(this);
		PopNoImageAdapter noImageAdapter=new PopNoImageAdapter(oList, this);
		listview.setAdapter(noImageAdapter);
		noImageAdapter.setSelect(selectArea);
		listview.setOnItemClickListener(clickListener);

		listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listview.setBackgroundResource(R.drawable.pop_bg);
		listview.setDividerHeight(0);

		popupWindow = new PopupWindow(this);
		listview.measure(0, 0); 
		@SuppressWarnings("deprecation")
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int Width = windowManager.getDefaultDisplay().getWidth();
		int Height = (int) (windowManager.getDefaultDisplay().getHeight() * 0.6);
		// Wraps content unless the rows add up to more than 60% of the screen height, e.g. 1152 px
		// on a 1920 px display, which becomes the cap.
		if (getListHeight(listview) <= Height) {
			popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT); 
		} else {
			popupWindow.setHeight(Height);
		}
		popupWindow.setWidth((int) (Width / widthNum));
		// A background drawable is set so that outside touches can dismiss the popup on older
		// platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); 
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(listview);

		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Swaps the title icon back from quan_close to quan_select, however the popup was
				// closed.
				title.setImageInView(2, R.drawable.quan_select);
			}
		});
		popupWindow.showAsDropDown(title, xoff, yoff);
	}
	
	/**
	 * Builds and measures every adapter row without constraints and sums their heights; a null
	 * adapter gives 0. Divider height is not counted.
	 */
	private int getListHeight(ListView listView) {

		int totalHeight = 0;
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return totalHeight;
		}

		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			totalHeight += listItem.getMeasuredHeight();
		}

		return totalHeight;
	}
	
	@Override
	public void setHeadView() {
		ListView listview=mListView.getRefreshableView();
		View headerView=View.inflate(this, R.layout.quan_list_head, null);
		ImageView userHead=(ImageView) headerView.findViewById(R.id.user_head);
		TextView userNameView=(TextView) headerView.findViewById(R.id.tv_user_name);
		TextView addShuoshuo=(TextView) headerView.findViewById(R.id.add_btn);
		userNameView.setText(thisUser.getUserName());
		ImageView flagView=(ImageView) headerView.findViewById(R.id.iv_parents_flag);
		// An id containing "F" shows the parent flag.
		if (userID.contains("F")) {
			flagView.setVisibility(View.VISIBLE);
		}else {
			flagView.setVisibility(View.GONE);
		}
		// Loads the same URL that onCreate put into thisUser's head path, cropped to a circle with
		// a 1-pixel white border.
		Glide.with(this).load(getHeadImg(schoolIP, dbName, userID)).centerCrop()
		.placeholder(R.drawable.ease_default_avatar)
		.transform(new GlideCircleColorTransform(this, 1, getResources().getColor(R.color.white)))
		.diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.into(userHead);
		addShuoshuo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				QuanUploadActivity.startActivity(QuanActivity.this, oList);
			}
		});
		userHead.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToUserInfo(thisUser);
			}
		});
		listview.addHeaderView(headerView);
	}
	
	/**
	 * The path depends on userID length. A 4-character id gives a teacher photo. A 7-character id
	 * gives a student photo under its first three characters, e.g. "1234567" becomes
	 * /photo/student/123/1234567.jpg. A longer id is cut to its first seven characters. Any other
	 * length returns "".
	 */
	private String getHeadImg(String schoolIP, String dbName, String userID) {
		String headImgUrl = "";
		if (userID.length() == 4) {
			headImgUrl = schoolIP + "/data/" + dbName + "/photo/teacher/" + userID + ".jpg";
		} else if (userID.length() == 7) {
			String threeip = userID.substring(0, 3);
			headImgUrl = schoolIP + "/data/" + dbName + "/photo/student/" + threeip + "/" + userID + ".jpg";
		} else if (userID.length() > 7) {
			String threeip = userID.substring(0, 3);
			String threeipand = userID.substring(0, 7);
			headImgUrl = schoolIP + "/data/" + dbName + "/photo/student/" + threeip + "/" + threeipand + ".jpg";
		}

		return headImgUrl;
	}
	
	@Override
	public void RefreshComplete() {
		// Only a refresh started by a pull gesture is completed, which also reopens onRefresh.
		if(isRefreshing){
			mListView.onRefreshComplete();
			isRefreshing = false;
		}
		
	}

	/**
	 * Opens ISFirstWebviewActivity on the view gotoHxSingleChat.view, passing the user's id, nick,
	 * an empty image URL and the encoded app key as a query string. The id must contain "_", as
	 * thisUser's does.
	 */
	private void goToUserInfo(QuanUser user){
		String huanxinAppKey="";
		String myImageUrl="";
		try {
			// UTF-8 is always supported, so the catch exists only for the checked exception.
			huanxinAppKey=URLEncoder.encode("YOUR_EASEMOB_APP_KEY", "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		ISApplication app=(ISApplication)getApplication();
		if(app!=null){
			String username=user.getUserId();//环信id
			String userid=user.getUserId().split("_")[1];
			String userNick=ISStringUtil.getChatNameParam(userid, user.getUserName());//环信UserNick
			
			Intent intent=new Intent(this,ISFirstWebviewActivity.class);
			intent.putExtra("viewname", "gotoHxSingleChat.view");
			intent.putExtra("param", "&huanxinID="+username+"&huanxinNick="+userNick+"&huanxinImg="+myImageUrl+"&appkey="+huanxinAppKey);
			startActivity(intent);
		}
		
	}

	@Override
	public void addComment(QuanComment comment,int position) {
		// Appends to the comments of the item at the position sendComment passed along, then
		// clears the shared ISConstant.commentSend.
		items.get(position).getComments().add(comment);
		listAdapter.notifyDataSetChanged();
		ISConstant.commentSend=null;
	}
	
	/**
	 * Launches the activity with the isrefresh extra that onNewIntent reads.
	 */
	public static void startActivity(Context context,boolean isrefresh){
		Intent intent=new Intent(context, QuanActivity.class);
		intent.putExtra("isrefresh", isrefresh);
		context.startActivity(intent);
	}

}
