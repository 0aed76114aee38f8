/*
 * Makes threads for executors. The String constructor names each thread prefix plus "-" plus a
 * running counter, such as "l-io-0". The no-argument constructor hands its prefix and the current
 * counter to NamedThread without incrementing the counter.
 */
package app.player;

import java.util.concurrent.ThreadFactory;

import app.provider.NamedThread;

public final class NamedThreadFactory implements ThreadFactory {

	public final int mode;
	public int threadCount;
	public String prefix;

	public NamedThreadFactory(){
		this.mode = 1;
	}

	public NamedThreadFactory(String str) {
		this.mode = 0;
		this.prefix = str;
	}

	@Override
	public final Thread newThread(Runnable runnable) {
		switch (mode) {
			case 0:
				String str;
				str = this.prefix + "-" + this.threadCount++;
				return new Thread(runnable, str);

			default:
				String name = this.prefix;
				int count = this.threadCount;
				return new NamedThread(count, name, runnable);

		}

	}
}
