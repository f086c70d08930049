package ali.mmpc.interfaces;

import ali.mmpc.util.LoggerUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.log4j.Logger;

/**
 * Hands the conference events published by the SDK on to the registered processor, in order, on a
 * thread of its own. stop() ends that thread; the next published event starts a new one.
 */
public class ConferenceEventPublisher {
	private static final Logger logger = LoggerUtil.getLogger("mmpj_session");

	private static final ConferenceEventPublisher instance = new ConferenceEventPublisher();

	/**
	 * Read on the worker thread and written from any thread without the lock, so it must be
	 * volatile for the worker to see the latest processor.
	 */
	private volatile ConferenceEventProcessor eventProcessor;

	private ExecutorService executor;

	public static ConferenceEventPublisher getInstance() {
		return instance;
	}

	public void addEventProcessor(ConferenceEventProcessor processor) {
		this.eventProcessor = processor;
	}

	public void removeEventProcessor() {
		this.eventProcessor = null;
	}

	/**
	 * Synchronized with stop() so an executor is never created and shut down at the same time; one
	 * worker thread keeps events in publish order.
	 */
	public synchronized void publishEvent(final ConferenceEvent event) {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "ConferenceEventPublisher");
					// A daemon worker never keeps the process alive on its own.
					thread.setDaemon(true);
					return thread;
				}
			});
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Read once so the null check and the call see the same processor even if it is
				// removed meanwhile.
				ConferenceEventProcessor processor = eventProcessor;
				if (processor == null) {
					logger.debug("no event processor for " + event.getMsgType());
					return;
				}
				processor.handleEvent(event);
			}
		});
	}

	public synchronized void stop() {
		if (executor != null) {
			// shutdown lets events already queued still run.
			executor.shutdown();
			executor = null;
		}
	}
}
