package app.playback;

import actionmode.ActionModeCallback;
import actionmode.ActionModeCompat;
import actionmode.ActionModeWrapper;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.appcompat.view.menu.MenuWrapperICS;

import base.UnitValue;

import channel.BufferedQueue;
import channel.ChannelClosedException;
import channel.ChannelResults;
import channel.ClosedSendResult;
import channel.FailedSendResult;
import channel.QueueSegment;
import channel.QueueSymbols;
import channel.SegmentFactory;

import collection.SimpleMap;

import com.prisario.videoconvert.entity.MediaItem;
import com.prisario.videoconvert.player.FadingPlaybackController;

import app.audio2.MediaPlayerFragment;
import app.common.MediaItemListener;
import app.player.CompatUtils;
import app.util.MultiRoleHolder;

import coroutine.Launcher;
import coroutine.Scope;
import coroutine.SuspendedWaiter;

import events.Event;
import events.EventConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import menucompat.ExtendedMenuItem;

import player.VideoPlayer;

import segments.LinkedSegment;
import segments.SegmentSearch;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The Object fields hold different types depending on the method. The action mode callbacks use a
 * Callback, a wrapper list, a Context and a menu map. receive() uses a Scope, a BufferedQueue and
 * an AtomicInteger. The player methods use a FadingPlaybackController, a listener list, a
 * MediaItem and a fragment. A wrong type throws ClassCastException.
 */
public final class PlayerBridge implements ActionModeCallback {
    public static volatile PlayerBridge instance;
    public Object player;
    public Object wrappers;
    public Object context;
    public Object state;

    /**
     * Double-checked creation on a volatile field, so other threads see the instance fully built.
     * Only wrappers is set here, to an empty list.
     */
    public static PlayerBridge getInstance() {
        if (instance == null) {
            synchronized (PlayerBridge.class) {
                if (instance == null) {
                    PlayerBridge holder = new PlayerBridge();
                    holder.wrappers = new ArrayList<>();
                    instance = holder;
                }
            }
        }

        return instance;
    }

    @Override
    public boolean onPrepareActionMode(ActionModeCompat mode, Menu menu) {
        ActionModeWrapper wrapper = getWrapper(mode);
        SimpleMap menus = (SimpleMap) this.state;

        // Menu wrappers are cached by their source menu, so repeated prepare calls reuse one
        // wrapper.
        Menu wrappedMenu = (Menu) menus.getOrDefault(menu, null);

        if (wrappedMenu == null) {
            wrappedMenu = new MenuWrapperICS((Context) context, (MenuBuilder) menu);
            menus.put(menu, wrappedMenu);
        }

        return ((ActionMode.Callback) player).onPrepareActionMode(wrapper, wrappedMenu);
    }

    @Override
    public void onDestroyActionMode(ActionModeCompat mode) {
        ActionModeWrapper wrapper = getWrapper(mode);
        ((ActionMode.Callback) player).onDestroyActionMode(wrapper);
    }

    /**
     * Wrappers are matched by identity. One is created and stored on first sight of a mode, so
     * later callbacks for that mode get the same wrapper.
     */
    public ActionModeWrapper getWrapper(ActionModeCompat mode) {
        ArrayList<ActionModeWrapper> list = (ArrayList<ActionModeWrapper>) wrappers;
        int size = list.size();

        for (int index = 0; index < size; index++) {
            ActionModeWrapper existing = list.get(index);
            if (existing != null && existing.wrappedMode == mode) {
                return existing;
            }
        }

        ActionModeWrapper created = new ActionModeWrapper((Context) context, mode);
        list.add(created);
        return created;
    }

    @Override
    public boolean onActionItemClicked(ActionModeCompat mode, MenuItem item) {
        ActionModeWrapper wrapper = this.getWrapper(mode);
        // A new item wrapper is made on every click; item wrappers are not cached.
        return ((ActionMode.Callback) player).onActionItemClicked(wrapper, new MenuItemWrapperICS((Context) context, (ExtendedMenuItem) item));
    }

    @Override
    public boolean onCreateActionMode(ActionModeCompat mode, MenuBuilder menuBuilder) {
        ActionModeWrapper wrapper = this.getWrapper(mode);
        SimpleMap menus = (SimpleMap) this.state;

        Menu wrappedMenu = (Menu) menus.getOrDefault(menuBuilder, null);
        if (wrappedMenu == null) {
            wrappedMenu = new MenuWrapperICS((Context) context, menuBuilder);
            menus.put(menuBuilder, wrappedMenu);
        }

        return ((ActionMode.Callback) player).onCreateActionMode(wrapper, wrappedMenu);
    }

