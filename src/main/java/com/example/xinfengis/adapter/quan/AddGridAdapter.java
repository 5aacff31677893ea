/*
 * Shows a grid of image thumbnails from a list of path strings, with at most nine cells. Each cell
 * reuses one ImageView through a holder. An entry equal to the literal "add_flag" is drawn as the
 * built-in add-button drawable. Every other entry is passed to Glide as a path, with shared
 * loading and error drawables.
 */
package com.example.xinfengis.adapter.quan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.xinfengis.R;

import java.util.ArrayList;

/**
 * @ClassName: AddGridAdapter
 * @Description: 添加事件图片的gridview适配器
 */

public class AddGridAdapter extends BaseAdapter {
    private ArrayList<String> paths;
    private LayoutInflater inflater;
    private Context context;

    public AddGridAdapter(ArrayList<String> paths, Context context) {
        this.paths = paths;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Caps the count at nine. With 12 paths only indices 0 to 8 are shown and later entries
        // never reach getView; with 5 paths all 5 are shown.
        return paths.size() <= 9 ? paths.size() : 9;
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new AddGridAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.gridview_item, parent, false);
            holder.imageview = (ImageView) convertView.findViewById(R.id.image_grid_90);
            convertView.setTag(holder);
        } else {
            holder = (AddGridAdapter.ViewHolder) convertView.getTag();
        }
        // Visibility is reset on every bind because a recycled cell may arrive in any state.
        holder.imageview.setVisibility(View.VISIBLE);
        // The marker is matched by content, so it can sit at any index; a null entry would throw
        // here.
        if (paths.get(position).equals("add_flag")) {
            Glide.with(context)
                    .load(R.drawable.add_img_btn)
                    .asBitmap()
                    .placeholder(R.drawable.quan_loading_img)
                    .error(R.drawable.noimg)
                    .centerCrop()
                    .thumbnail(0.5f)
                    .into(holder.imageview);

        } else {
            Glide.with(context)
                    .load(paths.get(position))
                    .asBitmap()
                    .placeholder(R.drawable.quan_loading_img)
                    .error(R.drawable.noimg)
                    .centerCrop()
                    .thumbnail(0.5f)
                    .into(holder.imageview);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView imageview;
    }
}
