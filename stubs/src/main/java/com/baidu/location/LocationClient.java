/*
 * Stand-in for Baidu location's LocationClient (not served by any registry here). There is no
 * Baidu location service on this host: start() reports one fix, on the main thread, at the place
 * the Java system properties dosnap.latitude and dosnap.longitude give (default: Beijing,
 * 39.915, 116.404).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final double DEFAULT_LATITUDE = 39.915;
    private static final double DEFAULT_LONGITUDE = 116.404;

    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mStarted;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Each call posts exactly one fix, because the option given to setLocOption is ignored; with a
     * scan span of a second or more, the SDK's client keeps reporting at that interval until
     * stop().
     */
    public void start() {
        mStarted = true;
        final BDLocation location = new BDLocation(setting("dosnap.latitude", DEFAULT_LATITUDE),
                setting("dosnap.longitude", DEFAULT_LONGITUDE));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) return;
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }

    private static double setting(String name, double defaultValue) {
        try {
            return Double.parseDouble(System.getProperty(name, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
