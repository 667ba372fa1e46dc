/*
 * Wraps the shared Universal Image Loader. init configures it once with default settings. The two
 * display methods set the ImageView's scale type, then hand the URI to the loader with memory and
 * disk caching on. init has to run before any display call, because both display methods go
 * through the same ImageLoader instance that init configures.
 */
package com.qf.ldriver.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载(Universal Image Loader)
 */
public class LImageLoaderUtils {

    private static LImageLoaderUtils instance;

    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Created on the first call; later calls return the same object.
     */
    public static LImageLoaderUtils getInstance() {
        if (instance == null) {
            instance = new LImageLoaderUtils();
        }
        return instance;
    }

    /** 应用启动时初始化 */
    public static void init(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    public void displayImage(Context context, String uri, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }

    /** 铺满控件显示 */
    public void displayFillImage(Context context, String uri, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }
}
