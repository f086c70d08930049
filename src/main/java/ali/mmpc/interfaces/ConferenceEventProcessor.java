package ali.mmpc.interfaces;

public interface ConferenceEventProcessor {

	public void handleEvent(ConferenceEvent event);

}
