package ui.exitdialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.prisario.appwall.GiftEntity;

import app.appwall.AppWallUtils;

import config.props.GiftRegistry;

import media.video.to.mp3.convert.R;

/**
 * Exit-dialog content with one recommended app: its icon and title; a tap opens it in the store.
 * ExitAdDialog shows the content.
 */
public final class ExitGiftDialog extends AppCompatDialog {
    public final GiftEntity gift;

    public ExitGiftDialog(Activity activity, GiftEntity gift) {
        super(activity);
        this.gift = gift;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createGiftView(this, gift));
    }

    /** The row of one recommended app, as the app wall shows it. */
    public static View createGiftView(AppCompatDialog dialog, GiftEntity gift) {
        View view = dialog.getLayoutInflater().inflate(R.layout.gift_list_view_item, null);
        ((TextView) view.findViewById(R.attr.tv_gift_title)).setText(gift.title);
        AppWallUtils.loadImageWithDefault((ImageView) view.findViewById(R.attr.iv_gift_icon), gift.iconUrl);
        view.findViewById(R.attr.new_image).setVisibility(View.GONE);
        view.setOnClickListener(v -> GiftRegistry.getInstance().openGift(gift));
        return view;
    }
}
