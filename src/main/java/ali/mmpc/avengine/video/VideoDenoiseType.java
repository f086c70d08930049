/*
 * Denoise modes with integer ids that convert to and from names and indexes; every failed lookup
 * falls back to disable, the default.
 */
package ali.mmpc.avengine.video;

import java.util.ArrayList;
import java.util.List;

public enum VideoDenoiseType {
	disable(0), enable(1), auto(2);
	public static final VideoDenoiseType defaultDenoiseType = VideoDenoiseType.disable;

    private int id;

    VideoDenoiseType(int _id) {
        this.id = _id;
    }

    public int getValue() {
        return id;
    }

    /**
     * Names come in declaration order: disable, enable, auto.
     */
    public static List<String> toList() {
        List<String> list = new ArrayList<String>();

        for (VideoDenoiseType mode : VideoDenoiseType.values()) {
            list.add(mode.name());
        }

        return list;
    }

    public static String[] names(){
        String[] arrayNames = new String[VideoDenoiseType.values().length];
        int idx = 0;
        for(VideoDenoiseType mode : VideoDenoiseType.values()) {
            arrayNames[idx++] = mode.name();
        }
        return arrayNames;
    }

    /**
     * Input is lowercased before matching, so "AUTO" gives auto; a null string throws from
     * toLowerCase.
     */
    public static VideoDenoiseType from(String typeStr) {
        for(VideoDenoiseType type : VideoDenoiseType.values()) {
            if ( type.name().equals(typeStr.toLowerCase()) ) return type;
        }

        return VideoDenoiseType.disable;
    }

    /**
     * Indexes by declaration order, which here equals each id: 2 gives auto, while -1 or 3 give
     * disable.
     */
    public static VideoDenoiseType from(int index) {
        int valueCount = VideoDenoiseType.values().length;

        if (0 <= index && index < valueCount) {
            return VideoDenoiseType.values()[index];
        }
        return VideoDenoiseType.disable;
    }

}
