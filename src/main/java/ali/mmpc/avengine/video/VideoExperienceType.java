/*
 * Names the video experience preferences and parses one from a string, defaulting to
 * preferAdaptivity.
 */
package ali.mmpc.avengine.video;

public enum VideoExperienceType {
	preferAdaptivity, preferFluency, preferDefinition;

	public static String[] names() {
		String[] arrayNames = new String[VideoExperienceType.values().length];
		int idx = 0;
		for (VideoExperienceType mode : VideoExperienceType.values()) {
			arrayNames[idx++] = mode.name();
		}
		return arrayNames;
	}

	/**
	 * A null or unmatched string returns preferAdaptivity, since equalsIgnoreCase is false for
	 * null.
	 */
	public static VideoExperienceType from(String typeStr) {
		for (VideoExperienceType type : VideoExperienceType.values()) {
			// names are camel case, so compare without regard to case
			if (type.name().equalsIgnoreCase(typeStr)) {
				return type;
			}
		}

		return VideoExperienceType.preferAdaptivity;
	}
}
