/*
 * Abstract BaseAd layer that adds nothing beyond passing constructor arguments up.
 */
package ads;

import android.app.Application;

public abstract class SimpleAd extends BaseAd {

    public SimpleAd(Application application, String groupName, String admobId) {
        super(application, groupName, admobId);
    }

}
