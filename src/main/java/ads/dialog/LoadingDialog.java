package ads.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;

import app.ads2.AdManager;
import app.media3.AppHelper;
import app.util.AppUtils;

import appwall.gift.GiftRotationPicker;

import callback.ValueCallback;

import config.props.GiftRegistry;

import dialog.BaseBottomDialog;

import media.video.to.mp3.convert.R;

/**
 * The rate-us dialog (SettingActivity's "rate for us", and the exit flow while rating is still
 * wanted). Five stars go to the store page (AppUtils.rateApp), and the "preference_key_adv_rate"
 * flag is cleared once the user has stayed there a few seconds (AdManager's reset task); fewer
 * stars are only thanked for. In exit mode the second button leaves the app; with showGift a recommended app from the
 * rate slot is offered too. The callback hears whether the user rated when the dialog closes.
 */
public final class LoadingDialog extends BaseBottomDialog implements View.OnClickListener {
    public static LoadingDialog instance;
    public final Activity activity;
    public final boolean exitMode;
    public final boolean showGift;
    public final ValueCallback callback;
    public ViewGroup starsView;
    public GiftEntity gift;
    public int stars;
    public boolean rated;

    public LoadingDialog(Activity activity, AppHelper config, boolean exitMode, boolean showGift, ValueCallback callback) {
        super(activity, config);
        this.activity = activity;
        this.exitMode = exitMode;
        this.showGift = showGift;
        this.callback = callback;
        inflateContent();
        setOnDismissListener(dialog -> {
            if (instance == this) {
                instance = null;
            }
            if (this.callback != null) {
                this.callback.onStateChanged(rated);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.adv_rate_dialog;
    }

    @Override
    public void bindContent(View view) {
        starsView = view.findViewById(R.id.rate_stars);
        for (int i = 0; i < starsView.getChildCount(); i++) {
            starsView.getChildAt(i).setOnClickListener(this);
        }
        TextView later = view.findViewById(R.id.rate_later);
        later.setText(exitMode ? R.string.exit_dialog_exit : R.string.rate_dialog_later);
        later.setOnClickListener(this);
        view.findViewById(R.id.rate_submit).setOnClickListener(this);
        if (showGift) {
            gift = (GiftEntity) ((GiftRegistry) GiftRegistry.getInstance().giftStore).collectGifts(new GiftRotationPicker(0));
            if (gift != null) {
                TextView giftView = view.findViewById(R.id.rate_gift);
                giftView.setText(gift.title);
                giftView.setVisibility(View.VISIBLE);
                giftView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rate_later) {
            dismiss();
        } else if (id == R.id.rate_gift) {
            GiftRegistry.getInstance().openGift(gift);
        } else if (id == R.id.rate_submit) {
            // Nothing happens until a star is chosen.
            if (stars == 0) {
                return;
            }
            rated = true;
            if (stars >= 5) {
                AppUtils.rateApp(activity);
                AdManager.scheduleResetTask();
            } else {
                AppUtils.showShortToast(activity, R.string.gift_feedback_tip);
            }
            dismiss();
        } else {
            stars = starsView.indexOfChild(v) + 1;
            for (int i = 0; i < starsView.getChildCount(); i++) {
                starsView.getChildAt(i).setSelected(i < stars);
            }
        }
    }
}
