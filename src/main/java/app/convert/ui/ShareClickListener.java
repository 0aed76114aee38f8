package app.convert.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.util.AppUtils;
import com.prisario.videoconvert.activity.VideoExportSuccessActivity;
import com.prisario.videoconvert.libView.EditItem;
import com.prisario.videoconvert.libView.ShareAdapter;
import com.prisario.videoconvert.libView.ShareUtils;

import java.io.File;

import media.video.to.mp3.convert.R;

public final class ShareClickListener implements ShareAdapter.onItemClickListener {
    public final VideoExportSuccessActivity activity;

    public ShareClickListener(VideoExportSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(int i, EditItem editItem) {
        VideoExportSuccessActivity activity = this.activity;
        // Acts only when there is a file path and AppUtils.isClickAllowed() returns true.
        if (!TextUtils.isEmpty(activity.filePath)) {
            if (AppUtils.isClickAllowed()) {
                String title = editItem.getTitle();
                activity.getClass();
                title.getClass();
                String str = "";
                // Seven titles are mapped, and matching is exact and case-sensitive, so a title
                // spelled differently falls through to the chooser with str still empty.
                switch (title) {
                    case "Instagram":
                        str = "com.instagram.android";
                        break;
                    case "Messenger":
                        str = "com.facebook.orca";
                        break;
                    case "Whatsapp":
                        str = "com.whatsapp";
                        break;
                    case "Youtube":
                        str = "com.google.android.youtube";
                        break;
                    case "Gmail":
                        str = "com.google.android.gm";
                        break;
                    case "Facebook":
                        str = "com.facebook.katana";
                        break;
                    case "X":
                        str = "com.twitter.android";
                        break;
                }

                // no known target app: fall back to the system chooser
                if (TextUtils.isEmpty(str)) {
                    activity.getClass();
                    File file = new File(activity.filePath);
                    // From API 24 the file is exposed as a content URI through the FileProvider
                    // whose authority is the package name plus ".fileprovider", which must match a
                    // provider declared in the manifest; older versions use a plain file URI.
                    Uri uri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(activity,
                            activity.getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    intent.setType("video/*");
                    // The same share_to string serves as subject and title, and the title extra is
                    // read back as the chooser's heading.
                    intent.putExtra("android.intent.extra.SUBJECT",
                            activity.getResources().getString(R.string.vt_share_to));
                    intent.putExtra("android.intent.extra.TITLE",
                            activity.getResources().getString(R.string.vt_share_to));
                    intent.setFlags(268435456);
                    activity.startActivity(
                            Intent.createChooser(intent, intent.getStringExtra("android.intent.extra.TITLE")));
                    return;
                }
                activity.getClass();
                ShareUtils.shareToThird(activity, "video/*", str, activity.filePath);
            }
        }
    }
}
