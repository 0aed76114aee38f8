/*
 * Sets up the whole process through BApplication's onInit hook. It initializes a native library,
 * registers ActivityTracker with a RenderEventHandler listener, installs a CrashHandler as the
 * default uncaught exception handler, and applies the saved language. attachBaseContext installs
 * MultiDex. onConfigurationChanged updates the shared locale and dismisses every tracked popup,
 * whichever activity owns it.
 */
package com.prisario.videoconvert.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.PopupWindow;

import com.bumptech.glide.c_2;
import com.prisario.base.activity.BApplication;
import com.lb.library.AndroidUtil;

import app.util.ActivityTracker;
import app.util.CrashHandler;
import app.util.DebugUtils;
import app.util.AppUtils;

import java.util.Iterator;
import java.util.Locale;

import app.common.RenderEventHandler;

import language.ActivityLifecycleHelper;
import language.LanguageHelper;

import app.media3.AppHelper;

import popup.PopupHolder;

import androidx.multidex.MultiDex;

public class MyApplication extends BApplication {

	@Override
	public final void onInit(Application application) {
		c_2.s();
		boolean debug = DebugUtils.inCompany;
		try {
			// If the native library cannot be linked, the process kills itself instead of
			// continuing.
			AndroidUtil.initInternal(application, -1838732750);
		} catch (UnsatisfiedLinkError e) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		ActivityTracker activityTracker = ActivityTracker.getInstance();
		activityTracker.init(application, null);
		debug = DebugUtils.inCompany;
		ActivityTracker.getInstance().addListener(new RenderEventHandler());
		// Double-checked creation under the class lock keeps to one CrashHandler even if this runs
		// twice; its enabled flag follows DebugUtils.inCompany.
		if (CrashHandler.instance == null) {
			synchronized (CrashHandler.class) {
				if (CrashHandler.instance == null) {
					CrashHandler.instance = new CrashHandler();
				}
			}
		}
		CrashHandler crashHandler = CrashHandler.instance;
		crashHandler.enabled = DebugUtils.inCompany;
		crashHandler.context = application.getApplicationContext();
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		ActivityLifecycleHelper.delegate = new AppHelper(21);
		LanguageHelper.applySaved();
	}

	@Override
	public final void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		Locale locale = ActivityLifecycleHelper.locale;
		boolean debug = DebugUtils.inCompany;
		// On API 24 and above, the shared locale changes only when the new configuration's locale
		// is non-null and differs, and the configuration is then applied.
		if (newConfig != null && AppUtils.isSdkAtLeast(24)) {
			Locale configLocale = newConfig.locale;
			if (configLocale != null && !AppUtils.isSameLocale(ActivityLifecycleHelper.locale, configLocale)) {
				ActivityLifecycleHelper.locale = newConfig.locale;
			}
			ActivityLifecycleHelper.applyConfiguration(this, newConfig);
		}
		// Unlike BaseActivity, every popup in PopupHolder.instances is dismissed and removed,
		// whatever its owner, before super runs.
		Iterator iterator = PopupHolder.instances.iterator();
		while (iterator.hasNext()) {
			PopupHolder popup = (PopupHolder) iterator.next();
			if (popup != null) {
				PopupWindow popupWindow = popup.popupWindow;
				try {
					popupWindow.setOnDismissListener(null);
					popupWindow.dismiss();
					popup.release();
				} catch (Exception e) {
					debug = DebugUtils.inCompany;
				}
				iterator.remove();
			}
		}
		super.onConfigurationChanged(newConfig);
	}
}
