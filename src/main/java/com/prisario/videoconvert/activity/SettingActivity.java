/*
 * Settings screen that shows output folders, lets the user toggle English and the update reminder,
 * shares the app, opens policy, feedback, gift, ad-removal and subscription screens, and checks
 * for updates. initView builds the toolbar, attaches this activity as click listener to each row,
 * reads the saved toggle states, registers with UpdateManager and starts a background update
 * check, then applies the VIP state. onClick sends each tap by view id to its action. onResume and
 * onVipChanged keep the toggles and VIP-dependent views in step with stored state.
 */
package com.prisario.videoconvert.activity;

import app.dispatch.RequestConfig;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.c_2;
import androidx.appcompat.widget.Toolbar;

import com.prisario.appwall.display.GiftActivity;
import com.prisario.billing.activity.RemoveAdsActivity;
import com.prisario.billing.activity.SubscriptionManagerActivity;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.videoconvert.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.DebugUtils;
import app.util.ObjectCache;

import app.helper.OnViewActionListener;
import app.helper.ConvertItemInfo;

import androidx.core.content.res.ResourcesCompat;

import event.VipChangeEvent;

import app.update.UpdateCheckTask;
import app.update.UpdateDismissListener;
import app.update.UpdateManager;

import app.convert.ui.TabConfigCallback;

import media.video.to.mp3.convert.R;

import app.audio.util.PrefsCleaner;
import app.audio.util.MediaUtils;

import org.greenrobot.eventbus.Subscribe;

import app.media3.AppHelper;
import app.ads.AdvManager;
import config.AppConfig;
import ads.dialog.LoadingDialog;
import config.props.GiftRegistry;
import language.LanguageHelper;
import app.playback.task.PrivacyConfig;
import progress.ProgressConfig;
import progress.ProgressDialog;
import app.support.MultiDelegate;

public class SettingActivity extends BaseActivity implements View.OnClickListener, OnViewActionListener {
    /**
     * Selected state of useEnglishView mirrors the stored "use_english" preference; newImageView
     * is made visible once in initView.
     */
    public ImageView useEnglishView, newImageView;
    /**
     * Selected state mirrors KEY_HIDE_UPDATE_REMINDER in UpdateManager prefs; initView, onResume
     * and the toggle click each set it from or alongside that value.
     */
    public ImageView noCheckUpdateView;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public final int getStatusBarColor() {
        return getResources().getColor(R.color.white);
    }

    @Override
    public final boolean isSubscriptionPage() {
        return true;
    }

    @Override
    public final boolean isMainPage() {
        return true;
    }

