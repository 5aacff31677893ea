/*
 * Binds DownListItemJsonBean entries to rows that show a title, HTML content, a time, a thumbnail
 * and a "new" flag. The content HTML is parsed with MyImageGetter supplying the inline images. The
 * result then passes through EaseSmileUtils, which swaps smiley codes in the text. Null text
 * fields are replaced with empty strings on the bean itself, so showing an item changes it.
 * Thumbnails load through Glide, and one drawable serves as both the placeholder and the error
 * image.
 */
package com.example.xinfengis.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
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
import com.example.xinfengis.bean.jsonbean.DownListItemJsonBean;
import com.hyphenate.easeui.utils.EaseSmileUtils;

import java.util.ArrayList;

public class FirstDownListAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list and keeps that same reference, so later
     * changes to it appear after notifyDataSetChanged.
     */
    private ArrayList<DownListItemJsonBean> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public FirstDownListAdapter(ArrayList<DownListItemJsonBean> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The position must lie inside items, since get has no bounds check here.
        DownListItemJsonBean item = items.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.table_item_down, parent, false);
            holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_info_title);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_info_content);
            holder.tempImage = (ImageView) convertView.findViewById(R.id.img_temp);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_info_time);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_info_flag);
            holder.newFlagView = (ImageView) convertView.findViewById(R.id.img_isnew_flag);
            // The holder goes on the view's tag, so a recycled convertView skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Nulls are replaced on the bean, not just for display, so later readers of the item see
        // empty strings.
        if (item.getTitle() == null) {
            item.setTitle("");
        }
        if (item.getContent() == null) {
            item.setContent("");
        }
        if (item.getLastTime() == null) {
            item.setLastTime("");
        }
        if (item.getImagePath() == null) {
            item.setImagePath("");
        }
        holder.titleText.setText(item.getTitle());
        // Each img tag's src goes through MyImageGetter, which shows the image in contentText once loaded.
        // Smiley codes are then replaced in the resulting spans.
        Spanned spanned = Html.fromHtml(item.getContent(),new MyImageGetter(holder.tempImage, holder.contentText),null);
        // The smiley pass works on the spans the HTML step produced, so any image spans stay in
        // place.
        Spannable span = EaseSmileUtils.getSmiledText(context,spanned);
        holder.contentText.setText(span, TextView.BufferType.SPANNABLE);
        holder.timeText.setText(item.getLastTime());
        // Glide ties the request to the ImageView, so a recycled row's earlier thumbnail load
        // gives way to this one.
        Glide.with(context).
                load(item.getImagePath()).
                placeholder(R.drawable.shouye_load_fail).
                error(R.drawable.shouye_load_fail).
                centerCrop().
                into(holder.imageView);
        // The flag must be set both ways, because a recycled row may still show the previous
        // item's state.
        if (item.isNew()) {
            holder.newFlagView.setVisibility(View.VISIBLE);
        } else {
            holder.newFlagView.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView titleText;
        TextView contentText;
        ImageView tempImage;
        TextView timeText;
        ImageView imageView;
        ImageView newFlagView;
    }

    /**
     * Supplies drawables for img tags: each is empty until its Glide load ends, then shows the image in textView.
     */
    class MyImageGetter implements Html.ImageGetter {
        /**
         * Kept from the constructor's arguments; the drawable callback redraws textView.
         */
        ImageView imageView;
        TextView textView;

        public MyImageGetter(ImageView imageView, TextView textView) {
            this.imageView = imageView;
            this.textView = textView;
        }

        @Override
        public Drawable getDrawable(String s) {
            // Returned at once while still empty, so Html.fromHtml can place the image span before
            // the download ends.
            final LevelListDrawable levelDrawable = new LevelListDrawable();
            SimpleTarget<GlideDrawable> target = new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> anim) {
                    // The next level comes from the current one: a new drawable sits at level 0,
                    // so the image is added at level 1 and selected. The bounds are sized to the
                    // image's intrinsic width and height.
                    int level = levelDrawable.getLevel() + 1;
                    levelDrawable.addLevel(level, level, drawable);
                    levelDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    levelDrawable.setLevel(level);
                    // Setting the same text again makes the TextView lay out and redraw the span
                    // now that the drawable has a size.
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
            // Each img src starts its own Glide load into the target above, with a white
            // placeholder.
            Glide.with((Context) context).load(s).
                    placeholder(R.color.white).
                    crossFade().
                    into(target);
            return levelDrawable;
        }
    }
}
