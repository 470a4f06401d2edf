package gaia.cu1.tools.dal.gbin.icd;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs tasks on an Executor and hands their futures back in the order the tasks were submitted
 * (unlike ExecutorCompletionService, which hands them back in order of completion).
 *
 * @param <T> type of the results
 */
public class OrderedCompletionService<T> {

	private final Executor executor;
	private final LinkedBlockingQueue<Future<T>> queue = new LinkedBlockingQueue<Future<T>>();

	public OrderedCompletionService(Executor executor) {
		this.executor = executor;
	}

	public Future<T> submit(Callable<T> task) {
		FutureTask<T> f = new FutureTask<T>(task);
		queue.add(f);
		executor.execute(f);
		return f;
	}

	/**
	 * Waits for the oldest submitted task to complete.
	 *
	 * @return its future, done
	 */
	public Future<T> take() throws InterruptedException {
		Future<T> f = queue.take();
		try {
			f.get();
		} catch (java.util.concurrent.ExecutionException e) {
			// the caller sees the failure through the future
		}
		return f;
	}
}
