/*
 * Runs every task on one lazily started PriorityHandlerThread named "PlayerThread" through its
 * Handler. Plain Runnables are wrapped as PriorityTask with priority -1, which cancels nothing and
 * is never cancelled. Submitting a task with any other priority marks every queued prioritized
 * task of equal or lower priority as cancelled. For example, with queued priorities 1 and 3,
 * submitting 2 cancels 1 and keeps 3. Tasks remove themselves from the queue under lock2 after
 * they run.
 */
package app.player;

import android.os.Handler;

import java.util.LinkedList;
import java.util.concurrent.Executor;

import player.executor.PriorityHandlerThread;

public final class PlayerExecutor implements Executor {

	/**
	 * Guards creation of the handler thread. lock2 guards the queue that PriorityTask also
	 * changes.
	 */
	public final byte[] lock = new byte[0];
	public volatile Handler handler;
	public final byte[] lock2 = new byte[0];
	public final LinkedList queue;
	public final int priorityLevel;

	public PlayerExecutor() {
		this.priorityLevel = -1;
		this.queue = new LinkedList();
	}

	public final Handler getHandler() {
		if (this.handler == null) {
			synchronized (lock) {
				if (this.handler == null) {
					PriorityHandlerThread handlerThread = new PriorityHandlerThread("PlayerThread", -19, 1);
					handlerThread.start();
					synchronized (this.lock) {
						this.handler = new Handler(handlerThread.getLooper());
					}
				}
			}
		}
		return this.handler;
	}

	@Override
	public final void execute(Runnable runnable) {
		PriorityTask priorityTask;
		if (runnable instanceof PriorityTask) {
			priorityTask = (PriorityTask) runnable;
		} else {
			priorityTask = new PriorityTask(this.priorityLevel, runnable);
		}
		priorityTask.owner = this;
		synchronized (this.lock2) {
			if (priorityTask.priority != -1) {
				LinkedList pending = this.queue;
				for (int i = 0; i < pending.size(); i++) {
					PriorityTask queued = (PriorityTask) pending.get(i);
					if (queued.priority != -1 && queued.priority <= priorityTask.priority) {
						queued.cancelled.set(true);
					}
				}
			}
			this.queue.add(priorityTask);
		}
		getHandler().post(priorityTask);
	}
}
