/*
 * A blocking queue where each insert first removes any element equal to the new one. A
 * re-submitted item therefore moves to the tail and is queued only once. Each insert method
 * applies this removal: add, addAll, offer, timed offer and put.
 */
package app.player;

import java.util.Collection;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class DedupBlockingQueue extends LinkedBlockingQueue {
	@Override
	public final boolean add(Object obj) {
		remove(obj);
		return super.add(obj);
	}

	@Override
	public final boolean addAll(Collection collection) {
		// Removing all of them first keeps each incoming element from being added on top of an
		// existing copy.
		removeAll(collection);
		return super.addAll(collection);
	}

	@Override
	public final boolean offer(Object obj) {
		remove(obj);
		return super.offer(obj);
	}

	@Override
	public final void put(Object obj) throws InterruptedException {
		remove(obj);
		super.put(obj);
	}

	@Override
	public final boolean offer(Object obj, long j, TimeUnit timeUnit) throws InterruptedException {
		remove(obj);
		return super.offer(obj, j, timeUnit);
	}
}
