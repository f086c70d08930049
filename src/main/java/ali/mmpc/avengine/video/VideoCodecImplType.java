/*
 * Names the codec implementation modes, each with an integer id, and parses a mode from its name.
 */
package ali.mmpc.avengine.video;

public enum VideoCodecImplType {
	auto(0), hwa(1), hwm(2), sw(3);

    private int id;

    VideoCodecImplType(int _id) {
        this.id = _id;
    }

    public int getValue() {
        return id;
    }

    public static String[] names(){
        String[] arrayNames = new String[VideoCodecImplType.values().length];
        int idx = 0;
        for(VideoCodecImplType mode : VideoCodecImplType.values()) {
            arrayNames[idx++] = mode.name();
        }
        return arrayNames;
    }

    /**
     * Lowercases the input before matching, so "HWM" gives hwm; an unmatched name gives auto, and
     * a null input throws from toLowerCase.
     */
    public static VideoCodecImplType from(String typeStr) {
        for(VideoCodecImplType type : VideoCodecImplType.values()) {
            if ( type.name().equals(typeStr.toLowerCase()) ) return type;
        }

        return VideoCodecImplType.auto;
    }
}
