/*
 * Reacts when a consent form is dismissed. Whether or not a FormError arrives, it reads the stored
 * ConsentInformation and passes a status code to AppHelper.finishActivities.
 */
package app.playback.task;

import androidx.appcompat.app.h0_2;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import app.media3.AppHelper;
import app.util.DebugUtils;

public final class ConsentDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    public final ConsentInformation consentInfo;
    public final h0_2 owner;

    public ConsentDismissListener(ConsentInformation consentInfo, h0_2 owner) {
        this.consentInfo = consentInfo;
        this.owner = owner;
    }

    @Override
    public final void onConsentFormDismissed(FormError error) {
        if (error != null) {
            boolean inCompany = DebugUtils.inCompany;
        } else {
            boolean inCompany = DebugUtils.inCompany;
        }

        // Status is 0 when ads may be requested and 2 otherwise; for example, canRequestAds()
        // returning false yields 2. The value is read at dismissal time.
        int status = this.consentInfo.canRequestAds() ? 0 : 2;
        ((AppHelper) owner.b).getClass();
        AppHelper.finishActivities(status);
    }
}
