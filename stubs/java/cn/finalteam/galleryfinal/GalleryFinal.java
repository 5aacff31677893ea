// Stand-in for GalleryFinal's entry point: openGalleryMuti lists the images in the device's picture
// folders (PhotoSelectActivity), openCamera takes one photo through the system camera intent. The
// result comes back to the callback given with the request.
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

public class GalleryFinal {
    private static CoreConfig coreConfig;
    private static FunctionConfig currentFunctionConfig;
    private static int requestCode;
    private static OnHanlderResultCallback callback;

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static void init(CoreConfig config) {
        coreConfig = config;
        currentFunctionConfig = config.getFunctionConfig();
    }

    public static CoreConfig getCoreConfig() {
        return coreConfig;
    }

    public static FunctionConfig getFunctionConfig() {
        return currentFunctionConfig;
    }

    public static void openCamera(int requestCode, OnHanlderResultCallback callback) {
        start(requestCode, coreConfig == null ? null : coreConfig.getFunctionConfig(), callback, true);
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        if (config == null || config.getMaxSize() <= 0) {
            if (callback != null) {
                callback.onHanlderFailure(requestCode, "请选择至少一张图片");
            }
            return;
        }
        start(requestCode, config, callback, false);
    }

    private static void start(int code, FunctionConfig config, OnHanlderResultCallback cb, boolean takePhoto) {
        if (coreConfig == null) {
            if (cb != null) {
                cb.onHanlderFailure(code, "GalleryFinal 未初始化");
            }
            return;
        }
        requestCode = code;
        callback = cb;
        currentFunctionConfig = config;
        Context context = coreConfig.getContext();
        Intent intent = new Intent(context, PhotoSelectActivity.class);
        intent.putExtra(PhotoSelectActivity.TAKE_PHOTO, takePhoto);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static void deliverSuccess(List<PhotoInfo> photos) {
        OnHanlderResultCallback cb = callback;
        callback = null;
        if (cb != null) {
            cb.onHanlderSuccess(requestCode, photos);
        }
    }

    static void deliverFailure(String message) {
        OnHanlderResultCallback cb = callback;
        callback = null;
        if (cb != null) {
            cb.onHanlderFailure(requestCode, message);
        }
    }
}
