/*
 * Stores the running Application in a static field during onCreate, so code without a Context can
 * reach it and read the screen's size in pixels.
 */
package com.ixvevel.beautycamera.editor.Camera;

import android.app.Application;

/**
 * The application. getInstance() is null until onCreate has run.
 */
public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate, so anything that runs before this point and calls
        // getInstance() gets null.
        instance = this;
    }

    // Screen size in px
    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }
}
