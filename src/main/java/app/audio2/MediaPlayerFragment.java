/*
 * Plays one media item on a TextureView and keeps a seek bar in step with it, where the bar can
 * cover only the kept range from trimStart to getDisplayDuration(), everything outside that range,
 * or the whole item. Playback state is shared through the PlayerBridge singleton: initViews and
 * onResume put this fragment's player, listener, trim bounds and callback on it, and onDestroyView
 * takes them off and drops the instance. The surface callback loads the item, and
 * onMediaItemChanged then reveals the view and seeks to trimStart. Player progress, results and
 * user drags are mapped between player positions and bar values according to playMode.
 */
package app.audio2;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;

import app.audio.util.MediaUtils;
import app.convert.ui.DispatchRunnable;
import app.common.EventBusFragment;
import app.common.MediaItemListener;
import app.common.PlaybackHandler;
import event.RenameEvent;
import org.greenrobot.eventbus.Subscribe;
import app.model.Dimensions;
import app.playback.MediaTask;
import app.playback.PlayerBridge;
import app.playback.SeekTask;
import app.thread.ThreadPool;
import app.util.AppUtils;
import app.util.TimeFormatUtils;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.entity.MediaItem;
import player.VideoPlayer;
import com.prisario.videoconvert.player.FadingPlaybackController;
import media.model.IndexFlagPair;
import media.model.IndexHolder;
import media.video.to.mp3.convert.R;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import java.util.ArrayList;

