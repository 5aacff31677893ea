/*
 * Shows a list of comments, each rendered as one text line "sender 回复 receiver: content". The line
 * is built as HTML so the content can carry inline images, then overlaid with spans that color
 * both user names and make them clickable. A touch listener on the text maps the finger-up point
 * to a character offset. A name span opens a chat screen for that user through goToUserInfo. A
 * touch anywhere else sends MSG_INPUT_COMMENT with the row position to the Handler given to the
 * constructor. Inline images load asynchronously through MyImageGetter, which fills a placeholder
 * drawable and re-sets the text when each image arrives.
 */
package com.example.xinfengis.adapter.quan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.xinfengis.ISMsgConstant;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.myis.ISFirstWebviewActivity;
import com.example.xinfengis.bean.quan.QuanComment;
import com.example.xinfengis.bean.quan.QuanUser;
import com.example.xinfengis.utils.tool.ISStringUtil;
import com.example.xinfengis.xinfengis.ISApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * @ClassName: CommentAdapterNew
 * @Description: 评论列表
 */
public class CommentAdapterNew extends BaseAdapter {
    private ArrayList<QuanComment> comments;
    private LayoutInflater inflater;
    private Activity context;
    /**
     * Receives the MSG_INPUT_COMMENT messages from the touch listener; the adapter itself does
     * nothing else with non-name touches.
     */
    private Handler mHandler;

    public CommentAdapterNew(ArrayList<QuanComment> comments, Activity context, Handler mHandler) {
        this.comments = comments;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.mHandler = mHandler;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.comment_item, parent, false);
            holder.textComment = (TextView) convertView.findViewById(R.id.comment_text);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_temp_unuse);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QuanComment itemData = comments.get(position);
        // Names are escaped before entering the HTML so that characters such as < in a name are
        // shown literally. The raw names are kept for the span offsets below.
        String commentTempFirst = itemData.getSendUser().getUserName();
        String commentTempSecond = "";
        StringBuilder sb = new StringBuilder();
        sb.append(Html.escapeHtml(commentTempFirst));
        // The "回复 receiver" part is added only when a target user exists and differs from the
        // sender. A comment addressed to its own author reads as plain "sender: content".
        if (itemData.getToUser() != null
                && !itemData.getToUser().getUserId().equals(itemData.getSendUser().getUserId())) {
            sb.append(" 回复 ");
            commentTempSecond = itemData.getToUser().getUserName();
            sb.append(Html.escapeHtml(commentTempSecond));
        }

        // The content is appended unescaped, so it is parsed as HTML and any img tag in it goes
        // through MyImageGetter.
        sb.append(": ").append(itemData.getContent());
        String commentTemp = sb.toString();
        MyImageGetter imageGetter = new MyImageGetter(holder.imageView);
        // The image callback re-sets this view's text, so the field must be filled before any
        // image can finish loading.
        imageGetter.textView = holder.textComment;
        Spanned span = Html.fromHtml(commentTemp, imageGetter, null);
        SpannableString spannableString = new SpannableString(span);
        // The sender span runs from 0 to the raw name length and is used both for click handling
        // and for the fixed name color.
        spannableString.setSpan(new NoLineClickSpan(itemData.getSendUser()), 0, commentTempFirst.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#6E78A1")), 0, commentTempFirst.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        if (itemData.getToUser() != null
                && !itemData.getToUser().getUserId().equals(itemData.getSendUser().getUserId())) {
            // Offsets count characters of the rendered text. With sender "Tom" and receiver "Amy",
            // the sender covers 0 to 3, " 回复 " takes 3 to 7, and the receiver span covers 7 to 10.
            spannableString.setSpan(new NoLineClickSpan(itemData.getToUser()), commentTempFirst.length() + " 回复 ".length(), commentTempFirst.length() + " 回复 ".length()+commentTempSecond.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#6E78A1")), commentTempFirst.length() + " 回复 ".length(), commentTempFirst.length() + " 回复 ".length() + commentTempSecond.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        holder.textComment.setText(spannableString);
        final ViewHolder finalHolder = holder;
        // A new listener is attached on each bind, replacing the previous one. It therefore always
        // reads the spannableString and position of the row now shown.
        holder.textComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                TextView widget = (TextView) v;
                // Only finger-up acts. The listener still returns true for every event, so the
                // TextView's own touch handling does not run.
                if (action == MotionEvent.ACTION_UP) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // Converts the touch point into layout coordinates by removing padding and
                    // adding scroll. The Layout then gives the line and the character offset at
                    // that point.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();
                    x += widget.getScrollX();
                    y += widget.getScrollY();
                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    // A zero-width query at the offset returns any ClickableSpan covering it, such
                    // as the name spans; the first match is clicked.
                    ClickableSpan[] link = spannableString.getSpans(off, off, ClickableSpan.class);
                    if (link.length != 0) {
                        link[0].onClick(widget);
                    } else {
                        // A touch outside any clickable span reports the adapter position and the
                        // TextView to the Handler.
                        Message msg = new Message();
                        msg.what = ISMsgConstant.MSG_INPUT_COMMENT;
                        msg.arg1 = position;
                        msg.obj = finalHolder.textComment;
                        mHandler.sendMessage(msg);
                    }
                }
                return true;
            }
        });
        return convertView;
    }

    /**
     * Opens ISFirstWebviewActivity with the view name gotoHxSingleChat.view and a query string.
     * The query holds the user id, a nick derived from it, an empty head-image value and a
     * URL-encoded key. Nothing starts if the Activity's application object is null.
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
            // Takes the part after the first underscore of the id, so "T_1001" gives "1001". An id
            // without an underscore throws ArrayIndexOutOfBoundsException.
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

    class ViewHolder {
        TextView textComment;
        ImageView imageView;
    }

    /**
     * Supplies drawables for img tags in the HTML. Each call returns an empty LevelListDrawable at
     * once and swaps the loaded image into it later.
     */
    class MyImageGetter implements Html.ImageGetter {
        ImageView imageView;
        TextView textView;

        public MyImageGetter(ImageView imageView) {
            this.imageView = imageView;
        }

        public Drawable getDrawable(final String source) {
            final LevelListDrawable levelDrawable = new LevelListDrawable();
            SimpleTarget<GlideDrawable> target = new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    // Each arriving image is added as the next level, for example 0 to 1 on the
                    // first load. The bounds are set to the image's intrinsic size and that level
                    // is selected.
                    int level = levelDrawable.getLevel() + 1;
                    levelDrawable.addLevel(level, level, resource);
                    //设置图片大小
                    levelDrawable.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                    levelDrawable.setLevel(level);
                    // Re-setting the same text makes the TextView lay out again, because the
                    // drawable's size changed after the text was first measured.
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
            // The white placeholder fills the wait. thumbnail(0.5f) also requests a half-size
            // version, so the target may receive an image more than once, each time adding a
            // level.
            Glide.with((Activity) context)
                    .load(source)
                    .placeholder(R.color.white)
                    .crossFade()
                    .thumbnail(0.5f)
                    .into(target);

            return levelDrawable;
        }
    }

    /**
     * Click span for a user name. It opens that user's chat screen and draws in the paint's link
     * color without an underline.
     */
    private class NoLineClickSpan extends ClickableSpan {
        private QuanUser zanUser;

        public NoLineClickSpan(QuanUser zanUser) {
            this.zanUser = zanUser;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false); //去掉下划线
        }

        @Override
        public void onClick(View widget) {
            goToUserInfo(zanUser);

        }
    }
}
