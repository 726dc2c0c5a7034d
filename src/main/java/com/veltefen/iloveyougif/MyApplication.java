package com.veltefen.iloveyougif;

import android.app.Application;

/**
 * The app's Application: it creates the app-open ad manager once for the process.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new AppOpenManager(this);
    }
}
