/*
 * Asks for a file name and an audio type before saving the clip selected in AudioTrimActivity.
 * onCreateView sets the extension and calls setRingType, which fills in a free file name in the
 * cut folder, and the type popup can change the type later. On OK the name is checked and a save
 * is started in one of two ways: a ConvertProgressDialog given a list of AudioSource pieces when
 * fades, volume, speed or original data need processing, or a ConvertItem handed to MediaEditor
 * otherwise. The type, name and extension fields set here are what the OK handler reads.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.audio.util.MediaUtils;
import app.common.ButtonDialog;
import app.media2.ConvertItem;
import app.media2.MediaEditor;
import app.media2.MediaHelper;
import text.FieldOrder;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.waveform.AudioFileParser;
import app.waveform.WaveSegment;

import com.prisario.base.activity.BActivity;
import com.prisario.videoconvert.activity.AudioTrimActivity;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.AudioSource;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.view.ParamSelectPopup;

import java.io.File;
import java.util.ArrayList;

import media.video.to.mp3.convert.R;

public class SaveClipDialog extends ButtonDialog implements View.OnClickListener {
    
    public MediaItem mediaItem;
    public EditText fileNameEdit;
    public TextView ringtoneTypeView;
    public View saveLayout;
    /**
     * Matches the type passed by the first setRingType call in onCreateView.
     */
    public int audioType = 8;
    public boolean enableFade;
    /**
     * Includes whatever getFileExtension returns; setRingType and the OK handler append it
     * directly to the base name.
     */
    public String fileExtension;

    @Override
    public final int getWindowHeight() {
        // The window fills the height, and getBackgroundDrawable makes it transparent, so only the
        // rounded save panel shows.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Saves the type code, shows the label resource and proposes "label_title" as the name, adding
     * _1, _2 and so on until no file of that name exists. For example, with label Ring, title Song
     * and ".mp3", if Ring_Song.mp3 and Ring_Song_1.mp3 exist, the box gets Ring_Song_2. It needs
     * fileExtension and ringtoneTypeView set first.
     */
    public final void setRingType(int i, int i2) {
        this.audioType = i;
        this.ringtoneTypeView.setText(i2);
        String cutDir = MediaUtils.getCutDir(1);
        String baseName = getString(i2) + "_" + mediaItem.title;
        String path = FieldOrder.concat(cutDir, baseName).append(fileExtension).toString();
        int i3 = 1;
        String string2 = baseName;
        // Append a counter until the file name is free
        while (new File(path).exists()) {
            string2 = baseName + "_" + i3;
            path = FieldOrder.concat(cutDir, string2).append(fileExtension).toString();
            i3++;
        }
        // The box gets only the base name; the extension is added back on save.
        this.fileNameEdit.setText(string2);
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.attr.ringtone_type: {
                // The keyboard is hidden before the type popup opens; this dialog is set as the
                // popup's host.
                AppUtils.hideKeyboard(fileNameEdit, activity);
                ParamSelectPopup popup = new ParamSelectPopup((BaseActivity) activity, true);
                popup.host = this;
                popup.show(view);
                return;
            }
            case R.attr.dialog_button_cancel: {
                dismissAllowingStateLoss();
                return;
            }
            case R.attr.dialog_button_ok: {
                String fileName = AppUtils.getTextOrNull(fileNameEdit, false);
                if (TextUtils.isEmpty(fileName)) {
                    AppUtils.showShortToast(activity, R.string.filename_null);
                    return;
                }
                // Collision is checked against the name as typed, before "?" is replaced below; an
                // existing file keeps the dialog open.
                String dstPath = MediaUtils.getCutDir(1) + fileName + fileExtension;
                if (AppUtils.fileExists(dstPath)) {
                    AppUtils.showLongToast(activity, R.string.file_exists);
                    return;
                }
                BActivity current = activity;
                // With any other host activity, nothing is saved and the dialog simply closes.
                if (current instanceof AudioTrimActivity) {
                    AudioTrimActivity trimActivity = (AudioTrimActivity) current;
                    int type = audioType;
                    if (!TextUtils.isEmpty(fileName)) {
                        fileName = fileName.replace("?", "_");
                    }
                    MediaHelper saveSongManager = MediaHelper.getInstance();
                    float fadeIn = trimActivity.fadeIn;
                    float fadeOut = trimActivity.fadeOut;
                    float volume = trimActivity.volume;
                    float speed = trimActivity.speed;
                    AudioFileParser currentSoundFile = trimActivity.waveView.getSoundFile();
                    int duration = trimActivity.mediaItem.duration;
                    int leftClipPosition = trimActivity.waveView.getLeftClipPosition();
                    int rightClipPosition = trimActivity.waveView.getRightClipPosition();
                    int currentMode = trimActivity.editModeView.getCurrentMode();
                    boolean hasOriginal = trimActivity.mediaItem.originalData != null;
                    // Without a loaded sound file only a toast is shown, though launchTime is
                    // still updated and the dialog closes.
                    if (currentSoundFile == null) {
                        AppUtils.showShortToast(trimActivity, R.string.invalid_file);
                    } else {
                        // storage is read as a list of WaveSegment and used both for the insert
                        // pieces and for the ConvertItem copy.
                        ArrayList arrayList = (ArrayList) saveSongManager.storage;
                        // The progress dialog path is chosen for mode 1 with any fade, for an item
                        // with originalData, or for volume or speed other than 1.
                        if ((currentMode == 1 && (fadeIn > 0.0f || fadeOut > 0.0f)) || hasOriginal || volume != 1.0f || speed != 1.0f) {
                            ArrayList arrayList2 = new ArrayList();
                            // Mode 3 splits the file at the right clip position and puts every
                            // segment between the halves. With duration 10000 and right 4000 the
                            // list is (0, 4000), the segments in storage order, then (4000, 6000).
                            if (currentMode == 3) {
                                String path = currentSoundFile.file.getPath();
                                arrayList2.add(new AudioSource(path, 0, rightClipPosition));
                                int size = arrayList.size();
                                for (int i = 0; i < size; i++) {
                                    WaveSegment waveSegment = (WaveSegment) arrayList.get(i);
                                    arrayList2.add(new AudioSource(waveSegment.decoder.file.getPath(), waveSegment.kindCode, waveSegment.order));
                                }
                                arrayList2.add(new AudioSource(path, rightClipPosition, duration - rightClipPosition));
                            } else {
                                String path2 = currentSoundFile.file.getPath();
                                // Mode 1 keeps the clip: left 2000, right 5000 gives one piece
                                // (2000, 3000). Other modes drop it: with duration 10000 they give
                                // (0, 2000) and (5000, 5000).
                                boolean keepInside = currentMode == 1;
                                if (keepInside) {
                                    arrayList2.add(new AudioSource(path2, leftClipPosition, rightClipPosition - leftClipPosition));
                                } else {
                                    arrayList2.add(new AudioSource(path2, 0, leftClipPosition));
                                    arrayList2.add(new AudioSource(path2, rightClipPosition, duration - rightClipPosition));
                                }
                            }
                            // All settings travel as arguments, so the progress dialog gets them
                            // back if it is recreated.
                            ConvertProgressDialog convertProgressDialog = new ConvertProgressDialog();
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("sourceList", arrayList2);
                            bundle.putString("fileName", fileName);
                            bundle.putFloat("fadeIn", fadeIn);
                            bundle.putFloat("fadeOut", fadeOut);
                            bundle.putFloat("volume", volume);
                            bundle.putFloat("speed", speed);
                            bundle.putInt("audioType", type);
                            convertProgressDialog.setArguments(bundle);
                            convertProgressDialog.show(trimActivity.getSupportFragmentManager(), null);
                        } else {
                            ConvertItem convertItem = new ConvertItem();
                            // The segments are copied into a new list, so later changes to storage
                            // do not alter this item.
                            convertItem.items = new ArrayList<>(arrayList);
                            convertItem.parser = currentSoundFile;
                            convertItem.duration = duration;
                            convertItem.start = leftClipPosition;
                            convertItem.end = rightClipPosition;
                            convertItem.mode = currentMode;
                            convertItem.title = fileName;
                            convertItem.audioType = type;
                            MediaEditor.getInstance().startProcessing(trimActivity, convertItem);
                        }
                    }
                    // Set to the current time only in mode 1 with a fade or changed volume, and to
                    // 0 otherwise; speed is not part of this check.
                    if (trimActivity.editModeView.getCurrentMode() == 1 && (trimActivity.fadeIn > 0.0f || trimActivity.fadeOut > 0.0f || trimActivity.volume != 1.0f)) {
                        trimActivity.launchTime = System.currentTimeMillis();
                    } else {
                        trimActivity.launchTime = 0L;
                    }
                }
                dismissAllowingStateLoss();
                return;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            mediaItem = arguments.getParcelable("audio");
            enableFade = arguments.getBoolean("enableFade");
        }
        // Without an item in the arguments, a default item stands in, so the title and path reads
        // below still have an object to use.
        if (mediaItem == null) {
            mediaItem = MediaItem.createDefault();
        }
        View view = inflater.inflate(R.layout.dialog_save_clip, container, false);

        // Rounded gradient background for the content area
        saveLayout = view.findViewById(R.attr.save_layout);
        // A 12 dp radius is repeated eight times because corner radii come as x and y pairs for
        // four corners.
        int radius = AppUtils.dpToPx(ActivityTracker.getInstance().getApplication(), 12.0f);
        GradientDrawable background = new GradientDrawable();
        float cornerRadius = (float) radius;
        background.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        background.setOrientation(GradientDrawable.Orientation.TL_BR);
        int color = getResources().getColor(R.color.default_dialog_color);
        // Both gradient stops share one color, so the panel is a solid fill even though an
        // orientation is set.
        background.setColors(new int[]{color, color});
        saveLayout.setBackground(background);

        view.findViewById(R.attr.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.attr.dialog_button_ok).setOnClickListener(this);
        fileNameEdit = (EditText) view.findViewById(R.attr.save_edit);
        MediaUtils.setNameInputFilters(fileNameEdit, activity);
        ringtoneTypeView = (TextView) view.findViewById(R.attr.ringtone_type);
        ringtoneTypeView.setOnClickListener(this);
        // With fade enabled the output is always ".mp3"; otherwise the source file's extension is
        // kept.
        fileExtension = enableFade ? ".mp3" : AppUtils.getFileExtension(mediaItem.dataPath, true);
        // Has to come after fileExtension is set, because setRingType uses it to find a free name.
        setRingType(8, R.string.ring_type_0);
        return view;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        AppUtils.hideKeyboard(fileNameEdit, activity);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View content = view.findViewById(R.attr.save_layout);
        // Touches on the root view go to an OutsideTouchDismisser that is given this dialog and
        // the save panel.
        view.setOnTouchListener(new OutsideTouchDismisser(this, content, 1));
    }

    @Override
    public final Drawable getBackgroundDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }
}
