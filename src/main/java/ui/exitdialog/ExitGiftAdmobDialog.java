/*
 * A dialog whose content is a vertical LinearLayout. The native ad for adType comes first when
 * AdvManager returns one, and the recommended app's row from ExitGiftDialog.createGiftView comes
 * below it. With no ad, only the gift row shows.
 */
package ui.exitdialog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDialog;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.appwall.GiftEntity;

import app.ads.AdvManager;

/**
 * Exit-dialog content with both the native ad of the group in adType and one recommended app.
 */
public final class ExitGiftAdmobDialog extends AppCompatDialog {
    public final String adType;
    public final GiftEntity gift;

    public ExitGiftAdmobDialog(Activity activity, String adType, GiftEntity gift) {
        super(activity);
        this.adType = adType;
        this.gift = gift;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        NativeAdsContainer container = AdvManager.getInstance().createNativeAd(adType);
        // A null container means no ad view for the group, and the gift row then fills the layout
        // alone.
        if (container != null) {
            content.addView(container);
        }
        // The gift is read for its title and icon, so it must not be null.
        content.addView(ExitGiftDialog.createGiftView(this, gift));
        setContentView(content);
    }
}
