/*
 * Shows one post's praise and comment section as a single list. When the post has praises, row 0
 * is a praise row holding a grid of the praising users, and each later row is a comment shifted
 * down by one. With no praises, every row is a comment. The two row kinds use different layouts,
 * so recycled views carry a string tag naming their kind and are re-inflated when that kind does
 * not match the row. Comment rows render their content as HTML with images loaded through
 * MyImageGetter, and tapping a head opens that user's chat screen via goToUserInfo.
 */
package com.example.xinfengis.adapter.quan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.myis.ISFirstWebviewActivity;
import com.example.xinfengis.bean.quan.QuanComment;
import com.example.xinfengis.bean.quan.QuanItem;
import com.example.xinfengis.bean.quan.QuanUser;
import com.example.xinfengis.bean.quan.ZanEntity;
import com.example.xinfengis.utils.tool.ISStringUtil;
import com.example.xinfengis.utils.ui.GridViewInListUtil;
import com.example.xinfengis.xinfengis.ISApplication;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DeatilsListAdapter extends BaseAdapter {
    /**
     * View type ids returned by getItemViewType and switched on in getView.
     */
    private final int TYPE_ZAN = 11;
    private final int TYPE_COMMENT = 22;

    private LayoutInflater inflater;
    /**
     * The only data source. Counts, types and items are read live from its praise and comment
     * lists, so list changes show after notifyDataSetChanged.
     */
    private QuanItem quanItem;
    private Activity context;

    public DeatilsListAdapter(QuanItem quanItem, Activity context) {
        this.quanItem = quanItem;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is the praise row only when both lists are non-empty. With comments but no praises
        // every row is a comment. With no comments every position reports TYPE_ZAN, which with
        // praises present is the single praise row.
        if (quanItem.getComments() != null && quanItem.getComments().size() > 0) {
            if (quanItem.getPrasses() != null && quanItem.getPrasses().size() > 0) {
                if (position == 0) {
                    return TYPE_ZAN;
                } else {
                    return TYPE_COMMENT;
                }
            } else {
                return TYPE_COMMENT;
            }
        } else {
            return TYPE_ZAN;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two kinds are reported only when both lists are non-empty; otherwise one.
        return quanItem.getPrasses() != null && quanItem.getPrasses().size() > 0
                && quanItem.getComments() != null && quanItem.getComments().size() > 0 ? 2 : 1;
    }

    @Override
    public int getCount() {
        // With P praises and C comments the count is C + 1 when P > 0 and C > 0, 1 when P > 0 and
        // C = 0, and C when P = 0. For example, 2 praises and 3 comments give 4 rows; a null list
        // counts as empty.
        if (quanItem.getPrasses() == null || quanItem.getPrasses().size() <= 0) {
            return quanItem.getComments() != null && quanItem.getComments().size() > 0
                    ? quanItem.getComments().size() : 0;
        } else {
            return quanItem.getComments() != null && quanItem.getComments().size() > 0
                    ? quanItem.getComments().size() + 1 : 1;
        }
    }

    @Override
    public Object getItem(int position) {
        // Follows the same layout as getCount. The praise row returns the whole praise list, and a
        // comment row returns its comment, read at position - 1 when praises exist.
        if (quanItem.getComments() == null || quanItem.getComments().size() <= 0) {
            return quanItem.getPrasses();
        } else {
            if (quanItem.getPrasses() == null || quanItem.getPrasses().size() <= 0) {
                return quanItem.getComments().get(position);
            } else {
                return position == 0 ? quanItem.getPrasses() : quanItem.getComments().get(position - 1);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderZan holderZan = null;
        ViewHolderComment holderComment = null;
        int type = getItemViewType(position);
        // New views are tagged under two resource-id keys: one holds the kind string "zan" or
        // "comment", the other holds the matching holder.
        if (convertView == null) {
            switch (type) {
                case TYPE_ZAN:
                    convertView = inflater.inflate(R.layout.quan_item_zan_heatils, parent, false);
                    holderZan = new ViewHolderZan();
                    holderZan.addZanView = (ImageView) convertView.findViewById(R.id.add_zan);
                    holderZan.zanUserView = (GridViewInListUtil) convertView.findViewById(R.id.zan_user_list);
                    convertView.setTag(R.string.quanzi_add_upload, "zan");
                    convertView.setTag(R.string.quanzi_add_content_hint, holderZan);
                    break;
                case TYPE_COMMENT:
                    convertView = inflater.inflate(R.layout.quan_item_comment_deatil, parent, false);
                    holderComment = new ViewHolderComment();
                    holderComment.addComment = (ImageView) convertView.findViewById(R.id.add_comment);
                    holderComment.userHeadView = (ImageView) convertView.findViewById(R.id.user_head);
                    holderComment.flagView = (ImageView) convertView.findViewById(R.id.iv_parents_flag);
                    holderComment.userNameView = (TextView) convertView.findViewById(R.id.user_name);
                    holderComment.senDateView = (TextView) convertView.findViewById(R.id.send_time);
                    holderComment.replyContentView = (TextView) convertView.findViewById(R.id.tv_reply_content);
                    holderComment.replyContentImage = (ImageView) convertView.findViewById(R.id.iv_temp_unuse);
                    convertView.setTag(R.string.quanzi_add_upload, "comment");
                    convertView.setTag(R.string.quanzi_add_content_hint, holderComment);
                    break;
            }
        } else {
            // A recycled view may be of the other kind, for example when praises appear or vanish
            // between binds. Its kind tag is checked, and a fresh view of the right layout is
            // inflated when it differs.
            switch (type) {
                case TYPE_ZAN:
                    // The kind tag is cast to String and compared, so any view passed back in must
                    // have been created here with that tag set.
                    if (((String) convertView.getTag(R.string.quanzi_add_upload)).equals("zan")) {
                        holderZan = (ViewHolderZan) convertView.getTag(R.string.quanzi_add_content_hint);
                        break;
                    } else {
                        convertView = inflater.inflate(R.layout.quan_item_zan_heatils, parent, false);
                        holderZan = new ViewHolderZan();
                        holderZan.addZanView = (ImageView) convertView.findViewById(R.id.add_zan);
                        holderZan.zanUserView = (GridViewInListUtil) convertView.findViewById(R.id.zan_user_list);
                        convertView.setTag(R.string.quanzi_add_upload, "zan");
                        convertView.setTag(R.string.quanzi_add_content_hint, holderZan);
                    }
                    break;
                case TYPE_COMMENT:
                    if (((String) convertView.getTag(R.string.quanzi_add_upload)).equals("comment")) {
                        holderComment = (ViewHolderComment) convertView.getTag(R.string.quanzi_add_content_hint);
                        break;
                    } else {
                        convertView = inflater.inflate(R.layout.quan_item_comment_deatil, parent, false);
                        holderComment = new ViewHolderComment();
                        holderComment.addComment = (ImageView) convertView.findViewById(R.id.add_comment);
                        holderComment.userHeadView = (ImageView) convertView.findViewById(R.id.user_head);
                        holderComment.flagView = (ImageView) convertView.findViewById(R.id.iv_parents_flag);
                        holderComment.userNameView = (TextView) convertView.findViewById(R.id.user_name);
                        holderComment.senDateView = (TextView) convertView.findViewById(R.id.send_time);
                        holderComment.replyContentView = (TextView) convertView.findViewById(R.id.tv_reply_content);
                        holderComment.replyContentImage = (ImageView) convertView.findViewById(R.id.iv_temp_unuse);
                        convertView.setTag(R.string.quanzi_add_upload, "comment");
                        convertView.setTag(R.string.quanzi_add_content_hint, holderComment);
                    }
                    break;
            }
        }
        switch (type) {
            case TYPE_ZAN:
                // The praise row gets a new ZanListAdapter on every bind, listing the praising
                // users in praise-list order.
                ArrayList<QuanUser> users = new ArrayList<>();
                for (ZanEntity entity : quanItem.getPrasses()) {
                    users.add(entity.getZanUser());
                }
                ZanListAdapter adapter = new ZanListAdapter(users, context);
                holderZan.zanUserView.setAdapter(adapter);
                if (quanItem.isiIsZan())
                    holderZan.addZanView.setImageResource(R.drawable.un_zan);
                else {
                    holderZan.addZanView.setImageResource(R.drawable.un_zan);
                }
                break;
            case TYPE_COMMENT:
                // Converts the list position to a comment index. With praises present row 3 is
                // comment 2; without them row 3 is comment 3.
                int itemPosition = position;
                if (quanItem.getPrasses() != null && quanItem.getPrasses().size() > 0) {
                    itemPosition = position - 1;
                }
                EaseUserUtils.setISUserAvater(context, quanItem.getComments().get(itemPosition).getSendUser().getHeadPath(), holderComment.userHeadView);
                // The flag icon shows when the sender id contains an uppercase "F" anywhere. It is
                // hidden otherwise, which also clears the state left by a recycled row.
                if (quanItem.getComments().get(itemPosition).getSendUser().getUserId().contains("F")) {
                    holderComment.flagView.setVisibility(View.VISIBLE);
                } else {
                    holderComment.flagView.setVisibility(View.GONE);
                }
                holderComment.userNameView.setText(quanItem.getComments().get(itemPosition).getSendUser().getUserName());
                // A new SimpleDateFormat is built per bind, using the device's default locale and
                // time zone. It gives a 24-hour time with minutes and no seconds.
                holderComment.senDateView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(quanItem.getComments().get(itemPosition).getSendTime()));
                // As in the comment list, the reply prefix is shown only when a target user exists
                // and differs from the sender.
                if (quanItem.getComments().get(itemPosition).getToUser() != null
                        && !quanItem.getComments().get(itemPosition).getToUser().getUserId()
                        .equals(quanItem.getComments().get(itemPosition).getSendUser().getUserId())) {
                    // Only the receiver name is escaped. The content is parsed as HTML, so img
                    // tags in it load through MyImageGetter into this row's text view.
                    String htmlPre = "回复 " + Html.escapeHtml(quanItem.getComments().get(itemPosition).getToUser().getUserName())
                            + " :" + quanItem.getComments().get(itemPosition).getContent();
                    Spanned spand = Html.fromHtml(htmlPre, new MyImageGetter(holderComment.replyContentImage, holderComment.replyContentView), null);
                    SpannableString spanableInfo = new SpannableString(spand);
                    // The colored range starts after "回复 ", which is three characters, and spans
                    // the raw name length; receiver "Amy" gives 3 to 6.
                    spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#6E78A1")), 3,
                            quanItem.getComments().get(itemPosition).getToUser().getUserName().length() + 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    holderComment.replyContentView.setText(spanableInfo);
                } else {
                    String tempHtml = quanItem.getComments().get(itemPosition).getContent();
                    // Without a distinct receiver, only the content is parsed as HTML, with the
                    // same image loading.
                    holderComment.replyContentView.setText(Html.fromHtml(tempHtml, new MyImageGetter(holderComment.replyContentImage, holderComment.replyContentView), null));
                }

                holderComment.addComment.setImageResource(R.drawable.comment);
                // The comment index is copied to a final local so the listener can read it. The
                // listener fetches the comment from the current list at click time, and the fresh
                // listener replaces the one from a recycled row.
                final int pos = itemPosition;
                holderComment.userHeadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeatilsListAdapter.this.goToUserInfo(DeatilsListAdapter.this.quanItem.getComments().get(pos).getSendUser());
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Starts ISFirstWebviewActivity on the single-chat view. The query string carries the user id,
     * a nick built from the id and name, an empty head image and a URL-encoded key. It does
     * nothing when the application object is null.
     */
    private void goToUserInfo(QuanUser user) {
        // 暂定默认头像
        String defaultHeadImageStr = "";
        // 环信appkey
        String HuanxinAppkeyStr = "";

        try {
            HuanxinAppkeyStr = URLEncoder.encode(
                    "HUANXIN_APPKEY_PLACEHOLDER", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ISApplication mApplication = (ISApplication) context.getApplication();
        if (mApplication != null) {

            String toHuanxinID = user.getUserId();
            // The id must contain an underscore followed by text; "T_1001" yields "1001", and an
            // id without one throws ArrayIndexOutOfBoundsException.
            String toHuanxinNickTemp = user.getUserId().split("_")[1];
            String toHuanxinNick = ISStringUtil.getChatNameParam(toHuanxinNickTemp, user.getUserName());
            String toHuanxinHeadImg = defaultHeadImageStr;
            Intent intent = new Intent(context, ISFirstWebviewActivity.class);
            intent.putExtra("viewname", "gotoHxSingleChat.view");
            intent.putExtra("param", "&huanxinID=" + toHuanxinID + "&huanxinNick=" + toHuanxinNick
                    + "&huanxinImg=" + toHuanxinHeadImg + "&appkey="
                    + HuanxinAppkeyStr);
            context.startActivity(intent);
        }
    }

    class ViewHolderZan {
        ImageView addZanView;
        GridViewInListUtil zanUserView;
    }

    class ViewHolderComment {
        ImageView addComment;
        ImageView userHeadView;
        ImageView flagView;
        TextView userNameView;
        TextView senDateView;
        TextView replyContentView;
        ImageView replyContentImage;
    }

    /**
     * Returns an empty level-list drawable at once. When Glide delivers an image, it is added at
     * the next level and sized to its intrinsic bounds, and the TextView's text is re-set so the
     * view lays out again.
     */
    class MyImageGetter implements Html.ImageGetter {
        ImageView imageView;
        TextView textView;

        /**
         * This form leaves textView null, yet onResourceReady calls setText on it. Images that
         * load therefore need the two-argument form, which is the only one called in this class.
         */
        public MyImageGetter(ImageView imageView) {
            this.imageView = imageView;
        }

        public MyImageGetter(ImageView imageView, TextView textView) {
            this(imageView);
            this.textView = textView;
        }

        public Drawable getDrawable(final String source) {
            final LevelListDrawable drawable = new LevelListDrawable();
            SimpleTarget<GlideDrawable> target = new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    // Level 0 holds nothing, so the first loaded image goes to level 1 and becomes
                    // visible when that level is selected.
                    int level = drawable.getLevel() + 1;
                    drawable.addLevel(level, level, resource);
                    //设置图片大小
                    drawable.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                    drawable.setLevel(level);
                    textView.setText(textView.getText());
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
            // thumbnail(0.5f) may deliver a half-size image before the full one. onResourceReady
            // can therefore run twice, stacking the full image at the next level.
            Glide.with((Activity) context)
                    .load(source)
                    .placeholder(R.color.white)
                    .crossFade()
                    .thumbnail(0.5f)
                    .into(target);

            return drawable;
        }
    }
}
