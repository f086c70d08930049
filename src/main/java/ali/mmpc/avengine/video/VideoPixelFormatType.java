/*
 * Maps pixel formats to fixed integer codes and back; fromInteger scans every constant in turn and
 * returns kVideoUnknown (code 99) for any code not listed, so it never returns null.
 */
package ali.mmpc.avengine.video;

public enum VideoPixelFormatType
{
  kVideoI420(0),
  kVideoYV12(1),
  kVideoYUY2(2),
  kVideoUYVY(3),
  kVideoIYUV(4),
  kVideoARGB(5),
  kVideoRGB24(6),
  kVideoRGB565(7),
  kVideoARGB4444(8),
  kVideoARGB1555(9),
  kVideoMJPEG(10),
  kVideoNV12(11),
  kVideoNV21(12),
  kVideoBGRA(13),
  kVideoUnknown(99);
  
  private int id;
  
  public static VideoPixelFormatType fromInteger(int _id)
  {
    for (VideoPixelFormatType type : values()) {
      if (type.id == _id) {
        return type;
      }
    }
    return kVideoUnknown;
  }
  
  private VideoPixelFormatType(int _id)
  {
    this.id = _id;
  }
  
  public int getValue()
  {
    return this.id;
  }
}
