/*
 * Shows the output options before a video cut: a fast or stable mode, and an output resolution
 * chosen from the source size and smaller standard sizes. VideoResolutionCalculator builds the
 * list from the width and height in the arguments, and the selector starts on the source size.
 * Picking any entry switches to stable mode, while choosing fast mode moves the selector back to
 * the source size. On OK the chosen resolution and mode are written to activity2, and a
 * VideoCutRunnable is handed to AppBootstrap.showInterstitial.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.audio.util.MediaUtils;
import app.common.ButtonDialog;
import app.common.AppBootstrap;
import app.convert.ui.VideoCutRunnable;

import com.prisario.videoconvert.activity.VideoCutActivity;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.libUtil.LogUtils;
import com.prisario.videoconvert.view.ParamSelectView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import media.video.to.mp3.convert.R;

public class VideoResolutionDialog extends ButtonDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    public int width;
    public int height;
    public String resolution;
    /**
     * Entries shown in the selector, indexed by the click position in onItemClick.
     */
    public String[] resolutions;
    public ParamSelectView resolutionView;
    public View fastContainer;
    public View stableContainer;
    public ImageView fastSwitch;
    public ImageView stableSwitch;
    /**
     * Not assigned in this class; when it is null, OK only closes the dialog.
     */
    public VideoCutActivity activity2;
    /**
     * The source size as "WxH", kept as the entry that fast mode returns to.
     */
    public String selectedResolution;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            width = bundle.getInt("width");
            height = bundle.getInt("height");
        }

        View view = inflater.inflate(R.layout.dialog_video_cut, container, false);
        fastContainer = view.findViewById(R.attr.fast_container);
        fastContainer.setOnClickListener(this);
        stableContainer = view.findViewById(R.attr.stable_container);
        stableContainer.setOnClickListener(this);
        TextView okTv = view.findViewById(R.attr.dialog_button_ok);
        okTv.setText(R.string.vta_convert);
        okTv.setOnClickListener(this);
        view.findViewById(R.attr.dialog_button_cancel).setOnClickListener(this);

        fastSwitch = view.findViewById(R.attr.fast_iv);
        fastSwitch.setSelected(true);
        stableSwitch = view.findViewById(R.attr.stable_iv);
        resolutionView = view.findViewById(R.attr.resolution_select_view);
        // Both fields start at the source size, so OK without any pick keeps that size.
        selectedResolution = resolution = width + "x" + height;

        List<String> resolutionList = VideoResolutionCalculator.getResolutions(width, height);
        resolutions = resolutionList.toArray(new String[0]);

        // After sorting, the source entry is normally first; if it is not found the selection
        // stays at 0.
        int selectIndex = 0;
        for (int i = 0; i < resolutions.length; i++) {
            if (resolutions[i].equals(selectedResolution)) {
                selectIndex = i;
                break;
            }
        }

        resolutionView.selectItem(selectIndex, resolutions);

        resolutionView.activity = (BaseActivity) activity;
        resolutionView.setOnItemClickListener(this);
        resolutionView.setRadius(4);
        resolutionView.setTextSize(14);
        resolutionView.setInDialog(true);
        resolutionView.setShowDialogUp(true);
        return view;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.attr.fast_container:
                setModeSelected(true);
                break;

            case R.attr.stable_container:
                setModeSelected(false);
                break;

            case R.attr.dialog_button_cancel:
                dismissAllowingStateLoss();
                break;

            case R.attr.dialog_button_ok:
                dismissAllowingStateLoss();
                VideoCutActivity cutActivity = activity2;
                if (cutActivity != null) {
                    cutActivity.pendingPath = resolution;
                    // Stable mode is passed as finished = true and fast mode as false. The
                    // progress view is shown at 0 before the runnable is handed to the
                    // interstitial call.
                    cutActivity.finished = !fastSwitch.isSelected();
                    cutActivity.progressView.setVisibility(View.VISIBLE);
                    cutActivity.progressView.setProgress(0);
                    AppBootstrap.showInterstitial(cutActivity, new VideoCutRunnable(cutActivity, 0));
                }
                break;
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking any resolution forces stable mode.
        resolution = resolutions[position];
        setModeSelected(false);
    }

    /**
     * In fast mode the selector shows the source size again; only the displayed item changes, and
     * resolution keeps the last pick.
     */
    public final void setModeSelected(boolean fast) {
        if (fast) {
           
            String storedResolution = selectedResolution;
            int targetIndex = 0;
            for (int i = 0; i < resolutions.length; i++) {
                if (resolutions[i].equals(storedResolution)) {
                    targetIndex = i;
                    break;
                }
            }
            resolutionView.selectItem(targetIndex, resolutions);
        }
        fastSwitch.setSelected(fast);
        stableSwitch.setSelected(!fast);
    }

    private static class VideoResolutionCalculator {

        /**
         * Short-side targets in descending order; only those no larger than the source's short
         * side are used.
         */
        private static final int[] STANDARD_RESOLUTIONS = {
                2160,
                1440,
                1080,
                720,
                640,
                480,
                320,
                240
        };

        public static List<String> getResolutions(int originalWidth, int originalHeight) {
            List<String> resolutions = new ArrayList<>();

            // A missing or invalid size yields a one-entry list holding that size as text, such as
            // "0x0", so the list is never empty.
            if (originalWidth <= 0 || originalHeight <= 0) {
                resolutions.add(originalWidth + "x" + originalHeight);
                return resolutions;
            }

            // Targets apply to the shorter side, so portrait and landscape are treated alike. For
            // example, 1920x1080 and 1080x1920 both give 1080, which skips 2160 and 1440 and tries
            // the six targets from 1080 down.
            int shortSide = Math.min(originalWidth, originalHeight);

            LogUtils.d("VideoResolutionCalculator",
                    String.format("以短边生成分辨率: 原始%dx%d, 短边%d", originalWidth, originalHeight, shortSide));

            String originalResolution = originalWidth + "x" + originalHeight;
            resolutions.add(originalResolution);

            for (int standardShortSide : STANDARD_RESOLUTIONS) {
                if (shortSide >= standardShortSide) {
                    // MediaUtils.calcScaledSize gives the width and height for the target short
                    // side; an entry equal to the source string is left out so the source is not
                    // listed twice.
                    int[] scaledSize = MediaUtils.calcScaledSize(originalWidth, originalHeight, standardShortSide);
                    String resolution = scaledSize[0] + "x" + scaledSize[1];

                    if (!originalResolution.equals(resolution)) {
                        resolutions.add(resolution);
                    }
                }
            }

            // Sorts by short side, largest first. The sort is stable, so the source, added first,
            // stays ahead of any entry with the same short side.
            Collections.sort(resolutions, new Comparator<String>() {
                @Override
                public int compare(String r1, String r2) {
                    String[] parts1 = r1.split("x");
                    String[] parts2 = r2.split("x");
                    int shortSide1 = Math.min(Integer.parseInt(parts1[0]), Integer.parseInt(parts1[1]));
                    int shortSide2 = Math.min(Integer.parseInt(parts2[0]), Integer.parseInt(parts2[1]));
                    return Integer.compare(shortSide2, shortSide1);
                }
            });

            return resolutions;
        }
    }
}