    public void notifyMediaItem() {
        // Listener calls run only on the main thread. From any other thread this reposts itself as
        // MediaTask action 0.
        if (CompatUtils.isMainThread()) {
            Iterator iterator = ((ArrayList) wrappers).iterator();
            while (iterator.hasNext()) {
                ((MediaItemListener) iterator.next()).onMediaItemChanged((MediaItem) context);
            }

            return;
        }

        MultiRoleHolder.getInstance().postToMainThread(new MediaTask(this, 0));
    }

    /**
     * Sends the event into the segmented queue without locks. After the first successful send, it
     * launches the consumer.
     */
    public void receive(Event message) {
        try {
            BufferedQueue queue = (BufferedQueue) context;
            AtomicLongFieldUpdater sendersUpdater = BufferedQueue.SENDERS_AND_CLOSE_STATUS;
            long status = sendersUpdater.get(queue);
            // the top 4 bits hold the close status, the lower 60 bits the senders counter
            boolean shouldSuspend = queue.isClosed(status, false) ? false : !queue.bufferOrRendezvousSend(status & 0xfffffffffffffffL);
            Object send = ChannelResults.FAILED;
            if (!shouldSuspend) {
                com.android.billingclient.api.a_2 waiter = QueueSymbols.INTERRUPTED_SEND;
                QueueSegment segment = (QueueSegment) BufferedQueue.SEND_SEGMENT.get(queue);
                while (true) {
                    // Each pass reserves a unique position by incrementing the senders counter.
                    // The close bits come from the same atomic read.
                    long senders = sendersUpdater.getAndIncrement(queue);
                    long position = senders & 0xfffffffffffffffL;
                    boolean closed = queue.isClosed(senders, false);
                    int segmentSize = QueueSymbols.SEGMENT_SIZE;
                    long size = segmentSize;
                    // With a segment size of 32, position 70 falls in segment 2, cell 6.
                    long id = position / size;
                    int index = (int) (position % size);
                    QueueSegment nodeSegment;
                    if (segment.id != id) {
                        QueueSegment nullSegment = QueueSymbols.NULL_SEGMENT;
                        SegmentFactory factory = SegmentFactory.INSTANCE;
                        Object found;
                        findLoop:
                        while (true) {
                            found = SegmentSearch.findSegment(segment, id, factory);
                            if (SegmentSearch.isClosed(found)) {
                                break;
                            }
                            LinkedSegment next = SegmentSearch.getSegment(found);
                            // move the shared send segment pointer forward to the found segment
                            moveLoop:
                            while (true) {
                                AtomicReferenceFieldUpdater segmentUpdater = BufferedQueue.SEND_SEGMENT;
                                LinkedSegment current = (LinkedSegment) segmentUpdater.get(queue);
                                // Another sender already moved the pointer to this segment or
                                // further.
                                if (current.id >= next.id) {
                                    break;
                                }
                                // The target is pinned before it is published. If it can no longer
                                // be pinned, the search restarts.
                                if (!next.tryIncPointers()) {
                                    continue findLoop;
                                }
                                do {
                                    if (segmentUpdater.compareAndSet(queue, current, next)) {
                                        // Releases the old segment's reference, and removes it
                                        // once nobody points to it.
                                        if (current.decPointers()) {
                                            current.remove();
                                        }
                                        break moveLoop;
                                    }
                                } while (segmentUpdater.get(queue) == current);
                                // The pointer changed under us, so unpin the target and read it
                                // again.
                                if (next.decPointers()) {
                                    next.remove();
                                }
                            }
                            break;
                        }
                        boolean segmentClosed = SegmentSearch.isClosed(found);
                        AtomicLongFieldUpdater receiversUpdater = BufferedQueue.RECEIVERS;
                        // A closed search result finishes the close. Older segments that receivers
                        // have passed are cleaned.
                        if (segmentClosed) {
                            queue.completeCloseOrCancel();
                            long segmentLength = QueueSymbols.SEGMENT_SIZE;
                            if (segment.id * segmentLength < receiversUpdater.get(queue)) {
                                segment.cleanPrev();
                            }
                            nodeSegment = null;
                        } else {
                            nodeSegment = (QueueSegment) SegmentSearch.getSegment(found);
                            long foundId = nodeSegment.id;
                            // The wanted segment is gone. The counter is raised to the found
                            // segment's first position, and the loop retries. Example: size 32 and
                            // found id 3 raise it to at least 96.
                            if (foundId > id) {
                                long firstPosition = QueueSymbols.SEGMENT_SIZE * foundId;
                                AtomicLongFieldUpdater updater;
                                long current;
                                long currentPosition;
                                do {
                                    updater = BufferedQueue.SENDERS_AND_CLOSE_STATUS;
                                    current = updater.get(queue);
                                    currentPosition = current & 0xfffffffffffffffL;
                                } while (currentPosition < firstPosition && !updater.compareAndSet(queue, current, ((long) (int) (current >> 60) << 60) + currentPosition));
                                if (foundId * QueueSymbols.SEGMENT_SIZE < receiversUpdater.get(queue)) {
                                    nodeSegment.cleanPrev();
                                }
                                nodeSegment = null;
                            }
                        }
                        // No segment is usable. A closed queue ends with a closed result;
                        // otherwise the loop retries with a fresh position.
                        if (nodeSegment == null) {
                            if (closed) {
                                Throwable cause = queue.getSendException();
                                send = new ClosedSendResult(cause);
                                break;
                            }
                            continue;
                        }
                    } else {
                        nodeSegment = segment;
                    }
                    nodeSegment.storeElement(index, message);
                    int result;
                    if (closed) {
                        result = queue.updateCellSend(nodeSegment, index, message, position, waiter, closed);
                    } else {
                        // Result codes below: 0 handed to a receiver, 1 buffered, 2 marker stored
                        // in the cell, 3 unexpected, 4 closed, 5 retry.
                        Object cell = nodeSegment.getState(index);
                        if (cell == null) {
                            if (queue.bufferOrRendezvousSend(position)) {
                                // If the CAS loses a race, the cell changed meanwhile, so
                                // updateCellSend decides the outcome.
                                if (nodeSegment.casState(index, null, QueueSymbols.BUFFERED)) {
                                    result = 1;
                                } else {
                                    result = queue.updateCellSend(nodeSegment, index, message, position, waiter, closed);
                                }
                            } else if (waiter == null) {
                                result = 3;
                            } else if (nodeSegment.casState(index, null, waiter)) {
                                result = 2;
                            } else {
                                result = queue.updateCellSend(nodeSegment, index, message, position, waiter, closed);
                            }
                        } else if (cell instanceof SuspendedWaiter) {
                            // A receiver is waiting. The element is cleared from the cell and
                            // handed to it directly.
                            nodeSegment.storeElement(index, null);
                            if (queue.tryResumeReceiver(cell, message)) {
                                nodeSegment.setState(index, QueueSymbols.DONE_RCV);
                                result = 0;
                            } else {
                                com.android.billingclient.api.a_2 interrupted = QueueSymbols.INTERRUPTED_RCV;
                                // getAndSet makes only one thread mark the receiver slot, at data
                                // index*2+1, as interrupted and report the cancellation.
                                if (nodeSegment.data.getAndSet(index * 2 + 1, interrupted) != interrupted) {
                                    nodeSegment.onCancelledRequest(index, true);
                                }
                                result = 5;
                            }
                        } else {
                            result = queue.updateCellSend(nodeSegment, index, message, position, waiter, closed);
                        }
                    }
                    UnitValue unit = UnitValue.INSTANCE;
                    if (result != 0) {
                        if (result != 1) {
                            if (result != 2) {
                                if (result == 3) {
                                    throw new IllegalStateException("unexpected");
                                }
                                if (result != 4) {
                                    // Retries with a new position, starting the search from this
                                    // segment.
                                    if (result == 5) {
                                        nodeSegment.cleanPrev();
                                    }
                                    segment = nodeSegment;
                                    continue;
                                }
                                // Closed: segments before a position that receivers have passed
                                // are cleaned, then the close is reported.
                                if (position < BufferedQueue.RECEIVERS.get(queue)) {
                                    nodeSegment.cleanPrev();
                                }
                                Throwable cause = queue.getSendException();
                                send = new ClosedSendResult(cause);
                                break;
                            }
                            // The marker was stored but the queue is closed, so the slot is freed
                            // before reporting.
                            if (closed) {
                                nodeSegment.onSlotCleaned();
                                Throwable cause = queue.getSendException();
                                send = new ClosedSendResult(cause);
                                break;
                            }
                            SuspendedWaiter suspendedWaiter;
                            if ((Object) waiter instanceof SuspendedWaiter) {
                                suspendedWaiter = (SuspendedWaiter) (Object) waiter;
                            } else {
                                suspendedWaiter = null;
                            }
                            if (suspendedWaiter != null) {
                                suspendedWaiter.invokeOnCancellation(nodeSegment, index + segmentSize);
                            }
                            nodeSegment.onSlotCleaned();
                            break;
                        }
                    } else {
                        // Success: segments before this one can be cleaned.
                        nodeSegment.cleanPrev();
                    }
                    send = unit;
                    break;
                }
            }
            boolean isClosedResult = send instanceof ClosedSendResult;
            if (isClosedResult) {
                ClosedSendResult closedResult;
                if (isClosedResult) {
                    closedResult = (ClosedSendResult) send;
                } else {
                    closedResult = null;
                }
                Throwable exception;
                if (closedResult != null) {
                    exception = closedResult.cause;
                } else {
                    exception = null;
                }
                // A close without a cause becomes ChannelClosedException. Otherwise the stored
                // cause is thrown as it is.
                throw exception == null ? new ChannelClosedException("Channel was closed normally") : exception;
            }
            if (send instanceof FailedSendResult) {
                throw new IllegalStateException("Check failed.");
            }
            // only the first queued event starts the consumer
            if (((AtomicInteger) state).getAndIncrement() == 0) {
                EventConsumer consumer = new EventConsumer(this, null);
                Launcher.launch((Scope) player, consumer);
            }
        } catch (Throwable throwable) {
            // rethrow throws checked exceptions unwrapped through an unchecked generic cast. Its
            // return type only lets this line use "throw".
            throw rethrow(throwable);
        }
    }

