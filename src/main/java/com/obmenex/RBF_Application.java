/*
 * Keeps the running Application in a static field so that any code can reach the app's
 * SharedPreferences, and sets up the global ImageLoader with its default configuration at start.
 */
package com.obmenex;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class RBF_Application extends Application {

    /**
     * Set in onCreate, which runs before any activity is created, so activities can call
     * getSharedPreferences.
     */
    private static RBF_Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /***********************The app's stored preferences***************/
    public static SharedPreferences getSharedPreferences() {
        // Every caller gets the same "RBF_Pref" file, which holds keys such as userId, isLogin,
        // name, image and counter.
        return instance.getSharedPreferences("RBF_Pref", Context.MODE_PRIVATE);
    }
}
