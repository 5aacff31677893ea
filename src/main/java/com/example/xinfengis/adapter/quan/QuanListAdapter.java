/*
 * Binds a list of feed posts to rows, each showing the sender's avatar and name, HTML content,
 * relative send time, images, likes and comments. It also handles liking, commenting, and deleting
 * the user's own posts and comments. getView fills a recycled row and wires its click listeners.
 * Each row also creates a Handler that receives a delayed single-image load and comment taps
 * forwarded through the comment adapter. Likes and deletions change the in-memory list at once and
 * then post to the school server on a background thread; only a failed like is rolled back.
 * Starting a comment does not edit data here: it stores a draft in ISConstant.commentSend and
 * sends MSG_INPUT_COMMENT to the caller's handler with the anchor view, its height and the row
 * position.
 */
package com.example.xinfengis.adapter.quan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.example.xinfengis.ISMsgConstant;
import com.example.xinfengis.ISConstant;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.myis.ISFirstWebviewActivity;
import com.example.xinfengis.activities.quan.QuanConterActivity;
import com.example.xinfengis.activities.tool.BigPhotoViewActivity;
import com.example.xinfengis.bean.jsonbean.FlagJsonBean;
import com.example.xinfengis.bean.quan.ImageBean;
import com.example.xinfengis.bean.quan.QuanComment;
import com.example.xinfengis.bean.quan.QuanItem;
import com.example.xinfengis.bean.quan.QuanUser;
import com.example.xinfengis.bean.quan.ZanEntity;
import com.example.xinfengis.utils.tool.ISStringUtil;
import com.example.xinfengis.utils.ui.GridViewInListUtil;
import com.example.xinfengis.utils.ui.NoScrollListViewUtil;
import com.example.xinfengis.xinfengis.ISApplication;
import com.google.gson.Gson;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Adapter for the post list; every row is rebuilt from its QuanItem on each getView call, so local
 * edits to an item followed by notifyDataSetChanged redraw the row.
 */
public class QuanListAdapter extends BaseAdapter {

	/**
	 * Same list object the caller passed in, so the post removal in the delete dialog also changes
	 * the caller's list.
	 */
	private ArrayList<QuanItem> mList;
	private Activity context;
	private LayoutInflater inflater;
	/**
	 * Server base address; each request URL is this prefix plus a method path read from string
	 * resources.
	 */
	private String schoolIp;
	/**
	 * Current user, compared by userId to decide which posts and comments show delete controls and
	 * which like entry belongs to this user.
	 */
	private QuanUser thisUser;
	/**
	 * Caller's handler; it receives MSG_INPUT_COMMENT with arg1 = measured anchor height, arg2 =
	 * row position and obj = anchor view, after a draft is placed in ISConstant.commentSend.
	 */
	private Handler mHandler;

