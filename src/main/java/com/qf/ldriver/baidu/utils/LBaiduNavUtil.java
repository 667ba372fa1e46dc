/*
 * Starts navigation from start to end through the Baidu Maps app's URI scheme. When no installed
 * app handles that scheme, it falls back to a generic geo: URI that shows only the destination.
 */
package com.qf.ldriver.baidu.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.qf.ldriver.ui.model.BaiduNavLoc;

import java.util.Locale;

/**
 * 导航:把起点和终点交给地图应用
 */
public class LBaiduNavUtil {

    private static LBaiduNavUtil instance;

    public static LBaiduNavUtil getInstance() {
        if (instance == null) {
            instance = new LBaiduNavUtil();
        }
        return instance;
    }

    public void startBaiduNav(Activity activity, BaiduNavLoc start, BaiduNavLoc end) {
        // Names are URI-encoded and coordinates use %f, which gives 6 decimals; Locale.US keeps
        // the decimal separator a dot.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.US,
                "baidumap://map/direction?origin=name:%s|latlng:%f,%f&destination=name:%s|latlng:%f,%f&mode=driving",
                Uri.encode(start.name), start.lat, start.lng, Uri.encode(end.name), end.lat, end.lng)));
        // resolveActivity returns null when no installed app accepts the baidumap intent.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.US, "geo:%f,%f?q=%f,%f(%s)",
                    end.lat, end.lng, end.lat, end.lng, Uri.encode(end.name))));
        }
        // If no app handles the geo: URI either, startActivity throws ActivityNotFoundException.
        activity.startActivity(intent);
    }
}
