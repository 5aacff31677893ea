/*
 * Binds DownListItemJsonBean entries to the same row layout FirstDownListAdapter uses, but it
 * shows the content as plain text, with no HTML parsing or smiley replacement. Null text fields
 * are replaced with empty strings on the bean itself before binding. Thumbnails load through
 * Glide, with one drawable as both the placeholder and the error image.
 */
package com.example.xinfengis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.xinfengis.R;
import com.example.xinfengis.bean.jsonbean.DownListItemJsonBean;

import java.util.ArrayList;

public class FirstParentDownListAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list and keeps that same reference.
     */
    private ArrayList<DownListItemJsonBean> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public FirstParentDownListAdapter(ArrayList<DownListItemJsonBean> items, Context context) {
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
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_info_time);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_info_flag);
            holder.newFlagView = (ImageView) convertView.findViewById(R.id.img_isnew_flag);
            // The holder is cached on the tag so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Nulls are replaced on the bean, not just for display.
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
        // Shown as plain text, so any markup in the content appears literally.
        holder.contentText.setText(item.getContent());
        holder.timeText.setText(item.getLastTime());
        // Glide ties the request to the ImageView, so a recycled row's earlier thumbnail load
        // gives way to this one.
        Glide.with(context).
                load(item.getImagePath()).
                placeholder(R.drawable.shouye_load_fail).
                error(R.drawable.shouye_load_fail).
                centerCrop().
                into(holder.imageView);
        // Set both ways because a recycled row may still show the previous item's flag.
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
        TextView timeText;
        ImageView imageView;
        ImageView newFlagView;
    }
}
