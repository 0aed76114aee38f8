/*
 * Serves five different lists through one adapter, switching on type in every method. Types 0 to 3
 * take an activity as source. Types 0, 1 and 3 read rows from data, which the activity constructor
 * leaves unset, so it must be assigned before rows are counted. Type 2 reads the activity's
 * sourceList and uses data as an optional format label. Type 4 takes a RingtoneDialog as source,
 * with data holding the inflater, and marks the option that equals the dialog's selectedType.
 */
package app.convert.ui;

import android.support.v4.media.session.g_2;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog2.ItemViewHolder;
import app.helper.ConvertItemInfo;
import app.dialog2.RingtoneDialog;
import app.util.AppUtils;
import app.audio.util.MediaUtils;
import app.util.TimeFormatUtils;
import text.TextJoiner;

import com.prisario.videoconvert.activity.AudioRenderActivity;
import com.prisario.videoconvert.activity.AudioSpeedRenderActivity;
import com.prisario.videoconvert.activity.VideoConvertActivity;
import com.prisario.videoconvert.activity.VideoConvertAudioExProgressActivity;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.entity.VtaEntity;

import java.util.ArrayList;
import java.util.List;

import media.video.to.mp3.convert.R;

public final class ConvertListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 0: audio render, 1: audio speed render, 2: video convert list,
    // 3: video to audio progress, 4: dialog options
    public final int type;
    /**
     * Meaning depends on type: the row list for types 0, 1 and 3, the format label text for type
     * 2, and the LayoutInflater for type 4.
     */
    public Object data;
    /**
     * The owning activity for types 0 to 3, or the RingtoneDialog for type 4; each method casts it
     * according to type.
     */
    public final Object source;

    public ConvertListAdapter(RingtoneDialog dialog, LayoutInflater inflater) {
        this.type = 4;
        this.source = dialog;
        this.data = inflater;
    }

    /**
     * type must be 0 to 3 here, because type 4 casts source to RingtoneDialog and data to
     * LayoutInflater.
     */
    public ConvertListAdapter(BaseActivity activity, int type) {
        this.type = type;
        this.source = activity;
    }

    @Override
    public final int getItemCount() {
        int l;
        switch (this.type) {
            case 0:
                // Types 0 and 1 cast data to ArrayList and type 3 casts it to List. A wrong object
                // in data fails here with a ClassCastException.
                l = AppUtils.sizeOf((ArrayList) data);
                break;
            case 1:
                l = AppUtils.sizeOf((ArrayList) data);
                break;
            case 2:
                l = AppUtils.sizeOf(((VideoConvertActivity) source).sourceList);
                break;
            case 3:
                l = AppUtils.sizeOf((List) data);
                break;
            default:
                l = AppUtils.sizeOf(((RingtoneDialog) source).options);
                break;
        }
        return l;
    }

    @Override
    public long getItemId(int pos) {
        long id;
        switch (this.type) {
            // Only dialog rows report their position as a stable id. Other types use the base
            // adapter's getItemId, which returns NO_ID unless overridden.
            case 4:
                id = pos;
                break;
            default:
                id = super.getItemId(pos);
                break;
        }
        return id;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        View rootView;
        switch (this.type) {
            // Types 0 and 1 inflate the same row layout but bind it through different holder
            // classes.
            case 0:
                AudioRenderActivity activity = (AudioRenderActivity) source;
                view = activity.getLayoutInflater().inflate(R.layout.layout_audio_convert_item, parent, false);
                return new AudioRenderHolder(activity, view);
            case 1:
                AudioSpeedRenderActivity activity2 = (AudioSpeedRenderActivity) source;
                view = activity2.getLayoutInflater().inflate(R.layout.layout_audio_convert_item, parent, false);
                return new AudioSpeedItemHolder(activity2, view);
            case 2:
                rootView = ((VideoConvertActivity) source).getLayoutInflater().inflate(R.layout.layout_item_multi_editor, parent, false);
                // The video holder receives this adapter rather than the activity, so binding can
                // reach both source and the data label through host.
                return new VideoItemHolder(this, rootView);
            case 3:
                VideoConvertAudioExProgressActivity activity3 = (VideoConvertAudioExProgressActivity) source;
                view = activity3.getLayoutInflater().inflate(R.layout.layout_video_to_audio_progress_item, parent, false);
                return new AudioProgressItemHolder(activity3, view);
            default:
                // Dialog rows inflate through the inflater stored in data, since this type has no
                // activity to supply one.
                rootView = ((LayoutInflater) data).inflate(R.layout.dialog_senior_item, parent, false);
                RingtoneDialog dialog = (RingtoneDialog) source;
                return new ItemViewHolder(dialog, rootView);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int listPosition) {
        String name;
        int progress;
        String value;
        switch (this.type) {
            case 0:
                AudioRenderHolder audioRenderHolder = (AudioRenderHolder) holder;
                MediaItem item = (MediaItem) ((ArrayList) data).get(listPosition);
                name = item.title;
                audioRenderHolder.titleView.setText(name);
                // Progress for a row is read from the activity's itemProgresses at the same index,
                // so that array must be at least as long as data.
                progress = audioRenderHolder.activity.itemProgresses[listPosition];
                audioRenderHolder.progressBar.setRectData(progress);
                // The percent label is built by TextJoiner.join from the same progress value and a
                // "%" suffix.
                value = TextJoiner.join(audioRenderHolder.activity.itemProgresses[listPosition], "%", new StringBuilder());
                audioRenderHolder.progressText.setText(value);
                return;
            case 1:
                AudioSpeedItemHolder audioSpeedItemHolder = (AudioSpeedItemHolder) holder;

                VtaEntity vtaEntity = ((ArrayList<VtaEntity>) data).get(listPosition);
                // Speed rows are titled from each entity's output path, not from a source file.
                name = AppUtils.getFileName(vtaEntity.outputUrl, false);
                audioSpeedItemHolder.titleView.setText(name);
                progress = audioSpeedItemHolder.activity.progressValues[listPosition];
                audioSpeedItemHolder.seekBar.setRectData(progress);
                String percentText = TextJoiner.join(audioSpeedItemHolder.activity.progressValues[listPosition],
                        "%", new StringBuilder());
                audioSpeedItemHolder.progressView.setText(percentText);
                return;
            case 2:
                VideoItemHolder videoItemHolder = (VideoItemHolder) holder;

                MediaItem mediaItem = (MediaItem) ((VideoConvertActivity) this.source).sourceList.get(listPosition);
                videoItemHolder.item = mediaItem;
                g_2.q(videoItemHolder.thumbImage, mediaItem.dataPath, R.drawable.vector_video_def);
                videoItemHolder.nameView.setText(AppUtils.getFileName(mediaItem.dataPath, true));
                value = TimeFormatUtils.formatDuration(mediaItem.duration);
                videoItemHolder.durationView.setText(value);
                value = MediaUtils.formatFileSizeDecimal(mediaItem.size);
                videoItemHolder.sizeView.setText(value);
                // Every video row's trailing button shows a delete icon tinted with the white_50
                // color.
                videoItemHolder.moreButton.setImageResource(R.drawable.vector_delete);
                ImageView moreButton = videoItemHolder.moreButton;
                AppUtils.setImageTint(moreButton,
                        ((VideoConvertActivity) videoItemHolder.host.source).getResources().getColor(R.color.white_50));
                // TextUtils.isEmpty treats null as empty, so a null or empty label hides the
                // format view. Otherwise every row shows the same label text from data.
                boolean emptyLabel = TextUtils.isEmpty((String) videoItemHolder.host.data);
                TextView formatView = videoItemHolder.formatView;
                formatView.setVisibility(emptyLabel ? View.GONE : View.VISIBLE);
                if (!emptyLabel) {
                    formatView.setText((String) videoItemHolder.host.data);
                    return;
                }
                return;
            case 3:
                AudioProgressItemHolder audioMergeHolder = (AudioProgressItemHolder) holder;
                VtaEntity vtaEntity2 = ((List<VtaEntity>) data).get(listPosition);
                VideoConvertAudioExProgressActivity activity = audioMergeHolder.activity;
                // A convertType of 3 shows the video icon; any other convertType shows the music
                // icon.
                if (activity.convertType == 3) {
                    audioMergeHolder.imageView.setImageResource(R.drawable.vector_video_def);
                } else {
                    audioMergeHolder.imageView.setImageResource(R.drawable.vector_music_icon);
                }
                value = AppUtils.getFileName(vtaEntity2.outputUrl, true);
                audioMergeHolder.titleView.setText(value);
                progress = activity.progressValues[listPosition];
                audioMergeHolder.seekBar.setRectData(progress);
                value = TextJoiner.join(activity.progressValues[listPosition],
                        "%", new StringBuilder());
                audioMergeHolder.progressView.setText(value);
                return;
            default:
                ItemViewHolder holderB = (ItemViewHolder) holder;

                ConvertItemInfo.getInstance().apply(holderB.itemView);
                // Dialog options are string resource ids, so setText(int) looks up the text in
                // resources.
                Integer i = (Integer) ((RingtoneDialog) source).options.get(listPosition);
                holderB.position = listPosition;
                holderB.titleView.setText(i.intValue());
                // The check mark is set only on the row whose position equals the dialog's
                // selectedType.
                boolean selected = holderB.dialog.selectedType == listPosition;
                holderB.checkBox.setSelected(selected);
                return;
        }
    }
}
