/*
 * Dialog that hosts a gift view, built by a GiftViewProvider, inside a frame that reports
 * configuration changes. On each change the content is rebuilt for the current orientation and the
 * window width is reset to a scaled size. A static instance field records a shown dialog: onShow
 * sets it only when it is empty, and any dismiss clears it.
 */
package app.appwall.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lb.library.configuration.ConfigurationFrameLayout;

import ads.config.AdFilter;
import config.ConfigurationListener;
import giftview.GiftViewProvider;
import config.props.GiftRegistry;
import app.util.AppUtils;

import media.video.to.mp3.convert.R;

public final class GiftDialog extends Dialog implements DialogInterface.OnDismissListener, ConfigurationListener, DialogInterface.OnShowListener {
    /**
     * Frame that reports configuration changes back to this dialog and holds the single gift view.
     */
    public final ConfigurationFrameLayout container;
    /**
     * Set by onShow only when empty and cleared by every onDismiss, whichever dialog is dismissed.
     */
    public static GiftDialog instance;
    public final GiftViewProvider viewFactory;

    public GiftDialog(Context context, GiftViewProvider kVar) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        this.viewFactory = kVar;
        ConfigurationFrameLayout configurationFrameLayout = new ConfigurationFrameLayout(context);
        this.container = configurationFrameLayout;
        configurationFrameLayout.setOnConfigurationChangeListener(this);
        Object callback = GiftRegistry.getInstance().networkCallback;
        // Called once directly so content exists before setContentView; Dialog has already created
        // its window, so the guard in onConfigurationChanged passes.
        onConfigurationChanged(context.getResources().getConfiguration());
        setContentView(this.container);
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    @Override // config.ConfigurationListener
    public final void onConfigurationChanged(Configuration configuration) {
        // Without a window there is nothing to size, so the frame is left unchanged.
        if (getWindow() == null) {
            return;
        }
        // Old content is dropped so the frame only ever holds one view, built for the new
        // orientation.
        this.container.removeAllViews();
        // Width matches the parent and height wraps the content.
        this.container.addView(this.viewFactory.createView(AppUtils.isLandscapeConfig(configuration)), new FrameLayout.LayoutParams(-1, -2));
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Width is 0.9 of a size that AppUtils derives from the new configuration.
            attributes.width = AppUtils.scaledSizeForConfig(getContext(), configuration, 0.9f);
            window.setAttributes(attributes);
        }
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        if (instance != null) {
            instance = null;
        }
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        if (instance == null) {
            instance = this;
        }
    }

    @Override // android.app.Dialog
    public final void show() {
        Window window = getWindow();
        // Attributes are set after super.show(); height -2 is WRAP_CONTENT, and dimAmount 0.5 dims
        // what lies behind the dialog by half.
        super.show();
        if (getWindow() != null) {
            Window window2 = getWindow();
            WindowManager.LayoutParams attributes = window2.getAttributes();
            attributes.width = AppUtils.scaledSize(getContext(), 0.9f);
            attributes.height = -2;
            attributes.horizontalMargin = 0.0f;
            attributes.dimAmount = 0.5f;
            window2.setAttributes(attributes);
            window2.setBackgroundDrawableResource(R.drawable.appwall_dialog_bg);
        }
    }
}
