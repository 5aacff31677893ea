/*
 * Shows a list of image URLs full screen, one per page of a ViewPager, starting at a chosen page.
 * The static startActivity helper packs the list and start index into the Intent, and onCreate
 * reads them back. onCreate then installs MyAdapter, which builds a zoomable PhotoView for each
 * page and fills it through downloadImage. Tapping a photo closes the screen through
 * ActivityController. One ProgressDialog field is replaced on every downloadImage call, and the
 * Glide callbacks dismiss whichever dialog the field holds when they fire. An empty list shows a
 * toast and finishes at once.
 */
package com.example.xinfengis.activities.tool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.widget.zoonview.PhotoView;
import cn.finalteam.galleryfinal.widget.zoonview.PhotoViewAttacher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.example.xinfengis.R;
import com.example.xinfengis.base.ActivityController;
import com.example.xinfengis.base.BaseActivitySimple;

import java.util.ArrayList;

public class BigPhotoViewActivity extends BaseActivitySimple{

    private ViewPager viewPager;

    private ProgressDialog pd;

    /**
     * Starts empty and is replaced by the "urllist" Intent extra in onCreate.
     */
    private ArrayList<String> photoUrlList = new ArrayList<>();

    /**
     * Index of the page shown first; it is forced back to 0 when it points past the end of the
     * list.
     */
    private int fromLoc = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts window features requested before setContentView, so this call must
        // stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_big_photo_view);
        // Runs after setContentView so that findViewById can find the pager in the inflated
        // layout.
        setVies();
        Intent myIntent = getIntent();
        if (myIntent != null) {
            photoUrlList = myIntent.getStringArrayListExtra("urllist");
            fromLoc = myIntent.getIntExtra("position",0);
            // Example: with 3 URLs and position 5, 5 > 2, so the first page is shown instead.
            if(fromLoc > photoUrlList.size() - 1){
                fromLoc = 0;
            }
        }
        // The adapter and listener are installed only when there is at least one URL; otherwise
        // the else branch closes the screen.
        if(photoUrlList.size() > 0) {
            viewPager.setAdapter(new MyAdapter());
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(int position) {
                    // On every page change, each child the pager currently holds gets a new
                    // PhotoViewAttacher. This includes neighbouring pages kept offscreen.
                    // Tap-to-close and FIT_CENTER are set again on each of them.
                    int childCount = viewPager.getChildCount();
                    PhotoViewAttacher mAttacher;
                    View childAt;
                    for(int i = 0; i < childCount; i++){
                        childAt = viewPager.getChildAt(i);
                        if (childAt != null) {
                            try {
                                // Only PhotoView children are touched. An exception for one child
                                // is printed, and the loop goes on with the next child.
                                if (childAt instanceof PhotoView) {
                                    mAttacher = new PhotoViewAttacher((PhotoView) childAt);
                                    mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                                        @Override
                                        public void onPhotoTap(View view, float v, float v1) {
                                            ActivityController.finishSingleActivity(BigPhotoViewActivity.this);
                                        }
                                    });
                                    mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });

            // Passing false jumps straight to the start page with no scroll animation; the adapter
            // must already be set for the index to apply.
            viewPager.setCurrentItem(fromLoc,false);
        }else {
            Toast.makeText(this,R.string.toast_image_url_error,
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void setVies() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    /**
     * Gives one page per URL; the pager creates pages on demand and asks for them to be removed
     * when they leave its range.
     */
    public class MyAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return photoUrlList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page gets a new PhotoView with its own tap-to-close listener; views are not
            // reused between positions.
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float v, float v1) {
                    ActivityController.finishSingleActivity(BigPhotoViewActivity.this);
                }
            });
            container.addView(photoView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            // The load starts after the view is attached, so the image fills the full-size page.
            downloadImage(photoUrlList.get(position),photoView);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The returned view is also the page key, which isViewFromObject matches by identity.
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Builds a fresh spinner dialog that touches outside it cannot cancel, stores it in pd, then
     * loads the URL into the view with a black placeholder and a cross-fade.
     */
    private void downloadImage(String url, final PhotoView view) {
        String s = getResources().getString(R.string.download_pic);
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage(s);
        Glide.with(this)
                .load(url)
                .placeholder(new ColorDrawable(Color.BLACK))
                .crossFade()
                .into(new GlideDrawableImageViewTarget(view) {
                    @Override
                    public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // The superclass call puts the drawable into the view before the dialog is
                        // dismissed.
                        super.onResourceReady(glideDrawable, glideAnimation);
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // Glide passes the black ColorDrawable set above, so the dialog is shown
                        // only when no placeholder arrives.
                        if (placeholder == null) {
                            pd.show();
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // On failure the dialog goes away and the bundled noimg drawable replaces
                        // the placeholder.
                        super.onLoadFailed(e, errorDrawable);
                        if(pd != null){
                            pd.dismiss();
                        }
                        view.setImageResource(R.drawable.noimg);
                    }
                });
    }



    /**
     * 启动界面
     *
     * @param context  上下文
     * @param urllist 放大的图片地址列表
     * @param position  点击的位置
     */
    public static void startActivity(Context context, ArrayList<String> urllist, int position) {
        // The extra keys "urllist" and "position" must match the ones onCreate reads.
        Intent intent = new Intent(context, BigPhotoViewActivity.class);
        intent.putExtra("urllist", urllist);
        intent.putExtra("position",position);
        context.startActivity(intent);
    }
}
