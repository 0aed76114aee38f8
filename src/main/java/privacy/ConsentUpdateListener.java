package privacy;

import android.app.Activity;

import androidx.appcompat.app.h0_2;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import app.playback.task.ConsentDismissListener;

/**
 * MainActivity's consent check, once the consent information is up to date: the consent form is
 * shown where it is required, and its closing (ConsentDismissListener) passes the ad status on.
 */
public final class ConsentUpdateListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final ConsentInformation consentInfo;
    public final h0_2 owner;
    public final Activity activity;

    public ConsentUpdateListener(ConsentInformation consentInfo, h0_2 owner, Activity activity) {
        this.consentInfo = consentInfo;
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new ConsentDismissListener(consentInfo, owner));
    }
}
