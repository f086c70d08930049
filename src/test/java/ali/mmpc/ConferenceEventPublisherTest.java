package ali.mmpc;

import static org.junit.Assert.assertSame;

import ali.mmpc.interfaces.ConferenceEvent;
import ali.mmpc.interfaces.ConferenceEventProcessor;
import ali.mmpc.interfaces.ConferenceEventPublisher;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

public class ConferenceEventPublisherTest {
    @Test(timeout = 10000)
    public void eventsReachTheProcessorAlsoAfterStop() throws Exception {
        final BlockingQueue<ConferenceEvent> received = new LinkedBlockingQueue<ConferenceEvent>();
        // A shared singleton. The test removes its processor and stops the publisher at the end,
        // so later tests start without it.
        ConferenceEventPublisher publisher = ConferenceEventPublisher.getInstance();
        publisher.addEventProcessor(new ConferenceEventProcessor() {
            @Override
            public void handleEvent(ConferenceEvent event) {
                received.add(event);
            }
        });
        ConferenceEvent first = new ConferenceEvent(ConferenceEvent.ConferenceEventType.PEER_LOST, "peer lost");
        publisher.publishEvent(first);
        // Delivery may happen on another thread. take() blocks until it does, within the timeout.
        assertSame(first, received.take());

        // Publishing must still reach processors after stop.
        publisher.stop();
        ConferenceEvent second = new ConferenceEvent(ConferenceEvent.ConferenceEventType.STOP_PROJECTION, "stop");
        publisher.publishEvent(second);
        assertSame(second, received.take());
        publisher.removeEventProcessor();
        publisher.stop();
    }
}
