/*
 * Supplies up to nine images to a grid and loads each one into a recycled ImageView with Glide.
 * getCount and getItem share one position mapping. With exactly four images, an empty cell is
 * inserted at position 2: positions 0 and 1 show images 0 and 1, position 2 is blank, and
 * positions 3 and 4 show images 2 and 3. getView treats a null item as the blank cell.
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
import com.example.xinfengis.bean.quan.ImageBean;

import java.util.ArrayList;

/**
 * 说说图片的九宫格适配器: 最多9张; 正好4张时在第2格放一个空格, 排成两行两列
 */
public class GridAdapter extends BaseAdapter {
	private ArrayList<ImageBean> images;
	private LayoutInflater inflater;
	private Context context;

	public GridAdapter(ArrayList<ImageBean> images, Context context) {
		this.images = images;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * True only for exactly four images; every other size is laid out without a gap.
	 */
	private boolean hasBlankCell() {
		return images != null && images.size() == 4;
	}

	@Override
	public int getCount() {
		if (images == null) {
			return 0;
		}
		if (hasBlankCell()) {
			// Four images plus the one blank cell make five.
			return 5;
		}
		// Larger lists are capped, so 12 images give 9 cells and the last three are never shown.
		return images.size() <= 9 ? images.size() : 9;
	}

	@Override
	public Object getItem(int position) {
		if (hasBlankCell()) {
			if (position == 2) {
				return null;
			}
			// Positions after the gap shift back by one, so position 4 reads images.get(3).
			return images.get(position > 2 ? position - 1 : position);
		}
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_item, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_grid_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageBean bean = (ImageBean) getItem(position);
		if (bean == null) {
			// INVISIBLE keeps the cell's space in the grid, and clearing the drawable stops a
			// recycled view from showing an old picture.
			holder.imageView.setVisibility(View.INVISIBLE);
			holder.imageView.setImageDrawable(null);
		} else {
			// Set again because a recycled view may have been the hidden blank cell before.
			holder.imageView.setVisibility(View.VISIBLE);
			Glide.with(context)
					.load(bean.getPath())
					.placeholder(R.drawable.quan_loading_img)
					.error(R.drawable.noimg)
					.centerCrop()
					.into(holder.imageView);
		}
		return convertView;
	}

	/**
	 * Caches the ImageView lookup in the view's tag so recycled cells skip findViewById.
	 */
	private class ViewHolder {
		ImageView imageView;
	}
}