	public QuanListAdapter(ArrayList<QuanItem> mList, Activity context,
			String schoolIp, QuanUser thisUser,Handler mHandler) {
		this.mList = mList;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.schoolIp = schoolIp;
		this.thisUser = thisUser;
		this.mHandler=mHandler;
		
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final QuanItem item = mList.get(position);
		// Created on the UI thread during getView, so messages posted from the Timer thread below
		// are handled on the UI thread. It captures this row's item, so it always acts on the post
		// bound at creation time.
		@SuppressLint("HandlerLeak") final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ISMsgConstant.CHANGE_IMAGE_SIZE:
					ImageView imageView=(ImageView) msg.obj;
					// Skips the Glide load while the activity window lacks focus; the view then
					// keeps whatever it showed before.
					if (context.hasWindowFocus()) {
						Glide.with(context)
								.load(item.getImagePaths().get(0).getPath())
								.placeholder(R.drawable.quan_loading_img)
								.error(R.drawable.noimg).centerCrop()
								.thumbnail(0.5f).into(imageView);
					}
					break;
				// arg1 is read as an index into this item's comment list, and obj is the tapped
				// view that anchors the popup or input.
				case ISMsgConstant.MSG_INPUT_COMMENT://评论评论
					final View view=(View) msg.obj;
					final int pos=msg.arg1;
					final QuanUser toUser=item.getComments().get(pos).getSendUser();
					// Tapping one's own comment offers deletion instead of a reply; the break
					// inside this branch skips the reply code below.
					if (toUser.getUserId().equals(thisUser.getUserId())) {
						TextView deleteText=new TextView(context);
						final PopupWindow popupWindow=new PopupWindow(context);
						deleteText.setText("删除");
						deleteText.setTextColor(context.getResources().getColor(R.color.white));
						deleteText.setPadding(10, 5, 10, 5);
						deleteText.setBackgroundResource(R.drawable.delete_bg);
						deleteText.setGravity(Gravity.CENTER);
						deleteText.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The server request is fired first, but the local removal and
								// redraw happen at once without waiting for its result; a failed
								// request only shows a toast.
								deleteComment(item.getComments().get(pos).getId());
								item.getComments().remove(pos);
								notifyDataSetChanged();
								popupWindow.dismiss();
							}
						});
						popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
						popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
						// A background drawable is set so that the outside-touchable and focusable
						// settings can dismiss the popup on an outside tap.
						popupWindow.setBackgroundDrawable(new BitmapDrawable());
						popupWindow.setOutsideTouchable(true);
						popupWindow.setFocusable(true);
						popupWindow.setContentView(deleteText);
						// Offsets the popup right by width/2.5 and up by four heights, e.g. a
						// 500×40 px view gives x = 200 and y = -160, placing it above the tapped
						// comment.
						popupWindow.showAsDropDown(view, (int)(view.getWidth()/2.5), -view.getHeight()*4);
						break;
					}
					// Reply draft addressed to the comment's sender; the receiver of mHandler
					// reads it from the shared static field.
					QuanComment quanComment=new QuanComment();
					quanComment.setSendTime(new Date());
					quanComment.setToUser(toUser);
					quanComment.setTalkId(item.getId());
					ISConstant.commentSend=quanComment;
					
					
					Message message=new Message();
					message.what=ISMsgConstant.MSG_INPUT_COMMENT;
					// measure(0, 0) uses unspecified specs so the view reports its natural height
					// even if it has not been laid out.
					view.measure(0, 0);
					int height=view.getMeasuredHeight();
					message.arg1=height;
					message.arg2=position;
					message.obj=view;
					mHandler.sendMessage(message);
					break;
				}
				super.handleMessage(msg);
			}
		};
		ViewHolder holder;
		// Rows are inflated once and their child views cached in a ViewHolder tag; recycled rows
		// reuse them, so every branch below must set visibility both ways.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.quanzi_list_item, parent, false);
			holder.sendUserHead = (ImageView) convertView.findViewById(R.id.img_head);
			holder.flagView = (ImageView) convertView.findViewById(R.id.iv_parents_flag);
			holder.sendUserText = (TextView) convertView.findViewById(R.id.user_name);
			holder.contentText = (TextView) convertView.findViewById(R.id.text_content);
			holder.contentImage = (ImageView) convertView.findViewById(R.id.iv_content);
			holder.sendTimeText = (TextView) convertView.findViewById(R.id.text_time);
			holder.imageGrid = (GridViewInListUtil) convertView.findViewById(R.id.grid_shuoshuo_images);
			holder.imageView = (ImageView) convertView.findViewById(R.id.shuoshuo_image_one);
			holder.sendCommentBtn = (TextView) convertView.findViewById(R.id.add_comment_btn);
			holder.praiseBtn = (TextView) convertView.findViewById(R.id.praise_btn);
			holder.praiseInfo = (TextView) convertView.findViewById(R.id.tv_praise);
			holder.lineView = convertView.findViewById(R.id.line_view);
			holder.commentSanjiao = (ImageView) convertView.findViewById(R.id.flag_sanjiao);
			holder.commentList = (NoScrollListViewUtil) convertView.findViewById(R.id.list_comment);
			holder.deleteQuanzi = (TextView) convertView.findViewById(R.id.delete_quanzi);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
