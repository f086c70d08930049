/*
 * Video layout modes; every mode reports itself supported, so getSupported returns tiled, pip and
 * center in that order.
 */
package ali.mmpc.avengine.video;

import java.util.ArrayList;
import java.util.List;

public enum VideoLayoutMode {
	tiled, pip, center;

	public boolean isSupported() {
		return true;
	}

	public static List<VideoLayoutMode> getSupported() {
		List<VideoLayoutMode> list = new ArrayList<VideoLayoutMode>();
		for (VideoLayoutMode t : VideoLayoutMode.values()) {
			if (t.isSupported()) {
				list.add(t);
			}
		}
		return list;
	}
}
