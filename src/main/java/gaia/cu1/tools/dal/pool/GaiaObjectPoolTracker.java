package gaia.cu1.tools.dal.pool;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Bag;
import org.apache.commons.collections.bag.HashBag;
import org.apache.commons.collections.bag.SynchronizedBag;

/**
 * Keeps track of the objects borrowed from pools and not yet returned: by the call stack and by
 * the thread that borrowed them, so that leaks can be found.
 *
 * @param <T> type of the pooled objects
 */
public class GaiaObjectPoolTracker<T> {

	private final int stackDepth;
	private final int maxStacksShown;
	private final int maxEntriesShown;
	private final Bag storesByStack = SynchronizedBag.decorate(new HashBag());
	private final Bag storesByThread = SynchronizedBag.decorate(new HashBag());
	private final Map<T, TrackingEntry> trackingEntries = new IdentityHashMap<>();

	/** What is known about one borrowed object. */
	public static class TrackingEntry {
		public final String stack;
		public final String thread;
		public final long time = System.currentTimeMillis();

		TrackingEntry(String stack, String thread) {
			this.stack = stack;
			this.thread = thread;
		}

		@Override
		public String toString() {
			return "borrowed by " + thread + " at " + new java.util.Date(time) + "\n" + stack;
		}
	}

	/**
	 * @param stackDepth number of stack frames kept for each borrow
	 * @param maxStacksShown number of distinct stacks listed by toString
	 * @param maxEntriesShown number of single entries listed by toString
	 */
	public GaiaObjectPoolTracker(int stackDepth, int maxStacksShown, int maxEntriesShown) {
		this.stackDepth = stackDepth;
		this.maxStacksShown = maxStacksShown;
		this.maxEntriesShown = maxEntriesShown;
	}

	private String callerStack() {
		StringBuilder sb = new StringBuilder();
		int n = 0;
		for (StackTraceElement e : new Throwable().getStackTrace()) {
			if (e.getClassName().startsWith(GaiaObjectPool.class.getName())
					|| e.getClassName().startsWith(GaiaObjectPoolTracker.class.getName())) {
				continue;
			}
			if (n++ == stackDepth) {
				break;
			}
			sb.append("  at ").append(e).append('\n');
		}
		return sb.toString();
	}

	public void registerBorrow(T object) {
		TrackingEntry entry = new TrackingEntry(callerStack(), Thread.currentThread().getName());
		TrackingEntry old;
		synchronized (trackingEntries) {
			old = trackingEntries.put(object, entry);
			storesByStack.add(entry.stack);
			storesByThread.add(entry.thread);
			if (old != null) {
				storesByStack.remove(old.stack, 1);
				storesByThread.remove(old.thread, 1);
			}
		}
	}

	public void registerReturn(T object) {
		synchronized (trackingEntries) {
			TrackingEntry entry = trackingEntries.remove(object);
			if (entry != null) {
				storesByStack.remove(entry.stack, 1);
				storesByThread.remove(entry.thread, 1);
			}
		}
	}

	/** Forgets everything tracked. */
	public void reset() {
		synchronized (trackingEntries) {
			trackingEntries.clear();
			storesByStack.clear();
			storesByThread.clear();
		}
	}

	/** @return the stacks of the outstanding borrows, one count per object */
	public Bag getStoresByStack() {
		return storesByStack;
	}

	/** @return the thread names of the outstanding borrows, one count per object */
	public Bag getStoresByThread() {
		return storesByThread;
	}

	public Map<T, TrackingEntry> getTrackingEntries() {
		synchronized (trackingEntries) {
			return new IdentityHashMap<>(trackingEntries);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		synchronized (trackingEntries) {
			sb.append(trackingEntries.size()).append(" objects borrowed and not returned\n");
			List<Object> stacks = new ArrayList<Object>(storesByStack.uniqueSet());
			for (int i = 0; i < stacks.size() && i < maxStacksShown; i++) {
				sb.append(storesByStack.getCount(stacks.get(i))).append(" borrowed from:\n").append(stacks.get(i));
			}
			for (Object t : storesByThread.uniqueSet()) {
				sb.append(storesByThread.getCount(t)).append(" held by thread ").append(t).append('\n');
			}
			int n = 0;
			for (TrackingEntry e : trackingEntries.values()) {
				if (n++ == maxEntriesShown) {
					break;
				}
				sb.append(e).append('\n');
			}
		}
		return sb.toString();
	}
}