//		显示头像
		String headUrl=item.getSendUser().getHeadPath();
		EaseUserUtils.setISUserAvater(context, headUrl, holder.sendUserHead);
//		是否是家长
		if (item.getSendUser().getUserId().contains("F")) {
			holder.flagView.setVisibility(View.VISIBLE);
		} else {
			holder.flagView.setVisibility(View.GONE);
		}
//		显示用户名
		holder.sendUserText.setText(item.getSendUser().getUserName());
//		显示文字内容
		holder.contentText.setText(Html.fromHtml(item.getContent(),new MyImageGetter(holder.contentImage),null));
//		显示发说时间
		holder.sendTimeText.setText(getSendTime(item.getTime()));
//		显示图片
		if (item.getImagePaths().size() == 1) {
			holder.imageView.setVisibility(View.VISIBLE);
			holder.imageGrid.setVisibility(View.GONE);
			LayoutParams linearParams =(LayoutParams) holder.imageView.getLayoutParams();
			// Taller-than-wide images get a fixed 120 dp width, e.g. at density 2 a 600×900 image
			// becomes 240×360 px. The height is capped at 0.618 of the display height, about 1186
			// px on a 1920 px display.
			if (item.getImagePaths().get(0).getHeight()>item.getImagePaths().get(0).getWidth()) {
				//高图
				linearParams.width=dip2px(120);
				linearParams.height=(int) (dip2px(120)*((double)item.getImagePaths().get(0).getHeight()/item.getImagePaths().get(0).getWidth()));
				if (linearParams.height>context.getWindowManager().getDefaultDisplay().getHeight()*0.618) {
					linearParams.height=(int)(context.getWindowManager().getDefaultDisplay().getHeight()*0.618);
				}
				holder.imageView.setLayoutParams(linearParams);
			}else {
				//宽图
				linearParams.width=(int) (0.618*(context.getWindowManager().getDefaultDisplay().getWidth()-dip2px(50)));
				linearParams.height=(int) (0.618*(context.getWindowManager().getDefaultDisplay().getWidth()-dip2px(50))*((double)item.getImagePaths().get(0).getHeight()/item.getImagePaths().get(0).getWidth()));
				holder.imageView.setLayoutParams(linearParams);
			}
			//延迟显示图片
			final ViewHolder timerHolder=holder;
			// The load of the single image is deferred 100 ms by a one-shot Timer. Its task posts
			// CHANGE_IMAGE_SIZE to the row handler with the image view, then cancels the timer so
			// its thread ends.
			final Timer timer=new Timer();
			TimerTask task=new TimerTask() {
				
				@Override
				public void run() {
					Message msg=new Message();
					msg.what=ISMsgConstant.CHANGE_IMAGE_SIZE;
					msg.obj=timerHolder.imageView;
					msg.arg1=position;
					handler.sendMessage(msg);
					timer.cancel();
				}
			};
			timer.schedule(task, 100);
		} else {
			holder.imageView.setVisibility(View.GONE);
			holder.imageGrid.setVisibility(View.VISIBLE);
			GridAdapter gridAdapter = new GridAdapter(item.getImagePaths(), context);
			holder.imageGrid.setAdapter(gridAdapter);
		}

