/*
 * Holds one codec capability: a frame size, a frame rate, an encoder type and a decoder type.
 * Fields start at each enum's default (qvga, fps15, vpx, vpx), and the utility methods build
 * instances by setting only the fields that matter for encoding or decoding.
 */
package ali.mmpc.avengine.video;

public class VideoCapability {
	/**
	 * Shared static instance; its public setters change it for every caller that holds it.
	 */
	public static VideoCapability defaultVideoCapability = new VideoCapability();

	VideoFrameType frameType = VideoFrameType.defaultVideoFrameType;
	VideoFrameRateType framerateType = VideoFrameRateType.defaultVideoFrameRateType;

	VideoEncoderType encoderType = VideoEncoderType.defaultVideoEncoderType;
	VideoDecoderType decoderType = VideoDecoderType.defaultVideoDecoderType;

	public VideoCapability() {

	}

	/**
	 * Stores the arguments as given; a null here makes toString throw, since it calls name() on
	 * every field.
	 */
	public VideoCapability(VideoFrameType frameType, VideoFrameRateType frameRate, VideoEncoderType encoderType,
			VideoDecoderType decoderType) {
		this.frameType = frameType;
		this.framerateType = frameRate;
		this.encoderType = encoderType;
		this.decoderType = decoderType;
	}

	public VideoFrameType getFrameType() {
		return frameType;
	}

	public void setFrameType(VideoFrameType frameType) {
		this.frameType = frameType;
	}

	public VideoFrameRateType getFramerateType() {
		return framerateType;
	}

	public void setFramerateType(VideoFrameRateType framerateType) {
		this.framerateType = framerateType;
	}

	public VideoDecoderType getDecoderType() {
		return decoderType;
	}

	public void setDecoderType(VideoDecoderType decoderType) {
		this.decoderType = decoderType;
	}

	public VideoEncoderType getEncoderType() {
		return encoderType;
	}

	public void setEncoderType(VideoEncoderType encoderType) {
		this.encoderType = encoderType;
	}

	@Override
	public String toString() {
		return "{" + "encoderType: " + encoderType.name() + ", " + "decoderType: " + decoderType.name() + ", "
				+ "frameType: " + frameType.name() + ", " + "framerateType: " + framerateType.name() + "}";
	}
}
