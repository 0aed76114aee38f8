/*
 * Shows the result of an export: a thumbnail, the duration, size and path of the output file, and
 * a grid of share targets. open() puts the path and duration into intent extras. onCreate reads
 * them back into mFilePath, fills the views, calls loadEditItems to fill mEditItems, and hands
 * that same list to a ShareAdapter. When a grid cell is tapped, its title is mapped to a package
 * name: a non-empty name goes to ShareUtils.shareToThird, and an empty one falls back to the
 * system chooser in shareMore. getFileMimeType decides both which items are listed and the type
 * that is shared, so overriding it changes both together.
 */
package com.prisario.videoconvert.libView;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.videoconvert.libUtil.LibFfmpegUtils;
import com.prisario.videoconvert.libUtil.TimeUtils;
import com.prisario.videoconvert.view.CustomToolbarLayout;

import app.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.video.to.mp3.convert.R;

public class ExportSuccessActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set from the "FilePath" extra in onCreate and used for the preview, the size text and both
     * share paths; the share click handler returns early when it is null or empty.
     */
    protected String mFilePath;
    /**
     * Filled by loadEditItems and passed by reference to ShareAdapter; each call to loadEditItems
     * appends, so calling it twice would list every entry twice.
     */
    protected final List<EditItem> mEditItems = new ArrayList<>();
    protected ImageView mVideoPreview;

    /**
     * The extra keys "FilePath" and "FileDuration" must match the names onCreate reads; a missing
     * duration is read back as 0.
     */
    public static void open(Context context, String filePath, long duration) {
        Intent intent = new Intent(context, ExportSuccessActivity.class);
        intent.putExtra("FilePath", filePath);
        intent.putExtra("FileDuration", duration);
        context.startActivity(intent);
    }

    /**
     * A wildcard video type: it is the intent type in both share paths, and since it does not
     * contain "audio", loadEditItems takes the video list.
     */
    public String getFileMimeType() {
        return "video/*";
    }

    /**
     * 分享到第三方应用的包名
     *
     * @param shareName String
     * @return String
     */
    public String getSharePackageName(String shareName) {
        // Matches exact item titles; the "Share" entry is stored under the localized vt_share
        // string, so it and any unlisted title fall to the default "", which the click handler
        // treats as "use the system chooser".
        switch (shareName) {
            case "Whatsapp":
                return "com.whatsapp";
            case "Instagram":
                return "com.instagram.android";
            case "Facebook":
                return "com.facebook.katana";
            case "Messenger":
                return "com.facebook.orca";
            case "Gmail":
                return "com.google.android.gm";
            case "Youtube":
                return "com.google.android.youtube";
            case "Twitter":
                return "com.twitter.android";
            default:
                return "";
        }
    }

    //加载可以编辑的项
    public void loadEditItems() {
        String[] edits;
        int[] cuts;
        // The audio set is hard-coded to four entries, and each icon is paired with its title by
        // index.
        if (getFileMimeType().contains("audio")) {
            edits = new String[]{"Share", "Whatsapp", "Messenger", "Gmail"};
            cuts = new int[]{R.drawable.vt_share, R.drawable.vt_whatsapp, R.drawable.vt_messenger, R.drawable.vt_gmail};
        } else {
            // Icons are paired with the share_name array by index (cuts[i]), so the array may have
            // at most eight entries and must follow the icon order Share, Youtube, Whatsapp,
            // Facebook, Twitter, Instagram, Messenger, Gmail.
            edits = getResources().getStringArray(R.array.share_name);
            cuts = new int[]{R.drawable.vt_share, R.drawable.vt_youtube, R.drawable.vt_whatsapp, R.drawable.vt_facebook, R.drawable.vt_twitter,
                    R.drawable.vt_instagram, R.drawable.vt_messenger, R.drawable.vt_gmail};
        }

        for (int i = 0; i < edits.length; i++) {
            // Only the "Share" title is swapped for the localized string; the others keep the raw
            // names that getSharePackageName matches.
            if ("Share".equals(edits[i])) {
                mEditItems.add(new EditItem(getResources().getString(R.string.vt_share), cuts[i]));
            } else {
                mEditItems.add(new EditItem(edits[i], cuts[i]));
            }
        }
    }
    public void play() {

    }

    public void goHome() {

    }

    @Override
    public void onClick(View view) {
        // The preview area and the trim button both go to play(), go_home goes to goHome(), and
        // other views are ignored.
        switch (view.getId()) {
            case R.attr.rl_video:
            case R.attr.trim_btn:
                play();
                break;
            case R.attr.go_home:
                goHome();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both bars are set to the same dark colour before the layout is inflated.
        setStatusNavigationBarBlack();
        setContentView(R.layout.vt_activity_export_success);

        CustomToolbarLayout customToolbar = findViewById(R.attr.custom_toolbar_layout);
        customToolbar.initToolbarWithNavigation(this, getResources().getString(R.string.vt_successfully), R.drawable.vt_vector_back, view -> onBackPressed());

        // With no extras, the path is null and the duration is 0.
        mFilePath = getIntent().getStringExtra("FilePath");
        long fileDuration = getIntent().getLongExtra("FileDuration", 0);


        findViewById(R.attr.rl_video).setOnClickListener(this);
        findViewById(R.attr.trim_btn).setOnClickListener(this);
        findViewById(R.attr.go_home).setOnClickListener(this);

        mVideoPreview = findViewById(R.attr.murge_video_preview);
        // Glide decodes an image from the file path at a 200x200 size into the preview view.
        Glide.get(this).getRequestManagerRetriever().get(this).load(mFilePath).override(200, 200).into(mVideoPreview);

        ((TextView) findViewById(R.attr.video_size)).setText(TimeUtils.format(fileDuration, "mm:ss.S") + "(" + LibFfmpegUtils.getAutoFileOrFilesSize(mFilePath) + ")");
        ((TextView) findViewById(R.attr.video_path)).setText(mFilePath);

        // The list is filled before the adapter is built, so the first layout already shows every
        // entry without a notify call.
        loadEditItems();

        RecyclerView recyclerView = findViewById(R.attr.share_recycler);
        // Four columns: the video set of eight items takes two rows, and the audio set of four
        // takes one.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        ShareAdapter adapter = new ShareAdapter(this, mEditItems);
        recyclerView.setAdapter(adapter);
        //点击分享
        adapter.setOnItemClickListener(new ShareAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, EditItem item) {
                if (TextUtils.isEmpty(mFilePath)) {
                    return;
                }
                // A share happens only when AppUtils.isClickAllowed() returns true; otherwise the
                // tap is dropped.
                if (AppUtils.isClickAllowed()) {
                    String packageName = getSharePackageName(item.getTitle());
                    if (TextUtils.isEmpty(packageName)) {
                        shareMore();
                    } else {
                        //分享到第三方应用
                        ShareUtils.shareToThird(ExportSuccessActivity.this, getFileMimeType(), packageName, mFilePath);
                    }
                }
            }
        });
    }

    public void setStatusNavigationBarBlack() {
        // 0xff161616 is an opaque near-black colour, used for both the status bar and the
        // navigation bar.
        AppUtils.setLightStatusBar(getWindow(), false, 0xff161616);
        AppUtils.setNavBarColor(this, 0xff161616);
    }

    /**
     * Sends the file through the system chooser. On API 24 and later it uses a FileProvider
     * content URI with the authority packageName + ".authorities.fileprovider", which differs from
     * the ".fileprovider" suffix that shareToThird uses; older versions get a plain file URI.
     */
    public void shareMore() {
        Uri uri;
        File file = new File(mFilePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".authorities.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType(getFileMimeType());
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.vt_share_to));
        intent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.vt_share_to));
        // NEW_TASK is set on the send intent, and the chooser title is read back from the
        // EXTRA_TITLE extra set just above.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, intent.getStringExtra(Intent.EXTRA_TITLE)));
    }

}
