package ui.exitdialog;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialog;

import com.prisario.adv.NativeAdsContainer;

import app.ads.AdvManager;

/**
 * Exit-dialog content with the native ad of the group in adType (set before ExitAdDialog builds
 * it); with no ad to show it stays empty.
 */
public final class ExitAdmobDialog extends AppCompatDialog {
    public String adType;

    public ExitAdmobDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NativeAdsContainer container = AdvManager.getInstance().createNativeAd(adType);
        if (container != null) {
            setContentView(container);
        }
    }
}
