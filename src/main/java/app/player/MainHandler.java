package app.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.glide.WrapperAdapter;
import app.util.AppUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public final class MainHandler extends Handler {

	public static final MainHandler instance = new MainHandler(Looper.getMainLooper());
	public static final WrapperAdapter pendingTasks = new WrapperAdapter(9);
	public static int nextId = 0;

	public MainHandler(Looper looper) {
		super(looper);
	}

	/**
	 * Schedules a task on the main thread under a name. A pending task with the same name is
	 * dropped, so only the latest one runs. Each name maps to a stable id that serves as the
	 * message code.
	 */
	public static void postNamedDelayed(String keyStr, Runnable task, long delay) {
		UniqueKey key = null;
		UniqueKey foundKey = null;
		int id;

		synchronized (pendingTasks.target) {
			Collection pendingTasksCollection = (Collection) pendingTasks.target;
			int size = AppUtils.sizeOf(pendingTasksCollection);
			if (size != 0) {
				Iterator iterator = pendingTasksCollection.iterator();
				while (true) {
					if (!iterator.hasNext()) {
						break;
					}
					UniqueKey current = (UniqueKey) iterator.next();
					if (keyStr.equals(current.name)) {
						foundKey = current;
						break;
					}
				}
				key = foundKey;
			}

			if (key == null) {
				key = new UniqueKey(keyStr);
				((LinkedList) pendingTasks.target).add(key);
			}
			id = key.id;
		}

		// Removing messages before sending is what gives the replace behaviour.
		instance.removeMessages(id);
		instance.sendMessageDelayed(instance.obtainMessage(id, task), delay);
	}

	@Override
	public final void handleMessage(Message message) {
		Object obj = message.obj;
		if (obj instanceof Runnable) {
			((Runnable) obj).run();
		}
		// After the task runs, its key is dropped, so the next post with this name gets a new id;
		// a key whose id is queued again (the task posted its own name) stays, so that post can
		// still be replaced.
		int id = message.what;
		synchronized (pendingTasks.target) {
			Iterator iterator = ((Collection) pendingTasks.target).iterator();
			while (iterator.hasNext()) {
				if (((UniqueKey) iterator.next()).id == id && !hasMessages(id)) {
					iterator.remove();
				}
			}
		}
	}
}
