/*
 * Handles clicks in ActivityAdvTest in one of three ways picked by kind: 0 goes back, 1 opens the
 * MobileAds ad inspector, and any other value builds a diagnostic report. The report checks values
 * read from pop.properties and pop_game.properties against fixed expectations, then lists
 * differences between a freshly constructed AdvConfigure and the one AdvManager currently holds.
 * The text goes to resultView and the flipper switches to child 1.
 */
package ui.advtest;

import android.app.Application;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.prisario.test.ActivityAdvTest;

import app.ads.AdvConfigure;
import app.ads.AdvManager;
import app.util.ActivityTracker;
import app.util.AppUtils;
import config.props.AppLinkInfo;
import app.appwall.GiftFilter;
import text.ColorInterpolator;

import java.util.ArrayList;

public final class AdTestClickListener implements View.OnClickListener {
    public final ActivityAdvTest activity;

    public AdTestClickListener(ActivityAdvTest activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    public final int kind;

    @Override
    public final void onClick(View v) {
        ActivityAdvTest activity = this.activity;
        switch (kind) {
            default: {
                // The report is built only while the flipper is not already on child 1, so clicks
                // while the report is shown do nothing.
                if (activity.flipper.getDisplayedChild() != 1) {
                    AdTestConfig.getInstance();
                    StringBuilder builder = new StringBuilder();
                    Application application = ActivityTracker.getInstance().getApplication();
                    // Both files are loaded through GiftFilter with the application from
                    // ActivityTracker; each mismatch below appends one entry naming the file and
                    // key, followed by a fixed message.
                    AppLinkInfo popInfo = GiftFilter.load(application, "pop.properties");
                    AppLinkInfo gameInfo = GiftFilter.load(application, "pop_game.properties");
                    if (!"https://primary.example/".equals(popInfo.baseUrl)) {
                        builder.append("pop.properties:BASE_URL\u9519\u8bef\n");
                    }
                    if (!"https://cdn-second.example/".equals(popInfo.secondBaseUrl)) {
                        builder.append("pop.properties:SECOND_BASE_URL\u9519\u8bef\u9519\u8bef\n");
                    }
                    if (!"https://cdn-third.example/".equals(popInfo.thirdBaseUrl)) {
                        builder.append("pop.properties:THIRD_BASE_URL\u9519\u8bef\n");
                    }
                    if (!"https://primary.example/".equals(gameInfo.baseUrl)) {
                        builder.append("pop_game.properties:BASE_URL\u9519\u8bef\n");
                    }
                    if (!"https://cdn-second.example/".equals(gameInfo.secondBaseUrl)) {
                        builder.append("pop_game.properties:SECOND_BASE_URL\u9519\u8bef\u9519\u8bef\n");
                    }
                    if (!"https://cdn-third.example/".equals(gameInfo.thirdBaseUrl)) {
                        builder.append("pop_game.properties:THIRD_BASE_URL\u9519\u8bef\n");
                    }
                    // Only the game file's list file name is checked for an exact value; the pop
                    // file's three file names are instead checked for the giftAd prefix further
                    // down.
                    if (!"giftListGame.xml".equals(gameInfo.listFileName)) {
                        builder.append("pop_game.properties:LIST_FILE_NAME\u9519\u8bef\n");
                    }
                    // The game file's referrer source must equal what ColorInterpolator.concat
                    // produces from the pop file's referrer source and "game", and the campaign
                    // medium must match across both files; mismatches are reported under
                    // pop.properties keys.
                    if (!AppUtils.isEqual(ColorInterpolator.concat(new StringBuilder(), popInfo.referrerSource, "game"),
                            gameInfo.referrerSource)) {
                        builder.append("pop.properties:CAMPAIGN_SOURCE\u9519\u8bef\n");
                    }
                    if (!AppUtils.isEqual(popInfo.campaignMedium, gameInfo.campaignMedium)) {
                        builder.append("pop.properties:CAMPAIGN_MEDIUM\u9519\u8bef\n");
                    }
                    if (!popInfo.listFileName.startsWith("giftAd")) {
                        builder.append("pop.properties:LIST_FILE_NAME \u5fc5\u987b\u4f7f\u7528giftAdXxx.xml");
                    }
                    if (!popInfo.secondFileName.startsWith("giftAd")) {
                        builder.append("pop.properties:SECOND_FILE_NAME \u5fc5\u987b\u4f7f\u7528giftAdXxx.xml");
                    }
                    if (!popInfo.thirdFileName.startsWith("giftAd")) {
                        builder.append("pop.properties:THIRD_FILE_NAME \u5fc5\u987b\u4f7f\u7528giftAdXxx.xml");
                    }
                    // The extra newline is added only when a property problem was found,
                    // separating that part from the ad configuration part.
                    if (builder.length() != 0) {
                        builder.append("\n");
                    }
                    // Compare the built-in ad configuration with the one currently in use
                    AdvConfigure defaultConfigure = new AdvConfigure();
                    AdvConfigure currentConfigure = AdvManager.getInstance().getAdvConfigure();
                    ArrayList<String> differences = new ArrayList<>();
                    // Ads settings are compared first and general settings second, both appending
                    // to the same list; when the list stays empty, no ad configuration section is
                    // written.
                    AdTestConfig.collectDifferences(defaultConfigure.dumpAdsSettings(),
                            currentConfigure.dumpAdsSettings(), differences);
                    AdTestConfig.collectDifferences(defaultConfigure.dumpSettings(),
                            currentConfigure.dumpSettings(), differences);
                    if (!differences.isEmpty()) {
                        builder.append("\u5e7f\u544a\u914d\u7f6e\u5dee\u5f02\u53c2\u6570:");
                        for (String difference : differences) {
                            builder.append("\n  ");
                            builder.append(difference);
                        }
                    }
                    String report = builder.toString();
                    activity.resultView.setText(report);
                    activity.flipper.setDisplayedChild(1);
                }
            }
            break;
            case 0: {
                // Kind 0 leaves the screen the same way the back button does.
                activity.onBackPressed();
            }
            break;
            case 1: {
                MobileAds.openAdInspector(activity,
                        new com.google.android.datatransport.runtime.scheduling.jobscheduling.b_2(activity, 10));
            }
            break;
        }
    }
}
