/*
 * Android screen for composing a post of up to 300 characters of text and up to nine images, which
 * it hands to a presenter for upload. Images come from the camera or gallery through a popup, or
 * come back edited from a preview screen. Their paths are kept in selectPaths, which the grid
 * adapter displays, with a trailing "add_flag" entry while fewer than nine are chosen. The size
 * field tracks the real image count and limits further picks. A global layout listener keeps
 * inputIsShowing current, and showHideInput relies on it. Both the title back button and the back
 * key go through the same confirm-exit dialog.
 */
package com.example.xinfengis.activities.quan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.PhotoPreviewActivity;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.galleryfinal.utils.DataHolder;

import com.example.xinfengis.ISMsgConstant;
import com.example.xinfengis.ISConstant;
import com.example.xinfengis.R;
import com.example.xinfengis.adapter.quan.AddGridAdapter;
import com.example.xinfengis.base.BaseMVPActivity;
import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.presenter.QuanUploadPresenter;
import com.example.xinfengis.utils.tool.InputUtil;
import com.example.xinfengis.utils.ui.GridViewInListUtil;
import com.example.xinfengis.utils.ui.ImageTextViewUtil;
import com.example.xinfengis.utils.ui.NaviBarUtil;
import com.example.xinfengis.utils.ui.QuanPhotoPopuwindowUtil;
import com.example.xinfengis.view.IQuanUploadView;
import com.example.xinfengis.xinfengis.ISApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 小圈--->发表页面
 */