public class MediaPlayerFragment extends EventBusFragment
    implements TextureView.SurfaceTextureListener,
    SeekBar.OnSeekBarChangeListener,
    View.OnClickListener,
    MediaItemListener {

  public View surfaceContainer;
  public TextureView textureView;
  public AppCompatSeekBar seekBar;
  public AppCompatImageView playIcon;

  public TextView endTimeText;
  /**
   * Cleared while the user drags the bar and set from the flag of an IndexFlagPair result; while
   * it is false, player progress neither moves the bar nor reaches the activity.
   */
  public boolean updateProgress = true;
  public MediaItem mediaItem;
  /**
   * Decides whether the item starts playing when it is loaded; it comes from the "play" argument,
   * which newInstance always sets to true.
   */
  public boolean autoPlay;
  public VideoPlayer player;
  // 1: only the kept range, 2: the item without the kept range, other values: the whole item
  public int playMode = 1;

  public static MediaPlayerFragment newInstance(MediaItem mediaItem) {
    MediaPlayerFragment fragment = new MediaPlayerFragment();
    Bundle args = new Bundle();
    args.putParcelable("data", mediaItem);
    args.putBoolean("play", true);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public final int getLayoutId() {
    return R.layout.layout_fragment_vta_play;
  }

  @Override
  public final void initViews(View rootView, LayoutInflater inflater) {
    if (getArguments() != null) {
      mediaItem = getArguments().getParcelable("data");
      autoPlay = getArguments().getBoolean("play", true);
    }
    if (mediaItem == null) {
      mediaItem = new MediaItem();
    }
    FadingPlaybackController videoPlayer = new FadingPlaybackController();
    videoPlayer.fadeMode = 1;
    videoPlayer.pendingFadeIn = true;
    videoPlayer.pendingFadeOut = true;
    videoPlayer.fadeInActive = false;
    player = videoPlayer;
    // The player is set on the bridge before the listener registration below, so the handler read
    // back from the bridge is this fragment's own player.
    PlayerBridge.getInstance().player = player;
    PlayerBridge bridge = PlayerBridge.getInstance();
    ((ArrayList) bridge.listeners).add(this);
    PlaybackHandler handler = (VideoPlayer) bridge.player;
    if (handler != null) {
      handler.addListener(this);
    }
    // The bridge is bounded by the kept range, from trimStart to getDisplayDuration().
    PlayerBridge.getInstance().setStartPosition(mediaItem.trimStart);
    PlayerBridge.getInstance().setEndPosition(mediaItem.getDisplayDuration());
    PlayerBridge.getInstance().callback = this;
    surfaceContainer = rootView.findViewById(R.attr.fl_surface);
    textureView = rootView.findViewById(R.attr.surface);
    textureView.setSurfaceTextureListener(this);
    textureView.setOnClickListener(this);
    // Hidden until onMediaItemChanged reports the loaded item and sets the alpha back to 1.
    surfaceContainer.setAlpha(0f);
    endTimeText = rootView.findViewById(R.attr.end_time);
    seekBar = rootView.findViewById(R.attr.seekbar);
    seekBar.setOnSeekBarChangeListener(this);
    // Until setPlayMode runs, the bar spans the whole item whatever playMode holds.
    seekBar.setMax(mediaItem.duration);
    updateTimeText(0, seekBar.getMax());
    playIcon = rootView.findViewById(R.attr.play_icon);
    playIcon.setOnClickListener(this);
  }

  /**
   * Sizes the bar for the chosen mode and restarts the time text at 0. With duration 100000,
   * trimStart 20000 and getDisplayDuration() 50000, mode 1 gives a max of 30000, mode 2 gives
   * 100000 - 30000 = 70000, and any other value gives 100000.
   */
  public final void setPlayMode(int playMode) {
    this.playMode = playMode;
    if (playMode == 1) {
      seekBar.setMax(mediaItem.getDisplayDuration() - mediaItem.trimStart);
    } else if (playMode == 2) {
      seekBar.setMax(mediaItem.duration - (mediaItem.getDisplayDuration() - mediaItem.trimStart));
    } else {
      seekBar.setMax(mediaItem.duration);
    }
    updateTimeText(0, seekBar.getMax());
  }

  /**
   * Shows "progress/max" with both values in bar units, so in modes 1 and 2 it is the time along
   * the bar, not the position in the media.
   */
  public final void updateTimeText(int progress, int max) {
    String maxStr = TimeFormatUtils.formatDuration(max);
    String progressStr = TimeFormatUtils.formatDuration(progress);
    endTimeText.setText(progressStr + "/" + maxStr);
  }

  @Override
  public final void onProgress(int progress) {

  }

  @Override
  public final void onProgressChanged2(int i, int position) {
    if (updateProgress) {
      if (playMode == 1) {
        seekBar.setProgress(position - mediaItem.trimStart);
      } else if (playMode == 2) {
        if (position <= mediaItem.trimStart) {
          seekBar.setProgress(position);
        } else if (position >= mediaItem.getDisplayDuration()) {
          seekBar.setProgress(position - (mediaItem.getDisplayDuration() - mediaItem.trimStart));
        }
      } else {
        seekBar.setProgress(position);
      }
      ((BaseActivity) activity).onResult(new IndexHolder(position));
    }
  }

  @Override
  public final void onPlaybackComplete() {
    if (playMode == 1) {
      PlayerBridge bridge = PlayerBridge.getInstance();
      ThreadPool.getExecutor().execute(new SeekTask(bridge, mediaItem.trimStart, 1));
      seekBar.setProgress(0);
    } else {
      PlayerBridge bridge = PlayerBridge.getInstance();
      ThreadPool.getExecutor().execute(new SeekTask(bridge, 0, 1));
      seekBar.setProgress(0);
    }
  }

  @Subscribe
  public void afterRename(RenameEvent event) {
    MediaItem item = event.item;
    item.trimStart = mediaItem.trimStart;
    item.trimEnd = mediaItem.getDisplayDuration();
    mediaItem = item;
    PlayerBridge bridge = PlayerBridge.getInstance();
    bridge.currentItem = mediaItem;
    VideoPlayer bridgePlayer = (VideoPlayer) bridge.player;
    if (bridgePlayer != null) {
      bridgePlayer.load(mediaItem, false, new DispatchRunnable(25, bridge, mediaItem));
    }
  }

  @Override
  public final void onPlaybackError(int err) {
    AppUtils.showShortToast(activity, R.string.invalid_file);
    ((BaseActivity) activity).finish();
  }

  @Override
  public final void onPlayingChanged(boolean playing) {
    playIcon.setSelected(playing);
  }

  @Override
  public final void onResult(Object result) {
    if (result instanceof IndexFlagPair) {
      IndexFlagPair start = (IndexFlagPair) result;
      int index1 = start.index;
      if (playMode == 1) {
        seekBar.setProgress(index1 - mediaItem.trimStart);
      } else if (playMode == 2) {
        if (index1 <= mediaItem.trimStart) {
          seekBar.setProgress(index1);
        } else if (index1 >= mediaItem.getDisplayDuration()) {
          seekBar.setProgress(index1 - (mediaItem.getDisplayDuration() - mediaItem.trimStart));
        }
      } else {
        seekBar.setProgress(index1);
      }
      updateProgress = start.flag;
    } else if (result instanceof Dimensions) {
      Dimensions dimensions = (Dimensions) result;
      if(mediaItem != null){
        mediaItem.width = dimensions.width;
        mediaItem.height = dimensions.height;
        MediaUtils.adjustTextureSize((BaseActivity) activity, mediaItem, textureView);
      }
    }
  }

  @Override
  public final void onClick(View view) {
    int id = view.getId();
    if (id == R.attr.play_icon
        || id == R.attr.surface) {
      PlayerBridge bridge = PlayerBridge.getInstance();
      ThreadPool.getExecutor().execute(new MediaTask(bridge, 1));
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    // The player is re-attached only when the bridge currently points at a different item and
    // player. This happens when another screen has taken the shared bridge over.
    if (mediaItem != PlayerBridge.getInstance().currentItem && mediaItem != null
        && PlayerBridge.getInstance().player != player) {
      PlayerBridge.getInstance().player = player;
      PlayerBridge bridge = PlayerBridge.getInstance();
      ((ArrayList) bridge.listeners).add(this);
      PlaybackHandler handler = (VideoPlayer) bridge.player;
      if (handler != null) {
        handler.addListener(this);
      }
      PlayerBridge.getInstance().setStartPosition(mediaItem.trimStart);
      PlayerBridge.getInstance().setEndPosition(mediaItem.getDisplayDuration());
      PlayerBridge.getInstance().callback = this;
    }
  }

  @Override
  public final void onDestroyView() {
    PlayerBridge bridge = PlayerBridge.getInstance();
    ((ArrayList) bridge.listeners).remove(this);
    PlaybackHandler handler = (VideoPlayer) bridge.player;
    if (handler != null) {
      handler.removeListener(this);
    }
    PlayerBridge bridge2 = PlayerBridge.getInstance();
    // Only while the bridge still holds this fragment's player; another screen may have taken it over.
    if (bridge2.player == player) {
      ThreadPool.getExecutor().execute(new MediaTask(bridge2, 3));
      PlayerBridge.getInstance().callback = null;
      PlayerBridge.instance = null;
    }
    super.onDestroyView();
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    int newProgress = progress;
    if (fromUser) {
      if (playMode == 1) {
        newProgress = progress + mediaItem.trimStart;
      } else if (playMode == 2) {
        int duration = mediaItem.getDisplayDuration() - mediaItem.trimStart;
        if (progress > mediaItem.trimStart) {
          newProgress = progress + duration;
          if (newProgress < mediaItem.getDisplayDuration()) {
            newProgress = progress;
          }
        } else {
          newProgress = progress;
        }
      } else {
        newProgress = progress;
      }
      ((BaseActivity) activity).onResult(new IndexHolder(newProgress));
    }

    updateTimeText(progress, this.seekBar.getMax());
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {
    updateProgress = false;
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {
    int progress = seekBar.getProgress();
    if (playMode == 1) {
      PlayerBridge.getInstance().seekTo(mediaItem.trimStart + progress);
    } else if (playMode == 2) {
      int duration = mediaItem.getDisplayDuration() - mediaItem.trimStart;
      if (progress <= mediaItem.trimStart) {
        PlayerBridge.getInstance().seekTo(progress);
      } else {
        int newProgress = progress + duration;
        if (newProgress >= mediaItem.getDisplayDuration()) {
          PlayerBridge.getInstance().seekTo(newProgress);
        }
      }
    } else {
      PlayerBridge.getInstance().seekTo(progress);
    }
    updateTimeText(seekBar.getProgress(), this.seekBar.getMax());
    updateProgress = true;
  }

  @Override
  public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    VideoPlayer basePlayer = player;
    Surface surface1 = new Surface(surface);
    // hand the surface to the player, and to the native player if it already exists
    synchronized (basePlayer.lock) {
      basePlayer.surface = surface1;
      if (basePlayer.isPrepared()) {
        IjkMediaPlayer ijkPlayer = basePlayer.playerHolder.mediaPlayer;
        if (ijkPlayer != null) {
          ijkPlayer.setSurface(surface1);
        }
      }
    }
    PlayerBridge bridge = PlayerBridge.getInstance();
    bridge.currentItem = mediaItem;
    VideoPlayer bridgePlayer = (VideoPlayer) bridge.player;
    if (bridgePlayer != null) {
      bridgePlayer.load(mediaItem, autoPlay, new DispatchRunnable(25, bridge, mediaItem));
    }
  }

  @Override
  public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
  }

  @Override
  public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    return true;
  }

  @Override
  public final void onSurfaceTextureUpdated(SurfaceTexture surface) {

  }

  @Override
  public final void onMediaItemChanged(MediaItem mediaItem) {
    MediaUtils.adjustTextureSize((BaseActivity) activity, mediaItem,
        textureView);
    surfaceContainer.setAlpha(1);
    // The bar is sized for the current playMode. The seek uses the field's
    // trimStart, not the parameter's.
    setPlayMode(playMode);
    PlayerBridge.getInstance().seekTo(this.mediaItem.trimStart);
  }
}
