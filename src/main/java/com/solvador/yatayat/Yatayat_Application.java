/*
 * Keeps a static reference to the running application and gives the shared image loader its
 * default configuration when the process starts, before any screen can ask it for an image.
 */
package com.solvador.yatayat;

import android.app.Application;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application. trackScreenView and trackEvent stand in for the analytics service, which is
 * not here: they only log.
 */
public class Yatayat_Application extends Application {

    private static Yatayat_Application mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Yatayat_Application getInstance() {
        // Null until onCreate has run; the platform creates the application before any screen.
        return mInstance;
    }

    public void trackScreenView(String screenName) {
        Log.i("Analytics", "screen " + screenName);
    }

    public void trackEvent(String category, String action, String label) {
        Log.i("Analytics", "event " + category + " / " + action + " / " + label);
    }
}
