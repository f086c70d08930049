package ali.mmpc.session;

import ali.mmpc.interfaces.ConferenceClientType;

/**
 * The peer of an incoming call: its id and its client type.
 */
public class CallerInfo {
	private String id;
	/**
	 * Starts as UnKnown, so getType is null only after setType(null).
	 */
	private ConferenceClientType type = ConferenceClientType.UnKnown;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ConferenceClientType getType() {
		return type;
	}

	public void setType(ConferenceClientType type) {
		this.type = type;
	}
}
