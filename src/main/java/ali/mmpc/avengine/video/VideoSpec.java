/*
 * Holds a frame type, frame rate and encoder choice, with a shared default of w360p at fps15 using
 * h264, and can pick the less demanding of two specs.
 */
package ali.mmpc.avengine.video;

public class VideoSpec
{
    public static final VideoSpec defaultVideoSpec = new VideoSpec(VideoFrameType.w360p, VideoFrameRateType.fps15, VideoEncoderType.h264);
    
    public VideoFrameType frameType;
    
    public VideoFrameRateType frameRate;
    
    public VideoEncoderType encoderType;
    
    public VideoSpec(VideoFrameType type, VideoFrameRateType rate, VideoEncoderType vt)
    {
        frameType= type;
        frameRate = rate;
        encoderType = vt;
    }
    
    /**
     * Returns whichever spec has the smaller pixel area, width times height of its frame size. On
     * equal areas the lower frame rate wins, and on a full tie or a null argument this spec is
     * returned. E.g. equal areas with rates 15 here and 10 there choose comSpec.
     */
    public VideoSpec compareForSmaller(VideoSpec comSpec)
    {
        VideoSpec spec = this;
        if (comSpec != null)
        {
            int area1 = frameType.getFrameSize().getWidth() * frameType.getFrameSize().getHeight();
            int area2 = comSpec.frameType.getFrameSize().getWidth() * comSpec.frameType.getFrameSize().getHeight();
            if (area1 > area2)
            {
                spec = comSpec;
            }
            else if ((area1 >= area2) && (frameRate.getFrameRate() > comSpec.frameRate.getFrameRate()))
            {
                spec = comSpec;
            }
        }
        return spec;
    }
    
    @Override
    public String toString()
    {
        return  frameType.getFrameSize().getWidth() + "x" + frameType.getFrameSize().getHeight() + " " + frameRate.getFrameRate();
    }
}
