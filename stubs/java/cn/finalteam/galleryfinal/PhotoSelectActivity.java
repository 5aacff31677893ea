// Stand-in for GalleryFinal's picker screens: lists the images found in the device's picture
// folders (DCIM, Pictures) for multi-select up to the configured maximum, or, with TAKE_PHOTO,
// takes one photo through the system camera intent into DCIM/Camera.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PhotoSelectActivity extends Activity {
    public static final String TAKE_PHOTO = "take_photo";
    private static final int REQUEST_CAMERA = 1001;
    private static final String[] IMAGE_ENDINGS = {".jpg", ".jpeg", ".png", ".gif", ".bmp"};

    private final ArrayList<File> images = new ArrayList<File>();
    private final ArrayList<File> selected = new ArrayList<File>();
    private int maxSize;
    private File cameraFile;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(TAKE_PHOTO, false)) {
            takePhoto();
            return;
        }
        FunctionConfig config = GalleryFinal.getFunctionConfig();
        maxSize = config == null ? 9 : config.getMaxSize();
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        final ImageAdapter adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = images.get(position);
                if (selected.contains(file)) {
                    selected.remove(file);
                } else if (selected.size() >= maxSize) {
                    Toast.makeText(PhotoSelectActivity.this, "最多选择" + maxSize + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(file);
                }
                adapter.notifyDataSetChanged();
                updateDone();
            }
        });
        doneButton = new Button(this);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<PhotoInfo> result = new ArrayList<PhotoInfo>();
                for (File file : selected) {
                    result.add(toPhotoInfo(file));
                }
                    GalleryFinal.deliverSuccess(result);
                finish();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(doneButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        updateDone();
    }

    private void updateDone() {
        doneButton.setText("完成(" + selected.size() + "/" + maxSize + ")");
        doneButton.setEnabled(!selected.isEmpty());
    }

    private void collectImages(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectImages(file);
            } else if (isImage(file.getName())) {
                images.add(file);
            }
        }
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.US);
        for (String ending : IMAGE_ENDINGS) {
            if (lower.endsWith(ending)) {
                return true;
            }
        }
        return false;
    }

    private static PhotoInfo toPhotoInfo(File file) {
        PhotoInfo info = new PhotoInfo();
        info.setPhotoId(file.getAbsolutePath().hashCode());
        info.setPhotoPath(file.getAbsolutePath());
        return info;
    }

    private void takePhoto() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        cameraFile = new File(dir, "IMG" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        if (intent.resolveActivity(getPackageManager()) == null) {
            GalleryFinal.deliverFailure("没有找到相机");
            finish();
            return;
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode == RESULT_OK) {
            if (cameraFile != null && cameraFile.exists()) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(cameraFile)));
                ArrayList<PhotoInfo> result = new ArrayList<PhotoInfo>();
                result.add(toPhotoInfo(cameraFile));
                GalleryFinal.deliverSuccess(result);
            } else {
                GalleryFinal.deliverFailure("拍照失败");
            }
        }
        finish();
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = convertView == null ? new ImageView(PhotoSelectActivity.this) : (ImageView) convertView;
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : 240;
            imageView.setLayoutParams(new GridView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            File file = images.get(position);
            imageView.setBackgroundColor(selected.contains(file) ? Color.rgb(0x1E, 0x88, 0xE5) : Color.TRANSPARENT);
            imageView.setPadding(6, 6, 6, 6);
            CoreConfig config = GalleryFinal.getCoreConfig();
            if (config != null && config.getImageLoader() != null) {
                config.getImageLoader().displayImage(PhotoSelectActivity.this, file.getAbsolutePath(), imageView, null, size, size);
            } else {
                imageView.setImageURI(Uri.fromFile(file));
            }
            return imageView;
        }
    }
}
