/*
 * Shows one post in detail and lets the signed-in user like it, comment on it, reply to comments,
 * delete their own comments and delete the post itself. onCreate builds thisUser from the login
 * info and asks the presenter p for the post by its talkid extra. The presenter answers through
 * changeUI, addComment and deleteQuanzi. The single quanItem object is shared with
 * DeatilsListAdapter and filled in place, so every local edit to likes or comments is followed by
 * notifyDataSetChanged. The list's touch listener stores raw coordinates that the item click
 * handler later uses to place its delete popup.
 */
package com.example.xinfengis.activities.quan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.example.xinfengis.ISMsgConstant;
import com.example.xinfengis.ISConstant;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.tool.BigPhotoViewActivity;
import com.example.xinfengis.adapter.quan.DeatilsListAdapter;
import com.example.xinfengis.adapter.quan.GridAdapter;
import com.example.xinfengis.base.BaseMVPActivity;
import com.example.xinfengis.bean.login.LoginResultInfoBean;
import com.example.xinfengis.bean.quan.ImageBean;
import com.example.xinfengis.bean.quan.QuanComment;
import com.example.xinfengis.bean.quan.QuanItem;
import com.example.xinfengis.bean.quan.QuanUser;
import com.example.xinfengis.bean.quan.ZanEntity;
import com.example.xinfengis.presenter.QuanDeatilPresenter;
import com.example.xinfengis.utils.tool.InputUtil;
import com.example.xinfengis.utils.ui.GridViewInListUtil;
import com.example.xinfengis.utils.ui.NaviBarUtil;
import com.example.xinfengis.utils.ui.NoScrollListViewUtil;
import com.example.xinfengis.view.IQuanDeatilView;
import com.example.xinfengis.xinfengis.ISApplication;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class QuanItemDeatilsActivity extends BaseMVPActivity<IQuanDeatilView, QuanDeatilPresenter> implements IQuanDeatilView {
    private ImageButton backView;
    private TextView titleView;
    private RelativeLayout layout;

    private ImageView userHeadView;
    private ImageView flagView;
    private TextView userNameView;
    private TextView sendTimeView;
    private TextView contentView;
    private ImageView contentImage;
    private GridViewInListUtil imagesView;
    private ImageView imageView;
    private TextView zanView;
    private TextView commentView;
    private TextView deleteView;
    private NoScrollListViewUtil mListView;
    private DeatilsListAdapter listAdapter;

    private RelativeLayout articleReplyBox;
    private EditText commentEdit;
    private TextView sendComment;
    private LinearLayout articleBox;

    /**
     * Built once in onCreate; its id has the form schoolID + "_" + userID, and that same form is
     * compared against senders and likers to decide what the user may delete or un-like.
     */
    private QuanUser thisUser; // ============用户信息

    private String dbName;
    private String navicolor;
    private String userID;
    private String userName;
    private String userType;
    private String schoolID;

    private ISApplication app;
    private String schoolIP;

    private String talkId;
    /**
     * Created here and handed to DeatilsListAdapter in onCreate. setQuanItem copies into this same
     * object instead of replacing it, so the adapter never loses its reference.
     */
    private QuanItem quanItem = new QuanItem();

    /**
     * Raw screen coordinates of the last touch on mListView, written by its touch listener and
     * read when placing the comment delete popup.
     */
    private float xoff;
    private float yoff;

    /**
     * Created on the main thread while the activity is constructed, so messages sent from the
     * Timer thread in changeUI are handled on the UI thread, where Glide must be called.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ISMsgConstant.CHANGE_IMAGE_SIZE:
                    // Runs about 500 ms after changeUI has set imageView's layout size.
                    // Centre-cropped loading then fills the box sized from the image's own width
                    // and height.
                    Glide.with(QuanItemDeatilsActivity.this)
                            .load(quanItem.getImagePaths().get(0).getPath())
                            .placeholder(R.drawable.quan_loading_img)
                            .error(R.drawable.noimg)
                            .centerCrop()
                            .thumbnail(0.5f)
                            .into(imageView);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place whenever createPersenter
        // reads it to build the presenter.
        schoolIP = ISConstant.HTML5_PREFIX;
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.quan_item_deatils);
        NaviBarUtil.initSystemBar(this); // ======沉浸式状态栏
        findViews();

        app = (ISApplication) getApplication();
        talkId = getIntent().getStringExtra("talkid");
        LoginResultInfoBean infoBean = app.getLoginInfo();
        schoolID = infoBean.getSchoolID();
        userID = infoBean.getUserID();
        userName = infoBean.getUserName();
        navicolor = infoBean.getNavicolor();
        userType = infoBean.getUserType();
        dbName = infoBean.getDataname();
        // A color such as "0xFF3366" becomes "#FF3366", the form Color.parseColor accepts. A
        // missing value, or one without "0x", falls back to the app's default bar color.
        if (navicolor != null && navicolor.contains("0x")) {
            navicolor = navicolor.replace("0x", "#");
            layout.setBackgroundColor(Color.parseColor(navicolor));
        } else {
            layout.setBackgroundColor(getResources().getColor(R.color.zhuangtailan));
        }
        thisUser = new QuanUser();
        thisUser.setUserId(schoolID + "_" + userID);
        thisUser.setHeadPath(getHeadImg(schoolIP, dbName, userID));
        // The display name is the user name with the user type appended directly. Example: a name
        // "Li" and type "T" give "LiT".
        thisUser.setUserName(userName + userType);

        listAdapter = new DeatilsListAdapter(quanItem, this);
        mListView.setAdapter(listAdapter);
        // Only the request is sent here. The post's content arrives later through changeUI, and
        // until then quanItem stays empty.
        p.getDeatilInfo(talkId, thisUser.getUserId());
    }

    @SuppressLint("ClickableViewAccessibility")
    private void findViews() {
        backView = (ImageButton) findViewById(R.id.titleBack);
        titleView = (TextView) findViewById(R.id.title);
        layout = (RelativeLayout) findViewById(R.id.web_title_layout);
        userHeadView = (ImageView) findViewById(R.id.img_head);
        flagView = (ImageView) findViewById(R.id.iv_parents_flag);
        userNameView = (TextView) findViewById(R.id.tv_name);
        sendTimeView = (TextView) findViewById(R.id.tv_send_time);
        contentView = (TextView) findViewById(R.id.tv_content);
        contentImage = (ImageView) findViewById(R.id.iv_temp_unuse);
        imagesView = (GridViewInListUtil) findViewById(R.id.grid_imgs);
        imageView = (ImageView) findViewById(R.id.iv_image_one);

        zanView = (TextView) findViewById(R.id.praise_btn);
        commentView = (TextView) findViewById(R.id.add_comment_btn);
        deleteView = (TextView) findViewById(R.id.delete_quanzi);
        mListView = (NoScrollListViewUtil) findViewById(R.id.lv_zan_comment);
        commentEdit = (EditText) findViewById(R.id.et_comment);
        sendComment = (TextView) findViewById(R.id.btn_send_comment);

        articleReplyBox = (RelativeLayout) findViewById(R.id.articleReplyBox);
        articleBox = (LinearLayout) findViewById(R.id.article_box);

        titleView.setText("详情");
        backView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // =============图片的点击监听
        imagesView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Example with four images: position 2 is ignored, position 3 opens image index 2
                // and position 4 opens image index 3. With any other image count, the position is
                // used as is.
                int pos = position; // 四张图时第三格不是图片，其后的位置减一
                if (quanItem.getImagePaths().size() == 4) {
                    if (position == 2) {
                        return;
                    } else if (position > 2)
                        pos = position - 1;
                }
                ArrayList<String> paths = new ArrayList<String>();
                for (ImageBean bean : quanItem.getImagePaths()) {
                    paths.add(bean.getPath());
                }
                BigPhotoViewActivity.startActivity(QuanItemDeatilsActivity.this, paths, pos);
            }
        });
        // Shown only when the post has exactly one image, so the viewer always opens at index 0 of
        // the full path list.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ArrayList<String> paths = new ArrayList<String>();
                for (ImageBean bean : quanItem.getImagePaths()) {
                    paths.add(bean.getPath());
                }
                BigPhotoViewActivity.startActivity(QuanItemDeatilsActivity.this, paths, 0);
            }
        });
        deleteView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new AlertDialog.Builder(QuanItemDeatilsActivity.this).setTitle("是否删除说说")
                        .setMessage("确定要删除这条说说吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton("删除",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Only the request is sent here. The activity closes
                                        // later, when the presenter calls deleteQuanzi.
                                        p.deleteQuanzi(quanItem.getId(), thisUser.getUserId());
                                        dialog.dismiss();
                                    }
                                }).create().show();
            }
        });
        zanView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Type 1 asks the server to cancel an existing like, and 0 asks it to add one. The
                // choice is read before the local flag is flipped below.
                int type = 0;
                if (quanItem.isiIsZan()) {
                    type = 1;
                } else {
                    type = 0;
                }
                // The server call goes out first, and the screen is then updated at once without
                // waiting for a reply.
                p.changeZan(quanItem.getId(), thisUser.getUserId(), type);

                ArrayList<ZanEntity> praiseLiist = quanItem.getPrasses();
                // A post with no likes may come back with a null list, so an empty one is attached
                // to quanItem before adding or removing.
                if (praiseLiist == null) {
                    praiseLiist = new ArrayList<ZanEntity>();
                    quanItem.setPrasses(praiseLiist);
                }
                if (quanItem.isiIsZan()) {
                    zanView.setBackgroundResource(R.drawable.shape_gray_frame);
                    zanView.setTextColor(Color.rgb(153, 153, 153));
                    zanView.setText("点赞");
                    quanItem.setiIsZan(false);
                    // Removes only the first like whose user id matches thisUser. The break is
                    // needed because removing from the list and then continuing the for-each loop
                    // would throw ConcurrentModificationException.
                    for (ZanEntity entity : praiseLiist) {
                        if (entity.getZanUser().getUserId().equals(thisUser.getUserId())) {
                            praiseLiist.remove(entity);
                            break;
                        }
                    }
                } else {
                    zanView.setBackgroundResource(R.drawable.shape_red_frame);
                    zanView.setTextColor(Color.rgb(238, 44, 44));
                    zanView.setText("已赞");
                    quanItem.setiIsZan(true);
                    ZanEntity entity = new ZanEntity();
                    entity.setMsgid(quanItem.getId());
                    entity.setZanTime(new Date());
                    entity.setZanUser(thisUser);
                    praiseLiist.add(entity);
                }
                // The like-and-comment list is hidden when both collections are null or empty, for
                // example after removing the only like on a post with no comments.
                if ((quanItem.getComments() != null && quanItem.getComments().size() > 0) || (quanItem.getPrasses() != null && quanItem.getPrasses().size() > 0)) {
                    mListView.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.INVISIBLE);
                }
                listAdapter.notifyDataSetChanged();
            }
        });
        commentView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                inputComment(null);
            }
        });
        // Tapping the post body closes an open reply box and its keyboard. Nothing happens when
        // the box is already hidden.
        articleBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (articleReplyBox.getVisibility() == View.VISIBLE) {
                    articleReplyBox.setVisibility(View.GONE);
                    InputUtil.hideSoftInput(QuanItemDeatilsActivity.this, commentEdit);
                }
            }
        });
        // 记录触摸位置，用于弹出删除框
        mListView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                // Returning false below leaves the event unconsumed, so the list still scrolls and
                // delivers item clicks after the coordinates are stored.
                xoff = arg1.getRawX();
                yoff = arg1.getRawY();
                return false;
            }
        });
        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // When likes exist, the first row is treated as the like row, so comment index =
                // position - 1. Tapping that row gives -1 and returns early; for example, position
                // 3 maps to comment 2.
                int pos = position;
                if (quanItem.getPrasses() != null
                        && quanItem.getPrasses().size() > 0) {
                    pos = position - 1;
                }
                if (pos < 0) {
                    return;
                }
                // Tapping your own comment offers deletion; tapping anyone else's comment opens a
                // reply to its sender.
                if (quanItem.getComments().get(pos).getSendUser().getUserId().equals(thisUser.getUserId())) {
                    // Copied into a final local so the popup's click listener can capture the
                    // comment index.
                    final int i = pos;
                    TextView contentView = new TextView(QuanItemDeatilsActivity.this);
                    final PopupWindow popupWindow = new PopupWindow(QuanItemDeatilsActivity.this);
                    contentView.setText("删除");
                    contentView.setTextColor(getResources().getColor(R.color.white));
                    contentView.setPadding(15, 10, 15, 10);
                    contentView.setBackgroundResource(R.drawable.delete_bg);
                    contentView.setGravity(Gravity.CENTER);

                    contentView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The request is sent, and the comment is then removed locally by
                            // index at once without waiting for the server.
                            p.deleteComment((quanItem.getComments().get(i).getId()), thisUser.getUserId());
                            quanItem.getComments().remove(i);
                            listAdapter.notifyDataSetChanged();
                            popupWindow.dismiss();
                        }
                    });
                    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Giving the popup a background lets setOutsideTouchable dismiss it when the
                    // user taps outside. Otherwise it would stay open until its own button is
                    // pressed.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                    popupWindow.setContentView(contentView);
                    // The popup is drawn up and to the left of the last touch. Example: a touch at
                    // (400, 800) places its top-left corner at (350, 700).
                    popupWindow.showAtLocation(parent, Gravity.START | Gravity.TOP, (int) xoff - 50, (int) yoff - 100);
                } else {
                    QuanUser toUser = quanItem.getComments().get(pos).getSendUser();
                    if (toUser != null) {
                        inputComment(toUser);
                    }
                }
            }
        });
    }

    /**
     * A null toUser makes a plain comment on the post. Otherwise the comment becomes a reply
     * addressed to that user, and the hint shows the target's name.
     */
    private void inputComment(final QuanUser toUser) {
        // Text is cleared only when the box was closed, so a draft survives when the user switches
        // targets while the box is still open.
        if (articleReplyBox.getVisibility() == View.GONE) {
            commentEdit.setText("");
        }
        articleReplyBox.setVisibility(View.VISIBLE);
        InputUtil.showSoftInput(QuanItemDeatilsActivity.this, commentEdit);
        if (toUser != null && toUser.getUserName() != null && !toUser.getUserName().equals("")) {
            commentEdit.setHint("回复" + toUser.getUserName() + ":");
        } else {
            commentEdit.setHint("评论");
        }
        commentEdit.requestFocus();
        // The send listener is rebound on every call, so it always uses the toUser from the latest
        // call.
        sendComment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String commentContent = commentEdit.getText().toString();
                // Only an exactly empty string is refused. Text made only of spaces is sent as is.
                if (commentContent.equals("")) {
                    Toast.makeText(QuanItemDeatilsActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
                } else {
                    QuanComment commentSend = new QuanComment();
                    commentSend.setContent(commentContent);
                    commentSend.setSendUser(thisUser);
                    if (toUser != null) {
                        commentSend.setToUser(toUser);
                    }
                    commentSend.setTalkId(quanItem.getId());
                    commentSend.setSendTime(new Date());
                    // The comment is not added to the list here. It appears when the presenter
                    // calls addComment with the result.
                    p.sendComment(commentSend);

                    if (articleReplyBox.getVisibility() == View.VISIBLE) {
                        commentEdit.setText("");
                        articleReplyBox.setVisibility(View.GONE);
                        InputUtil.hideSoftInput(QuanItemDeatilsActivity.this, commentEdit);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open reply box; only a second press leaves the activity.
        if (articleReplyBox.getVisibility() == View.VISIBLE) {
            articleReplyBox.setVisibility(View.GONE);
        } else
            super.onBackPressed();
    }

    /**
     * The URL depends on the length of the id. With four characters it points at a teacher photo.
     * With seven characters, for example "1234567", it gives schoolIP + "/data/" + dbName +
     * "/photo/student/123/1234567.jpg". Longer ids use their first seven characters the same way.
     * Any other length returns an empty string.
     */
    private String getHeadImg(String schoolIP, String dbName, String userID) {
        String headImgUrl = "";
        if (userID.length() == 4) { // 老师
            headImgUrl = schoolIP + "/data/" + dbName
                    + "/photo/teacher/" + userID + ".jpg";
        } else if (userID.length() == 7) { // 学生
            String threeip = userID.substring(0, 3);
            headImgUrl = schoolIP + "/data/" + dbName
                    + "/photo/student/" + threeip + "/"
                    + userID + ".jpg";
        } else if (userID.length() > 7) { // 取前7位对应的学生头像
            String threeip = userID.substring(0, 3);
            String threeipand = userID.substring(0, 7);
            headImgUrl = schoolIP + "/data/" + dbName
                    + "/photo/student/" + threeip + "/"
                    + threeipand + ".jpg";
        }
        return headImgUrl;
    }

    /**
     * Converts using the screen density and rounds to nearest. Example: 120 dp at density 2.0
     * gives 240.5, which becomes 240 px.
     */
    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The reverse of dip2px, with the same rounding. Example: 241 px at density 2.0 gives 121 dp.
     */
    private int px2dip(float pxValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    @Override
    public void deleteQuanzi() {
        // RESULT_OK tells the caller that started this screen through startActivity, with
        // INTENT_TO_QUAN_DEATIL, that the post is gone.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void addComment(QuanComment quanComment) {
        // Called by the presenter with the comment it sent. The local list only grows here, so it
        // is made visible but never hidden.
        quanItem.getComments().add(quanComment);
        listAdapter.notifyDataSetChanged();
        if ((quanItem.getComments() != null && quanItem.getComments().size() > 0) || (quanItem.getPrasses() != null && quanItem.getPrasses().size() > 0)) {
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void changeUI(QuanItem item) {
        // Copies into the shared quanItem so the adapter created in onCreate sees the new data.
        setQuanItem(item);
        if ((quanItem.getComments() != null && quanItem.getComments().size() > 0) || (quanItem.getPrasses() != null && quanItem.getPrasses().size() > 0)) {
            mListView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.INVISIBLE);
        }
        EaseUserUtils.setISUserAvater(this, quanItem.getSendUser().getHeadPath(), userHeadView);
        // A sender id containing "F" shows the extra flag icon next to the avatar.
        if (quanItem.getSendUser().getUserId().contains("F")) {
            flagView.setVisibility(View.VISIBLE);
        } else {
            flagView.setVisibility(View.GONE);
        }
        userNameView.setText(quanItem.getSendUser().getUserName());
        sendTimeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(quanItem.getTime()));
        // Html.fromHtml asks MyImageGetter for a drawable for each image tag in the content while
        // building the text.
        contentView.setText(Html.fromHtml(quanItem.getContent(), new MyImageGetter(contentImage), null)); // HTML内容转成Spanned，图片由MyImageGetter加载
        // The delete button is shown only when the sender id matches this user's own id in the
        // schoolID_userID form.
        if (quanItem.getSendUser().getUserId().equals(schoolID + "_" + userID)) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }
        if (quanItem.isiIsZan()) {
            zanView.setBackgroundResource(R.drawable.shape_red_frame);
            zanView.setTextColor(Color.rgb(238, 44, 44));
            zanView.setText("已赞");
        } else {
            zanView.setBackgroundResource(R.drawable.shape_gray_frame);
            zanView.setTextColor(Color.rgb(153, 153, 153));
            zanView.setText("点赞");
        }
        // One image is shown alone, sized to its aspect ratio. Zero or several images go to the
        // grid adapter instead.
        if (quanItem.getImagePaths().size() == 1) {
            imageView.setVisibility(View.VISIBLE);
            imagesView.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            if (quanItem.getImagePaths().get(0).getHeight() > quanItem.getImagePaths().get(0).getWidth()) {  // 横向宽度为120，以此为标准，进行高度计算
                params.width = dip2px(120);
                // Portrait example: a 600x900 image at density 2 gets width 240 and height 240 *
                // 1.5 = 360. The height is then capped at 61.8% of the screen height.
                params.height = (int) (dip2px(120) * ((double) quanItem.getImagePaths().get(0).getHeight() / quanItem.getImagePaths().get(0).getWidth()));
                if (params.height > getWindowManager().getDefaultDisplay().getHeight() * 0.618) {
                    params.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.618);
                }
                imageView.setLayoutParams(params);
            } else {
                // Landscape or square example: screen width 1080 at density 2 gives (1080 - 100) *
                // 0.618 = 605 width. A 900x600 image then gets height 0.618 * 980 * (600 / 900) =
                // 403.
                params.width = (int) ((getWindowManager().getDefaultDisplay().getWidth() - dip2px(50)) * 0.618);
                params.height = (int) (0.618 * (getWindowManager().getDefaultDisplay().getWidth() - dip2px(50)) * ((double) quanItem.getImagePaths().get(0).getHeight() / quanItem.getImagePaths().get(0).getWidth()));
                imageView.setLayoutParams(params);
            }
            // A one-shot timer: after 500 ms it posts CHANGE_IMAGE_SIZE to the handler and cancels
            // itself, so the image loads after the new layout size is applied.
            final Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(ISMsgConstant.CHANGE_IMAGE_SIZE);
                    timer.cancel();
                }
            };
            timer.schedule(timerTask, 500);
        } else {
            imagesView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            GridAdapter gridAdapter = new GridAdapter(quanItem.getImagePaths(), this);
            imagesView.setAdapter(gridAdapter);
        }
        // Refreshes the like and comment rows. These come from the shared quanItem and may have
        // changed while the header was being filled.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public QuanDeatilPresenter createPersenter() {
        return new QuanDeatilPresenter(this, schoolIP);
    }

    /**
     * Loads each HTML image source into the contentImage view through Glide and hands Html the
     * drawable that view holds at that moment.
     */
    class MyImageGetter implements Html.ImageGetter {
        ImageView imageView;

        public MyImageGetter(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public Drawable getDrawable(String source) {
            // The overrides only call super. The target shows placeholder, result and failure in
            // contentImage as Glide's own target does.
            GlideDrawableImageViewTarget target = new GlideDrawableImageViewTarget(imageView) {
                @Override
                public void onResourceReady(GlideDrawable arg0, GlideAnimation<? super GlideDrawable> arg1) {
                    super.onResourceReady(arg0, arg1);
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
            Glide.with(QuanItemDeatilsActivity.this).load(source).placeholder(R.color.white)
                    .crossFade()
                    .thumbnail(0.5f)
                    .into(target);
            // Glide loads in the background, so this is usually the placeholder or null rather
            // than the final image. When it is not null, its intrinsic size becomes its bounds so
            // the text span has a size.
            Drawable drawable = target.getCurrentDrawable();
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            return drawable;
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops a CHANGE_IMAGE_SIZE message still in the queue, so Glide is not called for an
            // activity that is already destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Copies the fields one by one instead of swapping the object, which keeps the adapter's
     * reference valid. A field not listed here keeps its old value.
     */
    private void setQuanItem(QuanItem item) {
        quanItem.setCl_id(item.getCl_id());
        quanItem.setComments(item.getComments());
        quanItem.setContent(item.getContent());
        quanItem.setHits(item.getHits());
        quanItem.setId(item.getId());
        quanItem.setiIsZan(item.isiIsZan());
        quanItem.setImagePaths(item.getImagePaths());
        quanItem.setPrasses(item.getPrasses());
        quanItem.setSendUser(item.getSendUser());
        quanItem.setTime(item.getTime());
    }

    /**
     * Puts the post id under the "talkid" key that onCreate reads, and starts for a result so
     * deleteQuanzi's RESULT_OK reaches the caller.
     */
    public static void startActivity(Activity context, String talkId) {
        Intent intent = new Intent(context, QuanItemDeatilsActivity.class);
        intent.putExtra("talkid", talkId);
        context.startActivityForResult(intent, ISMsgConstant.INTENT_TO_QUAN_DEATIL);
    }
}
