/*
 * Decides whether an ad may be shown. It first checks a master switch, then a map of Boolean flags
 * keyed by ad type, name and label, with separate flags for full-screen requests. The setters
 * write flags into that map and isAllowed reads them. A key that is absent or holds TRUE never
 * blocks; only an explicit FALSE does. The no-argument constructor starts with everything allowed.
 */
package ads.config;

import android.widget.Toast;

import ads.controller.WelcomeAdController;

import app.ads2.AdManager;
import app.dispatch.NumberPadUtils;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.DebugUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;

public final class AdFilter {
    public boolean enabled;
    public final Serializable config;
    public boolean hideAllAds; // 是否所有广告都不显示
    /** Set once the app was opened from a view, music player or share intent (BaseActivity); no exit ad then. */
    public boolean skipped;

    public AdFilter(String value, WelcomeAdController controller) {
        this.config = value;
        this.enabled = controller.enabled;
        AdManager.init();
        this.hideAllAds = AdManager.isShowing;
    }

    public void setTypeEnabled(int type, boolean enabled) {
        ((LinkedHashMap) config).put(NumberPadUtils.concatInt(type, "type_"), enabled);
    }

    public void setFullscreenTypeEnabled(boolean enabled) {
        ((LinkedHashMap) config).put("type_fs_2", enabled);
    }

    public void setNameEnabled(String name, boolean enabled) {
        ((LinkedHashMap) config).put(NumberPadUtils.concat("name_", name), enabled);
    }

    public void setLabelEnabled(String label, boolean enabled) {
        ((LinkedHashMap) config).put(NumberPadUtils.concat("label_", label), enabled);
    }

    /**
     * The checks run in a fixed order: master switch, hide-all mode, type flag, full-screen rules
     * (request only), name flags, then label flags. The first failing check returns false. For
     * example, take request true, fsType -1, type 3, and a map holding "type_fs_3" = FALSE. The
     * call stops at the full-screen check, even if no name or label flag exists.
     */
    public boolean isAllowed(String name, String label, int type, int fsType, boolean request) {

        if (!enabled) {
            if (DebugUtils.inCompany) {
                AppUtils.showToast(ActivityTracker.getInstance().getApplication(), Toast.LENGTH_SHORT, "Admob广告已被禁用");
            }
            return false;
        }

        LinkedHashMap config = (LinkedHashMap) this.config;
        // In hide-all mode a null label is always rejected. A label passes only when its
        // "label_ihr_" key holds TRUE, and the remaining checks still apply after that.
        if (hideAllAds) {//判断是否需要过滤广告
            if (label == null || !Boolean.TRUE.equals(config.get("label_ihr_" + label))) {
                if (DebugUtils.inCompany) {
                    AppUtils.showToast(ActivityTracker.getInstance().getApplication(), Toast.LENGTH_SHORT, "隐藏所有Admob广告");
                }
                return false;
            }
        }

        // 如果广告类型被禁用
        if (Boolean.FALSE.equals(config.get("type_" + type))) {
            return false;
        }

        // 全屏广告的过滤
        if (request) {
            // An fsType of 0 rejects a request outright. A value of -1 defers to the type's
            // full-screen flag. Any other value skips both checks.
            if (fsType == 0) return false;
            if (fsType == -1 && Boolean.FALSE.equals(config.get("type_fs_" + type))) {
                return false;
            }
        }

        if (name != null) {
            if (Boolean.FALSE.equals(config.get("name_" + name))) {
                return false;
            }
            if (request && Boolean.FALSE.equals(config.get("name_fs_" + name))) {
                return false;
            }
        }

        if (label != null) {
            if (Boolean.FALSE.equals(config.get("label_" + label))) {//如果指定的广告位禁用
                return false;
            }
            if (request && Boolean.FALSE.equals(config.get("label_fs_" + label))) {
                return false;
            }
        }
        return true;
    }

    public AdFilter() {
        enabled = true;
        config = new LinkedHashMap<>();
    }
}