public class QuanUploadActivity extends
		BaseMVPActivity<IQuanUploadView, QuanUploadPresenter> implements
		IQuanUploadView {
	private LinearLayout layout;// 标题背景颜色
	private String navicolor;
	// 界面定义
	private Button uploadQuan;// 上传按钮
	/**
	 * Number of real images, not counting the "add_flag" entry, or 9 when full; for example, three
	 * paths plus the flag give 3, so the gallery may add at most 6 more.
	 */
	private int size;
	private GridViewInListUtil gridView;
	/**
	 * The adapter holds this same list object, so every update clears and refills it in place and
	 * then calls notifyDataSetChanged rather than replacing the reference.
	 */
	private ArrayList<String> selectPaths = new ArrayList<String>();// 拍照或者选取的图片之路径
	/**
	 * Camera and gallery results are appended to this list, while a preview result replaces the
	 * reference with the list held by DataHolder.
	 */
	private ArrayList<PhotoInfo> selectPhotoInfo = new ArrayList<PhotoInfo>();// 选取的照片信息
	private EditText inpuText; // 小目标文本输入框
	private AddGridAdapter adapter;// 上传照片配置器
	private TextView numLimitTv;// 实时显示字数

	private String schoolIP;// 当前用户所存在的域名
	private String schoolID;// 当前用户所在学校id
	private String userID; // 当前用户personID
	private ISApplication app; // 全局应用
	private QuanPhotoPopuwindowUtil popuwindows;
	private ImageTextViewUtil titleView;
	/**
	 * Height difference threshold in pixels between the window's root view and the content layout.
	 */
	private final int NORMAL_DIFF = 300; // 高度差超过此值即认定为弹出键盘
	private boolean inputIsShowing = false;
	private ImageButton backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate; createPersenter passes this value to the presenter.
		schoolIP = ISConstant.HTML5_PREFIX;
		super.onCreate(savedInstanceState);
		// 设置窗体
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_upload_quan);
		// 布局文件都加载进来了,开始导航栏透明化处理, 沉浸式
		NaviBarUtil.initSystemBar(this);
		// Starts the grid with only the add tile, matching size 0.
		selectPaths.add("add_flag");
		size = 0;
		// View控件初始化
		findViews();
		// 事件监听初始化.

		setListener();
		// 获取全局对象
		app = (ISApplication) getApplication();
		LoginResultInfoBean loginInfo = app.getLoginInfo();
		// 初始化必要数据
		schoolID = loginInfo.getSchoolID();
		userID = loginInfo.getUserID();
		// 设置title颜色
		navicolor = loginInfo.getNavicolor();
		// A colour such as "0x3F51B5" becomes "#3F51B5", the form Color.parseColor accepts; null
		// or other formats fall back to the default colour resource.
		if (navicolor != null && navicolor.contains("0x")) {
			navicolor = navicolor.replace("0x", "#");
			layout.setBackgroundColor(Color.parseColor(navicolor));
		} else {
			// 使用默认颜色
			layout.setBackgroundColor(getResources().getColor(
					R.color.zhuangtailan));
		}
	}

	private void findViews() {
		// 标题栏
		titleView = (ImageTextViewUtil) findViewById(R.id.title);
		backBtn = (ImageButton) findViewById(R.id.titleBack);
		layout = (LinearLayout) findViewById(R.id.title_layout);
		titleView.setText("发表说说");
		numLimitTv = (TextView) findViewById(R.id.num_limit);
		inpuText = (EditText) findViewById(R.id.et_quan_content);
		uploadQuan = (Button) findViewById(R.id.btn_upload_quan);
		// GridView表格
		gridView = (GridViewInListUtil) findViewById(R.id.gd_quan_images);
		// The adapter is built on selectPaths, so the listeners below change the grid by editing
		// that list.
		adapter = new AddGridAdapter(selectPaths, this);
		gridView.setAdapter(adapter);
	}

	// 初始化界面监听
	private void setListener() {
		// 上传按钮功能
		uploadQuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				upload();
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogWithTwoBtn("退出编辑", "是否退出此次编辑？", "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}, "确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Finishes first and then hides the keyboard, which only acts if
								// the layout listener last saw it open.
								finish();
								showHideInput(false);
							}
						});
			}
		});
		// onTextChanged records where the latest edit inserted text, and afterTextChanged uses
		// that range to undo an edit that passes 300 characters. For example, pasting 5 characters
		// into 298 gives 303, so characters 298 to 303 are deleted, leaving 298.
		inpuText.addTextChangedListener(new TextWatcher() {
			private CharSequence newStr;
			private int oldStart;
			private int oldCount;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				newStr = s;
				oldCount = count;
				oldStart = start;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (newStr.length() > 300) {
					showToastMsg(R.string.toast_long_out_quanzi);
					// 当长度大于300的时候，提示，并删除新输入的字符串
					s.delete(oldStart, oldStart + oldCount);
					// Setting the text runs this watcher again; on that pass the length is within
					// the limit, so only the counter is refreshed.
					inpuText.setText(s);
				}
				numLimitTv.setText(s.length() + "/300");
				// The counter turns red at exactly 300 characters as well as above, and grey
				// otherwise.
				if (s.length() >= 300) {
					numLimitTv.setTextColor(Color.RED);
				} else {
					numLimitTv.setTextColor(Color.rgb(153, 153, 153));
				}
			}

		});

		// 选择照片功能
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showHideInput(false);
				// Tapping the "add_flag" tile opens the source picker, and any other tile opens
				// the preview at that index. The photo list is passed through the DataHolder
				// singleton, and onActivityResult reads it back.
				if (adapter.getItem(position).equals("add_flag")) {
					// 添加图片

					showPop();
				} else {
					Intent intent = new Intent(QuanUploadActivity.this,
							PhotoPreviewActivity.class);
					intent.putExtra("isSelect", false);
					intent.putExtra("page", position);
					DataHolder.getInstance().setPhotoInfoList(selectPhotoInfo);
					startActivityForResult(intent, ISMsgConstant.REQUEST_CODE_PREVIEW);
				}
			}
		});
		final View root = findViewById(R.id.ll_upload);
		root.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						// 比较Activity根布局与当前布局的大小
						int heightDiff = root.getRootView().getHeight()
								- root.getHeight();
						// Compares the window root's height with the content's height; for example
						// 1920 − 1100 = 820 is above 300, so the keyboard counts as shown.
						if (heightDiff > NORMAL_DIFF) {
							// 大小超过NORMAL_DIFF，为打开状态
							inputIsShowing = true;

						} else {
							// 大小未超过NORMAL_DIFF，为关闭状态
							inputIsShowing = false;
						}
					}
				});
	}

	// 滚动到指定位置
	protected void scrollVertical(final ScrollView scrollView, final int to) {

		// Posted with a 100 ms delay on the scroll view's thread instead of scrolling immediately.
		scrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0, to);

			}
		}, 100);

	}

	// 滚动使提交按钮显示出来
	protected void scrollToShowSubmitBtn(final ScrollView scrollView) {
		// 设置模式， adjust_resize 键盘弹出时调整页面大小
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Switches the window to adjust-resize, then scrolls to the scroll view's own height after
		// a total delay of about 200 ms, once for this post and once inside scrollVertical.
		scrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollVertical(scrollView, scrollView.getHeight());
			}
		}, 100);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity only closes if the dialog's
		// confirm button calls finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialogWithTwoBtn("退出编辑", "是否退出此次编辑？", "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
							showHideInput(false);
						}
					});
			// 由对话框决定是否退出
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showPop() {
		// A new popup is built on every tap, and each button handled by itemsOnClicks dismisses
		// it.
		popuwindows = new QuanPhotoPopuwindowUtil(this, itemsOnClicks);
		popuwindows.showAtLocation(titleView, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ISMsgConstant.REQUEST_CODE_PREVIEW:
				// The preview screen may have removed photos, so the path list is rebuilt from the
				// returned list, and paths without a supported extension are skipped with a toast.
				selectPhotoInfo = DataHolder.getInstance().getPhotoInfoList();
				selectPaths.clear();
				for (int i = 0; i < selectPhotoInfo.size(); i++) {
					if (!isBitmap(selectPhotoInfo.get(i).getPhotoPath())) {
						showToastMsg("暂不支持部分格式的图片,已智能过滤");
					} else {
						selectPaths.add(selectPhotoInfo.get(i).getPhotoPath());
					}
				}
				// Fewer than nine paths keep the add tile and set size to the count; for example,
				// 4 paths give 4 plus the flag, while 9 paths give no flag and size 9.
				if (selectPaths.size() < 9) {
					selectPaths.add("add_flag");
					size = selectPaths.size() - 1;
				} else {
					size = 9;
				}
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}

		}
		// The superclass still receives every result, including non-OK ones and other request
		// codes.
		super.onActivityResult(requestCode, resultCode, data);

	}

	// 上传相关功能初始化
	private void upload() {
		// Rejects a post only when the text is empty and no photos are held; text alone or photos
		// alone pass. The 300-character check repeats the watcher's limit.
		if (inpuText.getText().toString().equals("")
				&& (selectPhotoInfo == null || selectPhotoInfo.size() == 0)) {
			showToastMsg(R.string.toast_null_quanzi);
		} else if (inpuText.getText().toString().length() > 300) {
			showToastMsg(R.string.toast_long_out_quanzi);
		} else {
			p.uploadQuanzi(schoolID + "_" + userID, "-2", inpuText
					.getText().toString(), selectPaths);
		}

	}

	// 显示警示消息框
	@Override
	public void showDialogWithTwoBtn(final String titleStr,
			final String messageStr, final String negativeStr,
			final DialogInterface.OnClickListener negativeListener,
			final String positiveStr,
			final DialogInterface.OnClickListener positiveListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleStr).setMessage(messageStr)
				.setNegativeButton(negativeStr, negativeListener)
				.setPositiveButton(positiveStr, positiveListener).create()
				.show();
	}

	@Override
	public void showDialogFromArea(final ArrayList<Map<String, Object>> oList,
			final String title) {
		// Each option label is taken from a map's "strList" value, and the chosen map's "cl_id" is
		// sent as the second upload argument in place of the "-2" used by upload().
		CharSequence items[] = new CharSequence[oList.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = (CharSequence) oList.get(i).get("strList");
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int position) {
				String clid = (String) oList.get(position).get("cl_id");
				// 回调函数，上传
				p.uploadQuanzi(schoolID + "_" + userID, clid,
						inpuText.getText().toString(), selectPaths);
			}
		});
		builder.create();
		builder.show();

	}

	@Override
	public void showHideInput(boolean needShow) {
		// Calls InputUtil only when the requested state differs from what the layout listener last
		// measured.
		if (needShow) {
			// 如果输入框没开启, 则调用showSoftInPut()方法
			if (!inputIsShowing) {
				InputUtil.showSoftInput(this, inpuText);
			}
		} else {
			if (inputIsShowing) {
				// 如果输入框开启, 则调用hideSoftInput()方法
				InputUtil.hideSoftInput(this, inpuText);
			}
		}
	}

	@Override
	public void onUploadSuccess() {
		showToastMsg(R.string.toast_upload_succ);
		finish();
		// 如果当前虚拟键盘还显示, 则隐藏
		showHideInput(false);
		QuanActivity.startActivity(this,true);
	}

	@Override
	public QuanUploadPresenter createPersenter() {
		return new QuanUploadPresenter(this, schoolIP);
	}

	/**
	 * 获取调用当前Activity的入口
	 *
	 * @param context
	 * @param oList
	 */
	public static void startActivity(Context context,
			ArrayList<Map<String, Object>> oList) {
		// The list is passed as a Serializable extra, so its maps and their values must be
		// serializable when the intent is sent.
		Intent in = new Intent(context, QuanUploadActivity.class);
		in.putExtra("oList", oList);
		context.startActivity(in);
	}

	/**
	 * 以下方法为照片选取的实现, 回调
	 */

	// 相册模式
	private View.OnClickListener itemsOnClicks = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_take_photo:
				popuwindows.dismiss();
				// Refuses to open the camera once nine images are held.
				if ((9 - size) <= 0) {
					showToastMsg("抱歉,已达到最大数量");
					return;
				}

				GalleryFinal.openCamera(ISMsgConstant.REQUEST_CODE_CAMERA,
						new GalleryFinal.OnHanlderResultCallback() {
							@Override
							public void onHanlderSuccess(int reqeustCode,
									List<PhotoInfo> resultList) {
								// Camera results are appended, and all paths are rebuilt from the
								// full info list without the extension filter used for gallery
								// picks.
								selectPhotoInfo.addAll(resultList);
								selectPaths.clear();
								for (int i = 0; i < selectPhotoInfo.size(); i++) {
									selectPaths.add(selectPhotoInfo.get(i)
											.getPhotoPath());
								}
								if (selectPaths.size() < 9) {
									selectPaths.add("add_flag");
									size = selectPaths.size() - 1;
								} else {
									size = 9;
								}
								adapter.notifyDataSetChanged();
							}

							@Override
							public void onHanlderFailure(int requestCode,
									String errorMsg) {
								Log.e("QuanUploadActivity", "error:" + errorMsg);
								showToastMsg("对不起,拍照失败,请重试");
							}
						});
				break;
			case R.id.btn_pick_photo:
				popuwindows.dismiss();
				if ((9 - size) <= 0) {
					showToastMsg("抱歉,已达到最大数量");
					return;
				}
				FunctionConfig.Builder builder = new FunctionConfig.Builder();
				// The gallery selection limit is the remaining room; for example, size 3 allows 6.
				FunctionConfig config = builder.setMutiSelectMaxSize(9 - size)
						.build();
				GalleryFinal.openGalleryMuti(ISMsgConstant.REQUEST_CODE_GALLERY, config,
						new GalleryFinal.OnHanlderResultCallback() {
							@Override
							public void onHanlderSuccess(int reqeustCode,
									List<PhotoInfo> resultList) {
								selectPhotoInfo.addAll(resultList);
								selectPaths.clear();
								for (int i = 0; i < selectPhotoInfo.size(); i++) {
									if (!isBitmap(selectPhotoInfo.get(i)
											.getPhotoPath())) {
										showToastMsg("暂不支持部分格式的图片,已智能过滤");
										// remove(i--) steps the index back so that the element
										// shifted into slot i is checked next; the filtered photo
										// also leaves selectPhotoInfo, keeping both lists aligned.
										selectPhotoInfo.remove(i--);
									} else {
										selectPaths.add(selectPhotoInfo.get(i)
												.getPhotoPath());
									}
								}
								if (selectPaths.size() < 9) {
									selectPaths.add("add_flag");
									size = selectPaths.size() - 1;
								} else {
									size = 9;
								}
								adapter.notifyDataSetChanged();
							}

							@Override
							public void onHanlderFailure(int requestCode,
									String errorMsg) {
								Log.e("QuanUploadActivity", "失败:" + errorMsg);
								showToastMsg("对不起,打开相册失败,请重试");
							}
						});
				break;
			case R.id.btn_cancel:
				popuwindows.dismiss();
				break;

			default:
				break;
			}
		}

	};// popuwindow选择器设置

	// 支持格式:jpg,jpeg,gif,bmp,png
	public boolean isBitmap(String imagePath) {

		// Returns true once any listed extension appears anywhere in the path. The match is
		// case-sensitive, so "a.Jpg" fails while "x.png.tmp" passes. An empty path runs the loop
		// without a match and returns false.
		boolean isBitmap = true;
		String[] imgType = { ".jpg", ".JPG", ".jpeg", ".JPEG", ".gif", ".GIF", ".bmp",
				".BMP", ".png", ".PNG" };

		for (int i = 0; i < imgType.length; i++) {
			if (imagePath.contains(imgType[i])) {
				isBitmap = true;
				break;
			} else {
				isBitmap = false;
			}
		}
		return isBitmap;
	}
}
