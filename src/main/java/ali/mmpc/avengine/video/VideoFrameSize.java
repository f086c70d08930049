/*
 * A frame's width and height, printed by getFrameSize as, for example, "640x360".
 */
package ali.mmpc.avengine.video;

public class VideoFrameSize {
	int width;
	int height;

	public VideoFrameSize(int w, int h) {
		width = w;
		height = h;
	}

	public String getFrameSize() {
		return "" + width + "x" + height;
	}

	/**
	 * Overloads rather than overrides Object.equals, so it applies only when the argument's static
	 * type is VideoFrameSize; a null argument throws.
	 */
	public boolean equals(VideoFrameSize frameSize) {
		return (this.width == frameSize.width && this.height == frameSize.height);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