//		点赞
		if (item.getPrasses()==null||item.getPrasses().size()<=0) {
//			没有赞
			holder.praiseBtn.setBackgroundResource(R.drawable.shape_gray_frame);
			holder.praiseBtn.setTextColor(Color.rgb(153, 153, 153));
			holder.praiseBtn.setText("点赞");
			holder.praiseInfo.setVisibility(View.GONE);
			holder.lineView.setVisibility(View.GONE);

			if (item.getComments()!=null&&item.getComments().size()>0) {
				holder.commentSanjiao.setVisibility(View.VISIBLE);
			}else {
				holder.commentSanjiao.setVisibility(View.GONE);
			}
		}else {
//			有赞
			ArrayList<ZanEntity> praiseLiist = item.getPrasses();
			if (item.isiIsZan()) {
//				自己赞过
				holder.praiseBtn.setBackgroundResource(R.drawable.shape_red_frame);
				holder.praiseBtn.setTextColor(Color.rgb(238, 44, 44));
				holder.praiseBtn.setText("已赞");
			}else {
				holder.praiseBtn.setBackgroundResource(R.drawable.shape_gray_frame);
				holder.praiseBtn.setTextColor(Color.rgb(153, 153, 153));
				holder.praiseBtn.setText("点赞");
			}
			StringBuilder sb=new StringBuilder();
			for(int i=0;i<praiseLiist.size();i++){
				// Only the first ten likers are named, but the count in the text uses the full
				// list size.
				if (i<10) {//  只显示10个
					QuanUser quanUser=praiseLiist.get(i).getZanUser();
					sb.append(quanUser.getUserName()+",");
				}
			}
			// Removes the trailing comma; the builder is non-empty here because this branch needs
			// at least one like.
			sb.deleteCharAt(sb.length()-1);
			String praiseUser=sb.toString();
			holder.praiseInfo.setVisibility(View.VISIBLE);
			holder.commentSanjiao.setVisibility(View.GONE);
			
			if (item.getComments()!=null&&item.getComments().size()>0) {
				holder.lineView.setVisibility(View.VISIBLE);
			}else {
				holder.lineView.setVisibility(View.GONE);
			}
			// Text is "name1,name2等N人已赞"; the spans below must match these character positions
			// exactly.
			SpannableString spannableString = new SpannableString(praiseUser+"等"+String.valueOf(praiseLiist.size())+"人已赞");
			String[] names=praiseUser.split(",");
			// Start of name i is the sum of earlier name lengths plus one comma each. For
			// "Li,Wang" the spans are Li [0,2) and Wang [3,7). Each span opens the user from the
			// same index in the like list.
			for (int i = 0; i < names.length; i++) {
				int start=0; int end=names[i].length();
				for (int j = 0; j < i; j++) {
					start+=names[j].length()+1;
					end+=names[j].length()+1;
				}
				spannableString.setSpan(new NoLineClickSpan(praiseLiist.get(i).getZanUser()), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#6E78A1")), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
			holder.praiseInfo.setText(spannableString);
			// LinkMovementMethod is what routes taps to the ClickableSpans; without it the names
			// would be colored but not clickable.
			holder.praiseInfo.setMovementMethod(LinkMovementMethod.getInstance());
			holder.praiseInfo.setFocusable(true); 
			holder.praiseInfo.requestFocus();
		}
//		评论list
		if (item.getComments()!=null&&item.getComments().size()>0) {
			holder.commentList.setVisibility(View.VISIBLE);
			// A fresh comment adapter is created on every bind and gets this row's handler, which
			// is how comment taps reach MSG_INPUT_COMMENT above.
			CommentAdapterNew commentAdapter = new CommentAdapterNew(item.getComments(),context,handler);
			holder.commentList.setAdapter(commentAdapter);
			holder.commentList.setBackgroundResource(R.drawable.quan_comment_bg);
		}else {
			holder.commentList.setVisibility(View.GONE);
		}

		//删除自己的圈子
		if (thisUser.getUserId().equals(item.getSendUser().getUserId())) {
			holder.deleteQuanzi.setVisibility(View.VISIBLE);
			holder.deleteQuanzi.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context)
					.setTitle("是否删除说说")
					.setMessage("确定要删除这条说说吗？")
					.setNegativeButton("取消",new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
						
					})
					.setPositiveButton("删除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The delete request is fired without waiting for its result, and the
							// post is removed from the shared list at once; on failure only a
							// toast appears and the post is not restored.
							deleteQuanzi(item.getId());
							mList.remove(item);
							notifyDataSetChanged();
							dialog.dismiss();
						}
					})
					.create()
					.show();
				}
			});
		}else{
			holder.deleteQuanzi.setVisibility(View.GONE);
		}


		// Final copies so the anonymous listeners can use the holder and position bound by this
		// getView call.
		final ViewHolder listenerHolder=holder;
		final int posTemp=position;
		holder.sendCommentBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				QuanComment quanComment=new QuanComment();
				quanComment.setSendTime(new Date());
				// A null recipient marks a top-level comment on the post, unlike the reply draft
				// built in the handler.
				quanComment.setToUser(null);
				quanComment.setTalkId(item.getId());
				ISConstant.commentSend=quanComment;
				
				//发送一个消息
				Message message=new Message();
				message.what=ISMsgConstant.MSG_INPUT_COMMENT;
				listenerHolder.sendCommentBtn.measure(0, 0);
				int height=listenerHolder.sendCommentBtn.getMeasuredHeight();
				message.arg1=height;
				message.arg2=posTemp;
				message.obj=listenerHolder.sendCommentBtn;
				// The caller's handler receives the button as anchor together with its measured
				// height and row position.
				mHandler.sendMessage(message);
			}
		});
		holder.praiseBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Called before the local toggle so addZan reads the pre-click state and sends
				// type "1" (cancel) or "0" (like).
				addZan(position);
				ArrayList<ZanEntity> praiseLiist = item.getPrasses();
				if (item.isiIsZan()) {
//					已赞，点击之后转为未赞
					listenerHolder.praiseBtn.setBackgroundResource(R.drawable.shape_gray_frame);
					listenerHolder.praiseBtn.setTextColor(Color.rgb(153, 153, 153));
					listenerHolder.praiseBtn.setText("点赞");
					item.setiIsZan(false);
					// Removes only the first like entry whose user id matches the current user;
					// breaking right after the removal avoids continuing the iteration over the
					// modified list.
					for (ZanEntity zanEntity : praiseLiist) {
						if (zanEntity.getZanUser().getUserId().equals(thisUser.getUserId())) {
							praiseLiist.remove(zanEntity);
							break;
						}
					}
				}else {
//					未赞，点击之后转为 已赞
					listenerHolder.praiseBtn.setBackgroundResource(R.drawable.shape_red_frame);
					listenerHolder.praiseBtn.setTextColor(Color.rgb(238, 44, 44));
					listenerHolder.praiseBtn.setText("已赞");
					item.setiIsZan(true);
					ZanEntity zanEntity=new ZanEntity();
					zanEntity.setMsgid(item.getId());
					zanEntity.setZanTime(new Date());
					zanEntity.setZanUser(thisUser);
					praiseLiist.add(zanEntity);
				}
				// Rebuilds the like text in place for this row, using the same rules as the
				// rendering in getView, without a full notifyDataSetChanged.
				if (praiseLiist.size()>0) {
//					还有赞
					StringBuilder sb=new StringBuilder();
					for(int i=0;i<praiseLiist.size();i++){
						if (i<10) {//  只显示10个
							QuanUser quanUser=praiseLiist.get(i).getZanUser();
							sb.append(quanUser.getUserName()+",");
						}
					}
					sb.deleteCharAt(sb.length()-1);
					String praiseUser=sb.toString();
					listenerHolder.praiseInfo.setVisibility(View.VISIBLE);
					listenerHolder.commentSanjiao.setVisibility(View.GONE);
					
					if (item.getComments()!=null&&item.getComments().size()>0) {
						listenerHolder.lineView.setVisibility(View.VISIBLE);
					}else {
						listenerHolder.lineView.setVisibility(View.GONE);
					}
					SpannableString spannableString = new SpannableString(praiseUser+"等"+String.valueOf(praiseLiist.size())+"人已赞");
					String[] names=praiseUser.split(",");
					for (int i = 0; i < names.length; i++) {
						int start=0; int end=names[i].length();
						for (int j = 0; j < i; j++) {
							start+=names[j].length()+1;
							end+=names[j].length()+1;
						}
						spannableString.setSpan(new NoLineClickSpan(praiseLiist.get(i).getZanUser()), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#6E78A1")), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					}
					listenerHolder.praiseInfo.setText(spannableString);
					listenerHolder.praiseInfo.setMovementMethod(LinkMovementMethod.getInstance());
					listenerHolder.praiseInfo.setFocusable(true); 
					listenerHolder.praiseInfo.requestFocus();
				}else {
//					没赞了
					listenerHolder.praiseBtn.setBackgroundResource(R.drawable.shape_gray_frame);
					listenerHolder.praiseBtn.setTextColor(Color.rgb(153, 153, 153));
					listenerHolder.praiseBtn.setText("点赞");
					listenerHolder.praiseInfo.setVisibility(View.GONE);
					listenerHolder.lineView.setVisibility(View.GONE);
					if (item.getComments()!=null&&item.getComments().size()>0) {
						listenerHolder.commentSanjiao.setVisibility(View.VISIBLE);
					}else {
						listenerHolder.commentSanjiao.setVisibility(View.GONE);
					}
				}
			}
		});

		//点击显示大图
		holder.imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<String> paths = new ArrayList<>();
				for (ImageBean imageBean:item.getImagePaths()) {
					paths.add(imageBean.getPath());
				}
				BigPhotoViewActivity.startActivity(context, paths, 0);
			}
		});
		
		//点击显示大图
		holder.imageGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int pos=position;
				// With four images, the code treats grid cell 2 as holding no image: a tap there
				// does nothing and cells 3 and 4 map to images 2 and 3. For example, tapping cell
				// 3 opens image index 2.
				if (item.getImagePaths().size()==4) {
					if (position==2) {
						return;
					}
					if (position>2) {
						pos=position-1;
					}
				}
				ArrayList<String> paths = new ArrayList<>();
				for (ImageBean imageBean:item.getImagePaths()) {
					paths.add(imageBean.getPath());
				}
				BigPhotoViewActivity.startActivity(context, paths, pos);
			}
		});
		
		//点击头像
		holder.sendUserHead.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToUserInfo(item.getSendUser());
			}
		});
		
		//点击圈子主页
		holder.sendUserText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				QuanConterActivity.startActivity(context, item.getSendUser());
			}
		});
		return convertView;
	}
	//	获取发送时间
	@SuppressLint("SimpleDateFormat")
	private String getSendTime(Date sendDate){
		// Buckets the elapsed time: at most 60 s gives 刚刚, up to an hour gives whole minutes, up
		// to a day whole hours, and up to 30 days whole days. Older posts get a formatted date.
		// For example, 90 minutes (5,400,000 ms) yields "1小时前", and exactly 3,600,000 ms yields
		// "60分钟前".
		String toTime="";
		Date nowDate=new Date(System.currentTimeMillis());
		long timeNum=nowDate.getTime()-sendDate.getTime();
		if (timeNum>=0) {
			if (timeNum<=60000) {
				//  一分钟以内
				toTime="刚刚";
			}else if (timeNum<=60*60*1000) {
				//一小时以内
				int minuteNum=(int)(timeNum/(60*1000));
				toTime=String.valueOf(minuteNum)+"分钟前";
			}else if(timeNum<=24*60*60*1000){
				//一天以内
				int hourNum=(int)(timeNum/(60*60*1000));
				toTime=String.valueOf(hourNum)+"小时前";
			}else if (timeNum<=30L*24*60*60*1000) {
				//一个月以内
				int dayNum=(int)(timeNum/(24*60*60*1000));
				toTime=String.valueOf(dayNum)+"天前";
			}else{
				SimpleDateFormat formatter=new SimpleDateFormat("yyyy年MM月dd日");//设置日期格式
				toTime=formatter.format(sendDate);
			}
		}else{
			// A send time later than the device clock, i.e. a negative difference, is shown as one
			// day ago.
			toTime="1天前";
		}

		return toTime;
	}
