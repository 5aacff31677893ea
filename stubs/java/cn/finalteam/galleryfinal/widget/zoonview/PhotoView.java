// Stand-in for GalleryFinal's PhotoView: an ImageView zoomed through a PhotoViewAttacher.
package cn.finalteam.galleryfinal.widget.zoonview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        // Unlike GalleryFinal's PhotoView, this constructor leaves the scale type as the base
        // ImageView sets it, where the library's switches it to MATRIX before attaching.
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    void setAttacher(PhotoViewAttacher attacher) {
        this.attacher = attacher;
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (attacher == null || scaleType == ScaleType.MATRIX) {
            super.setScaleType(scaleType);
        } else {
            attacher.setScaleType(scaleType);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (attacher != null) {
            attacher.update();
        }
    }
}