    public void pause() {
        CompatUtils.getIoExecutor().execute(new MediaTask(this, 2));
    }

    public void seekTo(int progress) {
        CompatUtils.getIoExecutor().execute(new SeekTask(this, progress, 0));
    }

    public void setClipRange(double v, double v1) {
        VideoPlayer player = (FadingPlaybackController) this.player;

        if (player != null) {
            // The cast applies before the multiplication: v = 2.7 gives 2000, not 2700.
            player.videoWidth = (int) v * 1000;
            player.videoHeight = (int) v1 * 1000;
        }
    }

    /**
     * When a fragment is attached, the item's trimStart is updated and the current fade mode is
     * applied again.
     */
    public void setStartPosition(int v) {
        FadingPlaybackController controller = (FadingPlaybackController) player;
        if (controller != null) {
            controller.fadeOffset = v;
            MediaPlayerFragment fragment = (MediaPlayerFragment) this.state;
            if (fragment != null) {
                int fadeMode = controller.fadeMode;
                fragment.mediaItem.trimStart = v;
                fragment.setPlayMode(fadeMode);
            }
        }
    }

    public void setEndPosition(int v) {
        FadingPlaybackController controller = (FadingPlaybackController) player;
        if (controller != null) {
            controller.totalDuration = v;

            MediaPlayerFragment fragment = (MediaPlayerFragment) state;
            if (fragment != null) {
                int fadeMode = controller.fadeMode;
                fragment.mediaItem.trimEnd = v;
                fragment.setPlayMode(fadeMode);
            }
        }
    }

    public void setSpeed(float speed) {
        VideoPlayer controller = (FadingPlaybackController) player;
        if (controller != null) {
            // Negative speeds become 1.0. Zero is passed through unchanged.
            if (speed < 0.0F) {
                speed = 1.0F;
            }
            // Same rule as PlaybackManager.setSpeed: the speed applies at once only while prepared
            // and playing; otherwise it is marked pending.
            if (controller.isPrepared() && controller.isPlaying()) {
                IjkMediaPlayer mediaPlayer = controller.playerHolder.mediaPlayer;
                if (mediaPlayer != null) {
                    mediaPlayer.setSpeed(speed);
                }
            } else {
                controller.speedPending = true;
            }
            controller.playbackSpeed = speed;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
