// Stand-in for GalleryFinal's CoreConfig: context, image loader, theme and default functions.
package cn.finalteam.galleryfinal;

import android.content.Context;

public class CoreConfig {
    private final Context context;
    private final ImageLoader imageLoader;
    private final ThemeConfig themeConfig;
    private FunctionConfig functionConfig;
    private boolean debug;

    private CoreConfig(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.themeConfig = themeConfig;
    }

    public Context getContext() {
        return context;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public FunctionConfig getFunctionConfig() {
        return functionConfig;
    }

    public static class Builder {
        private final CoreConfig config;

        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
            config = new CoreConfig(context, imageLoader, themeConfig);
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setFunctionConfig(FunctionConfig functionConfig) {
            config.functionConfig = functionConfig;
            return this;
        }

        public CoreConfig build() {
            return config;
        }
    }
}
