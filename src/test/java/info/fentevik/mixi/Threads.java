package info.fentevik.mixi;

import java.util.Set;

/**
 * The timer thread that a piece of code starts.
 */
class Threads {

	static Thread timerStartedBy(Runnable action) {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		action.run();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && thread.getName().startsWith("Timer")) {
				return thread;
			}
		}
		throw new AssertionError("no timer thread was started");
	}
}
