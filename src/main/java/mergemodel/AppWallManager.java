package mergemodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.update.UpdateInfoCallback;
import app.update.UpdateManager;
import app.util.ActivityTracker;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.prisario.videoconvert.activity.MainActivity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import prefs.PreferencesProvider;

/**
 * A preference store: one SharedPreferences file by name, or the preferences a
 * PreferencesProvider gives. The file is opened on first use through the tracked Application;
 * before the app is up, reads give their defaults and writes are dropped.
 * Built as (UpdateManager, 7) it is the main screen's update reminder instead: an available
 * update is offered through Play's flexible update flow and counted under KEY_DIALOG_COUNT.
 */
public class AppWallManager implements UpdateInfoCallback {

    public final String name;
    public final PreferencesProvider provider;
    public final Object owner;
    public final int kind;
    /** Keys registered with registerKeys, each with the owner it was registered for. */
    public final HashMap configMap = new HashMap();
    private SharedPreferences preferences;

    public AppWallManager(String name) {
        this.name = name;
        this.provider = null;
        this.owner = null;
        this.kind = 0;
    }

    /**
     * owner is the PreferencesProvider of the store (kind 15) or the UpdateManager (kind 7).
     */
    public AppWallManager(Object owner, int kind) {
        this.name = null;
        this.owner = owner;
        this.kind = kind;
        this.provider = kind == 7 ? null : (PreferencesProvider) owner;
    }

    @Override
    public void checkUpdateInfo(AppUpdateInfo info) {
        if (kind != 7) {
            return;
        }
        UpdateManager manager = (UpdateManager) owner;
        MainActivity activity = manager.mainActivity;
        if (activity == null || activity.isFinishing() || info == null
                || info.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE
                || !info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            return;
        }
        try {
            if (manager.updateHelper.getManager().startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, activity, 1059)) {
                manager.prefs.putInt(manager.prefs.getInt("KEY_DIALOG_COUNT", 0) + 1, "KEY_DIALOG_COUNT");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized SharedPreferences getPreferences() {
        if (preferences == null) {
            Application app = ActivityTracker.getInstance().getApplication();
            if (app == null) {
                return null;
            }
            preferences = provider != null ? provider.getPreferences(app) : app.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public final void registerKeys(Object owner, String... keys) {
        for (String key : keys) {
            configMap.put(key, owner);
        }
    }

    public final int getInt(String key, int defValue) {
        SharedPreferences sp = getPreferences();
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public final boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = getPreferences();
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public final void putInt(int value, String key) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    public final void putBoolean(String key, boolean value) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * Writes every entry of values (String, Integer, Long, Float or Boolean) and removes the keys
     * in removeKeys, in one edit.
     */
    public final void putValues(Map values, Collection removeKeys) {
        SharedPreferences sp = getPreferences();
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        for (Object o : values.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value == null) {
                editor.remove(key);
            } else {
                editor.putString(key, String.valueOf(value));
            }
        }
        for (Object key : removeKeys) {
            editor.remove((String) key);
        }
        editor.apply();
    }

    public final void putValues(Map values, String... removeKeys) {
        putValues(values, java.util.Arrays.asList(removeKeys));
    }
}