//	点击用户头像进入单聊页面
	private void goToUserInfo(QuanUser quanUser){
		// Opens a single chat through a web view page. Nothing happens for a null user, a missing
		// application, a null id, or an id with fewer than two "_"-separated parts.
		if (quanUser!=null) {
			String huanxinAppKey="";
			String myImageUrl="";
			try {
				huanxinAppKey=URLEncoder.encode("YOUR_EASEMOB_APP_KEY", "UTF-8");		
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			ISApplication app=(ISApplication) context.getApplication();
			if (app!=null) {
				String huanxinID=quanUser.getUserId();
				if (huanxinID!=null) {
					// The second "_"-separated part is the id passed to ISStringUtil to build the
					// nickname; e.g. "T_123" gives "123", while the full id still goes into the
					// huanxinID parameter.
					String []userIDArray=huanxinID.split("_");
					if (userIDArray!=null&&userIDArray.length>=2) {
						String userid=userIDArray[1];
						String userNick=ISStringUtil.getChatNameParam(userid, quanUser.getUserName());
						//WebView加载页面
						Intent intent=new Intent(context, ISFirstWebviewActivity.class);
						intent.putExtra("viewname", "gotoHxSingleChat.view");
						// The image URL stays empty, so the page receives an empty huanxinImg
						// value.
						intent.putExtra("param", "&huanxinID="+huanxinID+"&huanxinNick="+userNick+"&huanxinImg="+myImageUrl+"&appkey="+huanxinAppKey);
						context.startActivity(intent);
					}
				}
			}
		}
	}
//	点赞
	private void addZan(int position){
		// Sends the like or unlike for the post at position, deciding the type from isiIsZan
		// before the caller flips it.
		String ipString=schoolIp+context.getString(R.string.method_add_zan);
		final QuanItem item = mList.get(position);
		final String talkId=item.getId();
		final String userID=thisUser.getUserId();
		String type;
		if (item.isiIsZan()) {
			//  已备点赞，之后为取消赞
			type="1";
		}else {
			type="0";
		}
		final String s=type;
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestParams params=new RequestParams();
				params.addQueryStringParameter("userid", userID);
				params.addQueryStringParameter("type", s);
				params.addQueryStringParameter("talkid", talkId);
				HttpUtils http=new HttpUtils();
				// Sets the cache expiry to 10,000 ms for this HttpUtils instance.
				http.configCurrentHttpCacheExpiry(1000*10);
				http.send(HttpMethod.POST, ipString, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						exception.printStackTrace();
						item.setiIsZan("1".equals(s));
						ArrayList<ZanEntity> praiseLiist = item.getPrasses();
						if (praiseLiist != null) {
							for (ZanEntity zanEntity : praiseLiist) {
								if (zanEntity.getZanUser().getUserId().equals(userID)) {
									praiseLiist.remove(zanEntity);
									break;
								}
							}
							if ("1".equals(s)) {
								ZanEntity zanEntity=new ZanEntity();
								zanEntity.setMsgid(talkId);
								zanEntity.setZanTime(new Date());
								zanEntity.setZanUser(thisUser);
								praiseLiist.add(zanEntity);
							}
						}
						notifyDataSetChanged();
						Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						// A successful like is only logged; the response body is not parsed.
						String result=responseInfo.result.toString();
						Log.i("QuanListAdapter", result);
					}
				});
			}
		}).start();
	}
