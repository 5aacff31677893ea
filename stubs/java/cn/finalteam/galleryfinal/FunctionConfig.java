// Stand-in for GalleryFinal's FunctionConfig: the options the app sets; the picker honours the
// multi-select maximum, the rest are kept as given.
package cn.finalteam.galleryfinal;

public class FunctionConfig {
    private int maxSize = 9;
    private boolean enableCamera;
    private boolean enableEdit;
    private boolean enableCrop;
    private boolean enableRotate;
    private boolean cropSquare;
    private boolean enablePreview;

    private FunctionConfig() {
    }

    public int getMaxSize() {
        return maxSize;
    }

    public boolean isEnableCamera() {
        return enableCamera;
    }

    public static class Builder {
        private final FunctionConfig config = new FunctionConfig();

        public Builder setMutiSelectMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setEnableCamera(boolean enable) {
            config.enableCamera = enable;
            return this;
        }

        public Builder setEnableEdit(boolean enable) {
            config.enableEdit = enable;
            return this;
        }

        public Builder setEnableCrop(boolean enable) {
            config.enableCrop = enable;
            return this;
        }

        public Builder setEnableRotate(boolean enable) {
            config.enableRotate = enable;
            return this;
        }

        public Builder setCropSquare(boolean cropSquare) {
            config.cropSquare = cropSquare;
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            config.enablePreview = enable;
            return this;
        }

        public FunctionConfig build() {
            return config;
        }
    }
}
