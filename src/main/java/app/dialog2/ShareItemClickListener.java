/*
 * Handles taps in ShareDialog's grid by sharing the dialog's media file. A title that matches one
 * of seven known names sends the file to a fixed app package through ShareUtils.shareToThird. Any
 * other title, such as the localized generic entry, opens the system chooser with an ACTION_SEND
 * intent. Nothing happens when the item has no data path or when AppUtils.isClickAllowed returns
 * false.
 */
package app.dialog2;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.util.AppUtils;

import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.libView.EditItem;
import com.prisario.videoconvert.libView.ShareAdapter;
import com.prisario.videoconvert.libView.ShareUtils;

import java.io.File;

import media.video.to.mp3.convert.R;

public final class ShareItemClickListener
        implements ShareAdapter.onItemClickListener {

    public final ShareDialog owner;

    public ShareItemClickListener(ShareDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(int position, EditItem item) {
        ShareDialog dialog = this.owner;
        if (TextUtils.isEmpty(dialog.mediaItem.dataPath)) {
            return;
        }
        // The whole action is gated on isClickAllowed; when it returns false the tap is ignored.
        if (AppUtils.isClickAllowed()) {
            String title = item.getTitle();
            String packageName;
            // Matching is on the exact title text; any title not listed, including a localized
            // one, falls to the default branch with an empty package and goes to the chooser.
            switch (title) {
                case "Youtube":
                    packageName = "com.google.android.youtube";
                    break;

                case "Twitter":
                    packageName = "com.twitter.android";
                    break;

                case "Whatsapp":
                    packageName = "com.whatsapp";
                    break;

                case "Messenger":
                    packageName = "com.facebook.orca";
                    break;

                case "Instagram":
                    packageName = "com.instagram.android";
                    break;

                case "Gmail":
                    packageName = "com.google.android.gm";
                    break;

                case "Facebook":
                    packageName = "com.facebook.katana";
                    break;

                default:
                    packageName = "";
                    break;
            }
            if (TextUtils.isEmpty(packageName)) {
                        File file = new File(dialog.mediaItem.dataPath);
                        Uri uriToFile;
                        if (Build.VERSION.SDK_INT >= 24) {
                            uriToFile = FileProvider.getUriForFile(dialog.activity,
                                    ((BaseActivity) dialog.activity).getPackageName() + ".fileprovider", file);
                        } else {
                            uriToFile = Uri.fromFile(file);
                        }
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, uriToFile);
                        intent.setType("video/*");
                        intent.putExtra(Intent.EXTRA_SUBJECT, dialog.getResources().getString(R.string.vt_share_to));
                        intent.putExtra(Intent.EXTRA_TITLE, dialog.getResources().getString(R.string.vt_share_to));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The chooser title reuses the EXTRA_TITLE string set just above.
                        dialog.startActivity(Intent.createChooser(intent, intent.getStringExtra(Intent.EXTRA_TITLE)));
            } else {
                ShareUtils.shareToThird(dialog.activity, "video/*", packageName, dialog.mediaItem.dataPath);
            }
        }
    }
}
