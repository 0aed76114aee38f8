/*
 * Runnable run by PlayerExecutor. When it is cancelled it skips both its task and the afterRun
 * hook. Either way, it then removes itself from its owner's queue under the owner's lock2, so
 * finished tasks cannot be cancelled again.
 */
package app.player;

import app.util.DebugUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class PriorityTask implements Runnable {
	public PlayerExecutor owner;
	public final int priority;
	public final Runnable task;
	public final AtomicBoolean cancelled;

	public PriorityTask(int i, Runnable runnable) {
		this.priority = i;
		this.task = runnable;
		this.cancelled = new AtomicBoolean(false);
	}

	/**
	 * Hook for subclasses. It runs after the task, and only when the task was not cancelled.
	 */
	public void afterRun() {
	}

	@Override
	public final void run() {
		if (!this.cancelled.get()) {
			if (this.task != null) {
				this.task.run();
			}
			afterRun();
		}
		if (this.owner != null) {
			synchronized (this.owner.lock2) {
				this.owner.queue.remove(this);
			}
		}
		if (DebugUtils.inCompany) {
		}
	}
}
