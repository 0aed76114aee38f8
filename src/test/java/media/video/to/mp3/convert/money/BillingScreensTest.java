/*
 * Drives RemoveAdsActivity and SubscriptionManagerActivity against BillingClient's static purchase
 * list. An empty list leaves the screen in its purchase state with ads on, while a seeded
 * acknowledged purchase puts both screens into the member state and clears AppConfig.fullScreen.
 * BillingManager.getInstance() is called and the looper idled before a screen opens, so the
 * singleton's setup has run by the time the screen reads it. The @After step resets all three
 * statics so the order of the tests does not matter.
 */
package media.video.to.mp3.convert.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.lb.library.CustomFileProvider;
import com.prisario.billing.activity.RemoveAdsActivity;
import com.prisario.billing.activity.SubscriptionManagerActivity;

import java.time.Duration;

import billing.purchase.BillingManager;
import config.AppConfig;
import media.video.to.mp3.convert.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 39-40: the remove-ads and manage-subscription screens as the settings screen opens them, over the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingScreensTest {

    @Before
    public void installProvider() {
        // Registered before any screen is built, since Robolectric creates no manifest providers.
        Robolectric.setupContentProvider(CustomFileProvider.class, "media.video.to.mp3.convert.fileprovider");
    }

    /** The store and the ads flag live in statics: the next test starts unpaid again. */
    @After
    public void unpaid() {
        BillingClient.purchases.clear();
        BillingManager.instance = null;
        AppConfig.fullScreen = true;
    }

    /**
     * Builds the screen through its full lifecycle, then gives it two seconds of looper time so
     * delayed price and purchase updates reach its views.
     */
    private static RemoveAdsActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoveAdsActivity.class);
        RemoveAdsActivity activity = Robolectric.buildActivity(RemoveAdsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    /**
     * Both conditions must hold, so a screen that has switched only one of the layouts still
     * counts as not a member.
     */
    private static boolean member(RemoveAdsActivity activity) {
        return activity.findViewById(R.attr.vip_member_layout).getVisibility() == View.VISIBLE
                && activity.findViewById(R.attr.purchase_layout).getVisibility() == View.GONE;
    }

    @Test
    public void listsProductsAndAnUnpaidPurchaseLeavesAdsOn() {
        // The singleton is created and idled before the screen, so its results are ready when the
        // screen opens.
        BillingManager.getInstance();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RemoveAdsActivity screen = open();
        // Prices are read from the views as the billing library reported them, month plan first
        // and then the permanent one.
        assertEquals("US$1.99", screen.monthPriceText.getText().toString());
        assertEquals("US$4.99", screen.permanentPriceText.getText().toString());
        // Each flipper shows its price view rather than another child once prices are in; for the
        // permanent plan that is the price text's parent.
        assertEquals(screen.monthPriceText, screen.subscribeFlipper.getCurrentView());
        assertEquals(screen.permanentPriceText.getParent(), screen.permanentFlipper.getCurrentView());
        // The permanent plan is the one selected when the screen opens.
        assertTrue(screen.permanentLayout.isSelected());
        assertFalse(member(screen));

        // Continuing does not complete a purchase here, so the member state and full-screen ads
        // both stay as they were.
        screen.findViewById(R.attr.purchase_continue).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(member(screen));
        assertTrue(AppConfig.fullScreen);
    }

    @Test
    public void aPaidPurchaseShowsTheMemberStateAndRemovesAds() throws Exception {
        // An acknowledged purchase of the lifetime product is seeded before the singleton exists,
        // so it is there when the singleton looks for purchases.
        BillingClient.purchases.add(new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"videotomp3_lifetime_vip\","
                + "\"purchaseToken\":\"token-1\",\"purchaseState\":0,\"acknowledged\":true}", "signature"));
        BillingManager.getInstance();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RemoveAdsActivity screen = open();
        assertTrue(member(screen));
        // A paid purchase turns off full-screen ads through the shared static flag, which is why
        // @After sets it back.
        assertFalse(AppConfig.fullScreen);

        // The manager screen opened in the same paid state shows the VIP button and hides
        // subscribe.
        SubscriptionManagerActivity manager = Robolectric.buildActivity(SubscriptionManagerActivity.class,
                new Intent(screen, SubscriptionManagerActivity.class)).setup().get();
        assertEquals(View.VISIBLE, manager.vipButton.getVisibility());
        assertEquals(View.GONE, manager.subscribeButton.getVisibility());
    }

    @Test
    public void subscriptionManagerFoldsItsAnswersAndLeadsToRemoveAds() {
        // Opened with no purchase seeded, so the manager starts in its unpaid state.
        SubscriptionManagerActivity manager = Robolectric.buildActivity(SubscriptionManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubscriptionManagerActivity.class)).setup().get();
        assertEquals(View.VISIBLE, manager.describe1.getVisibility());
        for (TextView title : new TextView[]{manager.title1, manager.title2, manager.title3, manager.describe1}) {
            assertTrue(title.getText().length() > 0);
        }
        assertEquals(View.GONE, manager.describe2.getVisibility());
        // The answers behave like an accordion: the first starts open, and after title1 then
        // title2 are tapped only the second answer shows.
        manager.title1.performClick();
        manager.title2.performClick();
        assertEquals(View.GONE, manager.describe1.getVisibility());
        assertEquals(View.VISIBLE, manager.describe2.getVisibility());

        assertEquals(View.GONE, manager.vipButton.getVisibility());
        // Without a purchase, the subscribe button leads to RemoveAdsActivity.
        manager.subscribeButton.performClick();
        assertEquals(RemoveAdsActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
    }
}
