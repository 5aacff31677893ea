/*
 * Binds a list of QuanItem posts as rows, each with HTML content, an optional cover image and a
 * day/month date badge. getView inflates a row only when no recycled view is given, caches its
 * child views in a ViewHolder stored as the row's tag, and then rebinds every field for the
 * position. Images inside the HTML go through MyImageGetter. It hands Html.fromHtml an empty
 * LevelListDrawable, fills it when Glide delivers the picture, then re-sets the text so the
 * TextView redraws. The first entry of getImagePaths, if there is one, goes into the separate
 * cover ImageView and also decides the content's background.
 */
package com.example.xinfengis.adapter.quan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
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
import com.example.xinfengis.bean.quan.ImageBean;
import com.example.xinfengis.bean.quan.QuanItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class QuanUserConterAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<QuanItem> items;
	private Context context;
	
	public QuanUserConterAdapter(ArrayList<QuanItem> items, Context context) {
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
		// The row id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means nothing can be recycled; otherwise the cached holder is reused,
		// so findViewById runs only once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.quan_user_list_item, parent,false);
			holder.dayText = (TextView)convertView.findViewById(R.id.day_text);
			holder.monthText = (TextView)convertView.findViewById(R.id.month_text);
			holder.contentText = (TextView)convertView.findViewById(R.id.content);
			holder.contentImage = (ImageView)convertView.findViewById(R.id.iv_temp_unuse);
			holder.imageView = (ImageView)convertView.findViewById(R.id.quan_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		QuanItem item = items.get(position);
		// Each <img> tag in the content asks MyImageGetter for a drawable, which shows the image
		// in contentText once it has loaded.
		holder.contentText.setText(Html.fromHtml(item.getContent(),new MyImageGetter(holder.contentImage, holder.contentText),null));
		
		
		// Only the first image path is shown, and it must be an ImageBean because it is cast. With
		// a cover image, the content background is fully transparent (alpha 0). Without one, the
		// cover view is removed from layout and the content gets an opaque light grey (alpha 255).
		if(item.getImagePaths().size()>0){
			holder.imageView.setVisibility(View.VISIBLE);
			holder.contentText.setBackgroundColor(Color.argb(0, 243, 243, 245));
			// A half-size thumbnail is shown first, quan_loading_img while loading, and noimg if
			// the load fails.
			Glide.with(context).load(((ImageBean) item.getImagePaths().get(0)).getPath())
					.asBitmap().centerCrop()
					.thumbnail(0.5f)
					.error(R.drawable.noimg)
					.placeholder(R.drawable.quan_loading_img)
					.into(holder.imageView);
		}else{
			holder.imageView.setVisibility(View.GONE);
			holder.contentText.setBackgroundColor(Color.argb(255,243, 243, 245));
		}
		
		Date date = item.getTime();
		// The substrings rely on this fixed-width pattern. For day 7 of month 3, the text is four
		// year digits followed by 年03月07日. substring(8,10) then gives "07", and substring(5,8)
		// gives "03月", the month with its marker.
		DateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
		String datetime = df.format(date);
		String dayStr = datetime.substring(8, 10);
		String monthStr = datetime.substring(5, 8);
		holder.dayText.setText(dayStr);
		holder.monthText.setText(monthStr);
		return convertView;
	}

	class ViewHolder {
		TextView contentText;
		ImageView imageView;
		TextView monthText;
		TextView dayText;
		ImageView contentImage;
	}
	
	/**
	 * Supplies drawables for images inside the HTML content: each is empty until Glide has loaded
	 * its source, then shows the image in the given TextView.
	 */
	class MyImageGetter implements Html.ImageGetter{
		
		ImageView imageView;
		TextView textView;
		public MyImageGetter(ImageView imageView, TextView textView) {
			this.imageView = imageView;
			this.textView = textView;
		}
		@SuppressWarnings("deprecation")
		@Override
		public Drawable getDrawable(String source) {
			// The drawable starts at level 0 with no layers and empty bounds, so the text is first
			// laid out with an empty slot where the image will go.
			final LevelListDrawable levelDrawable = new LevelListDrawable();
			SimpleTarget<GlideDrawable> tg = new SimpleTarget<GlideDrawable>() {
				
				@Override
				public void onResourceReady(GlideDrawable resource,
						GlideAnimation<? super GlideDrawable> animation) {
					// Each delivery adds the resource one level above the current one and switches
					// to it. The first image lands at level 1, and a thumbnail followed by the
					// full image would take levels 1 and 2.
					int level = levelDrawable.getLevel() + 1;
					levelDrawable.addLevel(level, level, resource);
					levelDrawable.setBounds(0,0,resource.getIntrinsicWidth(),resource.getIntrinsicHeight());
					levelDrawable.setLevel(level);
					// Setting the same text again makes the TextView lay out the span anew, using
					// the drawable's new bounds.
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
			// Glide loads asynchronously into the target after getDrawable has already returned
			// the empty drawable.
			Glide.with(context).load(source).placeholder(R.color.white).crossFade().thumbnail(0.5f).into(tg);
			return levelDrawable;
		}
	}
	
}
