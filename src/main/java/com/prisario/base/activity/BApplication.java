package com.prisario.base.activity;

import android.app.Application;

/**
 * Base application: onCreate hands the application to onInit, where subclasses set up the app.
 */
public abstract class BApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        onInit(this);
    }

    public abstract void onInit(Application application);
}