    /**
     * Order matters here: the toolbar menu is inflated before onVipChanged runs at the end,
     * because onVipChanged looks up menu_appwall in that menu.
     */
    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        {
            AppUtils.adjustHeightToStatusBar(view.findViewById(R.attr.status_bar_space));
            Toolbar toolbar = findViewById(R.attr.toolbar);
            toolbar.setTitleTextColor(getResources().getColor(R.color.black));
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.vector_menu_back, null));
            Drawable navigationIcon = toolbar.getNavigationIcon();
            if (navigationIcon != null) {
                // The icon is tinted to match the black title text.
                navigationIcon.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
            }
            toolbar.setTitle(R.string.left_menu_setting);
            toolbar.setNavigationOnClickListener(new c_2(this, 18));
            toolbar.inflateMenu(R.menu.menu_settings);
        }
        findViewById(R.attr.setting_share).setOnClickListener(this);
        findViewById(R.attr.private_policy).setOnClickListener(this);
        findViewById(R.attr.hot_app).setOnClickListener(this);
        findViewById(R.attr.setting_language).setOnClickListener(this);
        findViewById(R.attr.setting_no_check_update).setOnClickListener(this);
        findViewById(R.attr.setting_check_update).setOnClickListener(this);
        findViewById(R.attr.rate_for_us).setOnClickListener(this);
        findViewById(R.attr.feedback).setOnClickListener(this);
        findViewById(R.attr.layout_settings_manager_scription).setOnClickListener(this);

        TextView savePath1 = findViewById(R.attr.setting_save_path_1);
        // Only a label, with DIRECTORY_MUSIC this reads "Internal storage/Music/VTAConvert";
        // nothing here creates or checks the folder.
        savePath1.setText("Internal storage/" + Environment.DIRECTORY_MUSIC + "/" + "VTAConvert");

        TextView savePath2 = findViewById(R.attr.setting_save_path_2);
        savePath2.setText("Internal storage/" + Environment.DIRECTORY_MOVIES + "/" + "VTAConvert");

        useEnglishView = findViewById(R.attr.use_english);
        useEnglishView.setSelected(PrefsCleaner.getInstance().getBoolean("use_english", false));
        noCheckUpdateView = findViewById(R.attr.no_check_update);
        noCheckUpdateView.setSelected(UpdateManager.getInstance().prefs.getBoolean("KEY_HIDE_UPDATE_REMINDER", false));

        ImageView bgLayout = findViewById(R.attr.remove_ad_bg_view);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.setting_vip_icon);
        // In right-to-left layouts the VIP artwork is mirrored so it faces the same way as the
        // rest of the layout.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            Matrix matrix = new Matrix();
            // preScale(-1, 1) flips only the x axis; createBitmap applies it to the full width and
            // height, giving a mirrored copy of the same size.
            matrix.preScale(-1, 1);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bgLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
        } else {
            bgLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
        }
        AppUtils.setVisibleOrGone(newImageView = findViewById(R.attr.new_image), true);

        // Hook this screen into the update manager
        UpdateManager updateManager = UpdateManager.getInstance();
        // Marks that this screen ran its update check; the debug branch in onClick tests this flag
        // and shows a reminder when it is false.
        updateManager.isUpdating = true;
        ActivityTracker.getInstance().addListener(updateManager);
        updateManager.settingActivity = this;
        updateManager.displayedActivity = this;
        MultiDelegate updateRunnable = new MultiDelegate(updateManager, 8);
        updateManager.updateHelper.checkForUpdate(updateRunnable);
        findViewById(R.attr.remove_ad_view).setOnClickListener(this);
        // This activity is passed as the OnViewActionListener, so onAction receives the views and
        // tags found under remove_ad_view.
        MediaUtils.traverseViewTags(findViewById(R.attr.remove_ad_view), this);
        // Called directly with an empty event so the VIP-dependent views are correct on first
        // display, not only after a later VipChangeEvent.
        onVipChanged(new VipChangeEvent());
    }

    /**
     * Returns true when the tag is one it handles and false otherwise. "settingADImage" darkens an
     * ImageView with black at alpha 0x99 (153 of 255, about 60 percent). "adItemBackground" gets a
     * rounded two-color gradient running from top-left to bottom-right.
     */
    @Override
    public final boolean onAction(RequestConfig requestConfig, Object tag, View view) {
        if ("settingADImage".equals(tag)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(0x99000000);
            }
            return true;
        } else if ("adItemBackground".equals(tag)) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(AppUtils.dpToPx(this, 36f));
            gradientDrawable.setColors(new int[]{0xFFFF8901, 0xFFFF3370});
            gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
            view.setBackground(gradientDrawable);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.attr.feedback:
                AdvManager.getInstance();
                // The feedback screen comes from the ad configuration; when it gives no class the
                // tap does nothing.
                Class<?> activityClass = (Class<?>) AdvManager.getInstance().getAdvConfigure().feedback.activityClass;
                if (activityClass != null) {
                    startActivity(new Intent(this, activityClass));
                }
                break;
            case R.attr.setting_language:
                // The new state is written to prefs before applyLanguage runs, so the language
                // applied matches the toggle.
                useEnglishView.setSelected(!useEnglishView.isSelected());
                PrefsCleaner.getInstance().putBoolean("use_english", useEnglishView.isSelected());
                LanguageHelper.applyLanguage(this);
                break;
            case R.attr.rate_for_us:
                AppHelper dialogAction = new AppHelper(8);
                ConvertItemInfo.getInstance().getThemeColor();
                TabConfigCallback tabConfigCallback = new TabConfigCallback(8);
                // A dialog shown on a finishing or destroyed activity fails with a bad window
                // token, so it is skipped then; the dialog is also stored in the static
                // LoadingDialog.instance.
                if (!isFinishing() && !isDestroyed()) {
                    (LoadingDialog.instance = new LoadingDialog(this, dialogAction, false, false, tabConfigCallback)).show();
                }
                break;
            case R.attr.private_policy:
                PrivacyConfig bean = new PrivacyConfig();
                bean.title = getString(R.string.privacy_policy_title);
                bean.url = "https://policy.example/privacy.html";
                bean.urlCn = "https://policy.example/privacy_cn.html";
                bean.backgroundDrawable = new ColorDrawable(Color.WHITE);
                bean.overlayColor = Color.BLACK;
                intent = new Intent(this, PrivacyPolicyActivity.class);
                // The parameters go through ObjectCache under "PrivacyPolicyParams" instead of
                // intent extras, and are stored before startActivity so they are there when the
                // policy screen starts.
                ObjectCache.put(bean, "PrivacyPolicyParams");
                startActivity(intent);
                break;
            case R.attr.setting_share:
                // Errors while starting the share chooser, such as no activity to handle
                // ACTION_SEND, are caught and printed, so the tap does nothing and the screen
                // stays open.
                try {
                    String title = getResources().getString(R.string.common_share_title);
                    String content = getResources().getString(R.string.common_share_prefix_msg) +
                            "https://play.google.com/store/apps/details?id=" + getPackageName();
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, content);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(shareIntent, title));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.attr.hot_app:
                GiftRegistry.getInstance();
                GiftActivity.open(this);
                break;
            case R.attr.setting_no_check_update:
                // Flips the stored value and the view together: false becomes true and the
                // reminder is hidden, true becomes false.
                boolean selected = UpdateManager.getInstance().prefs.getBoolean("KEY_HIDE_UPDATE_REMINDER", false);
                UpdateManager.getInstance().prefs.putBoolean("KEY_HIDE_UPDATE_REMINDER", !selected);
                noCheckUpdateView.setSelected(!selected);
                break;
            case R.attr.setting_check_update:
                UpdateManager updateManager = UpdateManager.getInstance();
                // Debug-only reminders when the update checks were not wired up
                if (DebugUtils.inCompany) {
                    // In debug builds a toast appears if isChecking is false or, failing that, if
                    // isUpdating is false.
                    if (!updateManager.isChecking) {
                        AppUtils.showToast(this, 0, "\u9996\u9875\u6ca1\u6709\u8c03\u7528\u68c0\u67e5\u66f4\u65b0");
                    } else if (!updateManager.isUpdating) {
                        AppUtils.showToast(this, 0, "\u8bbe\u7f6e\u754c\u9762\u6ca1\u6709\u8c03\u7528News\u68c0\u6d4b");
                    }
                }
                ActivityTracker.getInstance().addListener(updateManager);
                updateManager.savedSettingActivity = this;
                // The same task is handed to the update check and to the dialog's dismiss
                // listener, so closing the cancellable progress dialog reaches that task.
                UpdateCheckTask checkTask = new UpdateCheckTask(updateManager);
                updateManager.updateHelper.checkForUpdate(checkTask);
                ProgressConfig progressConfig = ProgressConfig.create(this);
                progressConfig.message = getString(R.string.check_for_update);
                progressConfig.cancelable = true;
                progressConfig.dismissListener = new UpdateDismissListener(checkTask);
                ProgressDialog.show4(this, progressConfig);
                break;
            case R.attr.remove_ad_view:// 去除广告
                AndroidUtil.start(SettingActivity.this, RemoveAdsActivity.class);
                break;
            case R.attr.layout_settings_manager_scription:
                AndroidUtil.start(SettingActivity.this, SubscriptionManagerActivity.class);
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-read on every resume because the preference can change while this screen is paused,
        // and the toggle would otherwise show a stale state.
        noCheckUpdateView.setSelected(UpdateManager.getInstance().prefs.getBoolean("KEY_HIDE_UPDATE_REMINDER", false));
    }

    @Subscribe
    public void onVipChanged(VipChangeEvent event) {
        // AppConfig.fullScreen drives three things: the gift row, the remove-ad label (remove_ads
        // when true, vip_title when false) and the appwall menu item.
        findViewById(R.attr.hot_app).setVisibility(AppConfig.fullScreen ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.attr.remove_ad_text)).setText(AppConfig.fullScreen ? R.string.remove_ads : R.string.vip_title);
        Toolbar toolbar = findViewById(R.attr.toolbar);
        // Guards against a missing toolbar, since this also runs as an event subscriber and not
        // only from initView.
        if (toolbar != null) {
            toolbar.getMenu().findItem(R.attr.menu_appwall).setVisible(AppConfig.fullScreen);
        }
    }
}
