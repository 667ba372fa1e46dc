/*
 * A process-wide locator built on the platform LocationManager. It requests updates from the GPS
 * and network providers, stores the latest longitude and latitude, and replaces the coordinate
 * text with a Geocoder address when one exists. Each fix, including the cached last-known one, is
 * posted on EventBus as EventMain type "1" carrying that text. startLocation must run before any
 * fix arrives, because onLocationChanged uses the stored context.
 */
package com.qf.ldriver.baidu.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.qf.ldriver.ui.model.EventMain;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;

/**
 * 定位(系统LocationManager),地址由Geocoder反查;每次定位结果以EventMain "1"发出
 */
public class LBaiduLocUtil implements LocationListener {

    /**
     * Created lazily on first getInstance() call.
     */
    private static LBaiduLocUtil instance;

    private Context context;
    private double lng;
    private double lat;
    /**
     * Holds either "lng,lat" text or a street address, depending on whether reverse geocoding
     * succeeded.
     */
    private String position = "";

    public static LBaiduLocUtil getInstance() {
        if (instance == null) {
            instance = new LBaiduLocUtil();
        }
        return instance;
    }

    @SuppressLint("MissingPermission")
    public void startLocation(Context context) {
        // The application context is stored, so the singleton does not keep the caller's activity.
        this.context = context.getApplicationContext();
        LocationManager manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Registers with each provider the device has, so updates may arrive from both.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.getAllProviders().contains(provider)) {
                    // Updates at most every 10000 ms and only after moving 10 m. Callbacks run on
                    // the main looper.
                    manager.requestLocationUpdates(provider, 10000, 10, this, Looper.getMainLooper());
                    // A cached fix is delivered at once, so listeners get a position before the
                    // first live update.
                    Location last = manager.getLastKnownLocation(provider);
                    if (last != null) {
                        onLocationChanged(last);
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public String getPosition() {
        return position;
    }

    @Override
    public void onLocationChanged(Location location) {
        lng = location.getLongitude();
        lat = location.getLatitude();
        // The fallback text uses 6 decimals and Locale.US for a dot separator, for example lng
        // 116.4 and lat 39.9 give "116.400000,39.900000".
        position = String.format(Locale.US, "%.6f,%.6f", lng, lat);
        try {
            // Asks for at most one address. The lookup runs on the calling thread, which is the
            // main looper for live updates.
            List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(lat, lng, 1);
            // The coordinate text is kept unless the first address has a first line.
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                position = addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted after every fix, whether or not the address lookup worked.
        EventMain<String> event = new EventMain<>();
        event.setType("1");
        event.setEntity(position);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
