/*
 * Feeds three kinds of list from one adapter class, chosen once by type. Type 0 renders a
 * QualityDialog's resolution or frame-rate grid, type 1 renders a FolderListFragment's folders
 * behind an extra first row, and any other type renders a ConvertInfoFragment's options. Each
 * branch casts host to its matching class, so pairing a type with the wrong host fails with
 * ClassCastException at the first row. A row is drawn selected only when its option is the very
 * object held in folders, so owners must store an instance taken from items, not an equal copy.
 */
package cyridor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.audio2.FolderListFragment;
import app.audio2.FolderViewHolder;
import app.audio2.ConvertInfoFragment;
import app.audio2.OptionViewHolder;
import app.dispatch.NumberPadUtils;
import app.helper.ConvertItemInfo;
import app.util.AppUtils;

import com.prisario.videoconvert.entity.AudioFolder;

import option.ConvertOption;

import java.util.ArrayList;
import java.util.List;

import media.video.to.mp3.convert.R;

/**
 * Adapter for the quality options (type 0), the audio folders (type 1)
 * and the convert options (other types).
 */
public final class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Fixed at construction; every switch in the adapter keys on it, with 0 and 1 handled
     * specially and all other values sharing the default branch.
     */
    public final int type;
    public final Fragment host;
    public Object items;    // option list; the LayoutInflater for type 1
    public Object folders;  // folder list for type 1; the selected ConvertOption otherwise

    public OptionAdapter(Fragment host, int type) {
        super();
        this.type = type;
        this.host = host;
    }

    /**
     * This is the only constructor that fills items with an inflater, which type 1 needs in
     * onCreateViewHolder.
     */
    public OptionAdapter(FolderListFragment host, LayoutInflater inflater) {
        super();
        this.type = 1;
        this.host = host;
        this.items = inflater;
    }

    @Override
    public int getItemCount() {
        switch (type) {
            case 0:
                return AppUtils.sizeOf((ArrayList<ConvertOption>) items);
            // Example: three folders give four rows, with row 0 for all folders and row k for
            // folders.get(k - 1).
            case 1:
                // The first row stands for all folders.
                return AppUtils.sizeOf((List<AudioFolder>) folders) + 1;
        }
        // Non-special types count the option list, just as type 0 does.
        return AppUtils.sizeOf((ArrayList<ConvertOption>) items);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        switch (type) {
            case 0: {
                View itemView = ((QualityDialog) host).getLayoutInflater().inflate(R.layout.item_video_convert_info_layout, parent, false);
                return new QualityItemHolder(this, itemView);
            }
            case 1: {
                // Here items is read as the inflater; the other types use the host fragment's own
                // inflater instead.
                View itemView = ((LayoutInflater) items).inflate(R.layout.fragment_folder_audio_item, parent, false);
                return new FolderViewHolder((FolderListFragment) host, itemView);
            }
            default: {
                View itemView = ((ConvertInfoFragment) host).getLayoutInflater().inflate(R.layout.item_video_convert_info_layout, parent, false);
                return new OptionViewHolder(this, itemView);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {
        switch (type) {
            case 1: {
                FolderViewHolder mediaHolder = (FolderViewHolder) holder;
                ConvertItemInfo.getInstance().apply(mediaHolder.itemView);
                if (position == 0) {
                    // Row 0 is bound with a null folder to match getItemCount's extra row; later
                    // rows shift back by one into the list.
                    mediaHolder.bind(null, position);
                } else {
                    AudioFolder audioFolder = ((List<AudioFolder>) folders).get(position - 1);
                    mediaHolder.bind(audioFolder, position);
                }
                break;
            }
            case 0: {
                QualityItemHolder itemHolder = (QualityItemHolder) holder;
                ConvertOption item = ((ArrayList<ConvertOption>) items).get(position);
                int resolution = item.resolution;
                TextView tvListItemName = itemHolder.label;
                // A resolution, when set, wins over the frame rate; a value that maps to -1 shows
                // the shared original label instead of a size label.
                if (resolution != 0) {
                    if (NumberPadUtils.resolutionValue(resolution) == -1) {
                        tvListItemName.setText(R.string.video_convert_original);
                    } else {
                        tvListItemName.setText(NumberPadUtils.resolutionLabel(resolution));
                    }
                } else {
                    int frameRate = item.frameRate;
                    if (frameRate != 0) {
                        // frameRateValue turns the option's code into the shown number; -1 again
                        // means original.
                        int fps = NumberPadUtils.frameRateValue(frameRate);
                        if (fps == -1) {
                            tvListItemName.setText(R.string.video_convert_original);
                        } else {
                            tvListItemName.setText(String.valueOf(fps));
                        }
                    }
                }
                OptionAdapter adapter = itemHolder.adapter;
                tvListItemName.setTextColor(((QualityDialog) adapter.host).getResources().getColor(R.color.white));
                // Selection compares references, so only the exact instance stored in folders is
                // highlighted.
                tvListItemName.setSelected(item == ((ConvertOption) adapter.folders));
                break;
            }
            default: {
                ConvertOption item = ((ArrayList<ConvertOption>) items).get(position);
                OptionViewHolder itemHolder = (OptionViewHolder) holder;
                int format = item.format;
                TextView tvListItemName = itemHolder.nameView;
                // The convert list checks format first, then resolution, then frame rate, and
                // labels the row by the first non-zero field.
                if (format != 0) {
                    tvListItemName.setText(NumberPadUtils.formatLabel(format));
                } else {
                    int resolution = item.resolution;
                    if (resolution != 0) {
                        if (NumberPadUtils.resolutionValue(resolution) == -1) {
                            tvListItemName.setText(R.string.video_convert_original);
                        } else {
                            tvListItemName.setText(NumberPadUtils.resolutionLabel(resolution));
                        }
                    } else {
                        int frameRate = item.frameRate;
                        if (frameRate != 0) {
                            int fps = NumberPadUtils.frameRateValue(frameRate);
                            if (fps == -1) {
                                tvListItemName.setText(R.string.video_convert_original);
                            } else {
                                tvListItemName.setText(String.valueOf(fps));
                            }
                        }
                    }
                }

                OptionAdapter adapter = itemHolder.owner;
                tvListItemName.setTextColor(((ConvertInfoFragment) adapter.host).getResources().getColor(R.color.white));
                // Rows are enabled on every bind, so a recycled view does not keep a disabled
                // look.
                tvListItemName.setEnabled(true);
                itemHolder.itemView.setEnabled(true);
                tvListItemName.setSelected(item == ((ConvertOption) adapter.folders));
                break;
            }
        }
    }
}