//	删除评论
	private void deleteComment(String commentId){
		// Deletes a comment on the server; the caller has already removed it locally, so this only
		// reports failure. The response is JSON read as FlagJsonBean, and a false flag also shows
		// the failure toast.
		final String ipString=schoolIp+context.getString(R.string.method_delete_comment);
		final String id=commentId;
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestParams params=new RequestParams();
				params.addQueryStringParameter("commentid", id);
				params.addQueryStringParameter("userid", thisUser.getUserId());
				HttpUtils http=new HttpUtils();
				http.configCurrentHttpCacheExpiry(1000*10);
				http.send(HttpMethod.POST, ipString, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						exception.printStackTrace();
						Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						String result=responseInfo.result.toString();
						Log.i("QuanListAdapter", result);
						Gson gson=new Gson();
						FlagJsonBean flagJsonBean=gson.fromJson(result, FlagJsonBean.class);
						boolean flag = flagJsonBean.isFlag();
						if (!flag) {
							Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}
//	删除圈子
	private void deleteQuanzi(String taklid){
		// Deletes a post on the server with the same flag-checking pattern as deleteComment. The
		// row has already been removed from the list before this runs.
		final String ipString=schoolIp+context.getString(R.string.method_delete_quanzi);
		final String id=taklid;
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestParams params=new RequestParams();
				params.addQueryStringParameter("talkid", id);
				params.addQueryStringParameter("userid", thisUser.getUserId());
				HttpUtils http=new HttpUtils();
				http.configCurrentHttpCacheExpiry(1000*10);
				http.send(HttpMethod.POST, ipString, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						exception.printStackTrace();
						Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						String result=responseInfo.result.toString();
						Log.i("QuanListAdapter", result);
						Gson gson=new Gson();
						FlagJsonBean flagJsonBean=gson.fromJson(result, FlagJsonBean.class);
						boolean flag = flagJsonBean.isFlag();
						if (!flag) {
							Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Converts dp to pixels, adding 0.5 to round to nearest; e.g. 120 dp at density 1.5 gives
	 * 180.5, which becomes 180.
	 */
	private int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Inverse of dip2px, rounding the same way; 240 px at density 2 gives 120.
	 */
	private int px2dip(float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Cached child views of one row, stored as the row view's tag so recycled rows skip the
	 * findViewById lookups.
	 */
	class ViewHolder {
		ImageView sendUserHead;
		ImageView flagView;
		TextView sendUserText;
		TextView contentText;
		ImageView contentImage;
		TextView sendTimeText;
		GridViewInListUtil imageGrid;
		ImageView imageView;
		TextView sendCommentBtn;
		TextView praiseBtn;
		TextView praiseInfo;
		View lineView;
		ImageView commentSanjiao;
		NoScrollListViewUtil commentList;
		TextView deleteQuanzi;
	}
	
//	显示表情
	class MyImageGetter implements Html.ImageGetter {
		ImageView imageView;

		public MyImageGetter(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public Drawable getDrawable(String source) {

			GlideDrawableImageViewTarget target = new GlideDrawableImageViewTarget(
				imageView) {
				@Override
				public void onResourceReady(
					GlideDrawable resource,
					GlideAnimation<? super GlideDrawable> animation) {
					super.onResourceReady(resource, animation);
				}
				@Override
				public void onLoadStarted(Drawable placeholder) {
					super.onLoadStarted(placeholder);
				}
				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					super.onLoadFailed(e, errorDrawable);
				}
			};
			// The placeholder image is shown on the target view while the load runs.
			Glide.with(context).load(source).placeholder(R.drawable.fail_biaoqing).crossFade().thumbnail(0.5f).into(target);
			// Returns whatever the target view shows right after the load starts. That is usually
			// the placeholder, though it can be null; bounds are set to the intrinsic size only
			// when a drawable exists.
			Drawable drawable = target.getCurrentDrawable();
			if (drawable != null) {
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			}
			return drawable;
		}
	};
	
	/**
	 * Span over a liker's name: drawn in the link color with no underline, and a tap opens that
	 * user's chat via goToUserInfo.
	 */
	private class NoLineClickSpan extends ClickableSpan {
		private QuanUser zanUser;

		public NoLineClickSpan(QuanUser zanUser) {
			super();
			this.zanUser = zanUser;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			goToUserInfo(zanUser);
		}
	}
}
