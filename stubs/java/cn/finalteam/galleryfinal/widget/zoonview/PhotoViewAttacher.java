// Stand-in for GalleryFinal's PhotoViewAttacher: pinch zoom and drag on an ImageView drawn through
// its image matrix, and a tap listener.
package cn.finalteam.galleryfinal.widget.zoonview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch zooms from 1x to 4x, drags only while zoomed, and reports taps; update() puts the
 * scale-type placement, then the zoom, into the image matrix.
 */
public class PhotoViewAttacher implements View.OnTouchListener {
    private static final float MAX_SCALE = 4f;

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private final ImageView imageView;
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private OnPhotoTapListener photoTapListener;
    private float zoom = 1f;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        if (imageView instanceof PhotoView) {
            ((PhotoView) imageView).setAttacher(this);
        }
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float next = Math.max(1f, Math.min(MAX_SCALE, zoom * factor));
                factor = next / zoom;
                zoom = next;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                update();
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoom > 1f) {
                    // Unbounded here: a drag can move the image off the view, while GalleryFinal's
                    // PhotoView keeps the image's edges in view.
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    update();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null) {
                    View view = PhotoViewAttacher.this.imageView;
                    float width = Math.max(1, view.getWidth());
                    float height = Math.max(1, view.getHeight());
                    // x and y are fractions of the view's size, whereas PhotoView gives fractions
                    // of the displayed image's rect.
                    photoTapListener.onPhotoTap(view, e.getX() / width, e.getY() / height);
                }
                return true;
            }
        });
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        // Null and MATRIX are silently ignored here, where PhotoView throws for MATRIX.
        if (scaleType != null && scaleType != ImageView.ScaleType.MATRIX) {
            this.scaleType = scaleType;
            zoomMatrix.reset();
            zoom = 1f;
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        if (zoom > 1f && v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled;
    }

    /** Places the drawable by the scale type, then applies the zoom. */
    void update() {
        Drawable drawable = imageView.getDrawable();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        drawMatrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF target = new RectF(0, 0, viewWidth, viewHeight);
            if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                float scale = Math.max(target.width() / source.width(), target.height() / source.height());
                drawMatrix.postScale(scale, scale);
                drawMatrix.postTranslate((target.width() - source.width() * scale) / 2,
                        (target.height() - source.height() * scale) / 2);
            } else {
                // All other scale types fall back to FIT_CENTER here, unlike PhotoView, which
                // honours each one.
                drawMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
            }
        }
        drawMatrix.postConcat(zoomMatrix);
        if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
        }
        imageView.setImageMatrix(drawMatrix);
    }
}
