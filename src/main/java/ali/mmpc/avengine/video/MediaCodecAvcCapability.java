/*
 * Static probes that scan the device's MediaCodec list for an H.264 component whose name starts
 * with "OMX." and decide whether hardware decode, hardware encode or hardware rendering can be
 * used. Each probe needs API level 16 or higher and looks only at the first matching component of
 * the right kind, decoder or encoder. It rejects components whose names start with "OMX.google.",
 * and the render probe also rejects "OMX.qcom.". A NoSuchMethodError from the codec-list calls is
 * caught, and the probe reports no support.
 */
package ali.mmpc.avengine.video;

import ali.mmpc.util.LoggerUtil;

import android.graphics.ImageFormat;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import org.apache.log4j.Logger;

public class MediaCodecAvcCapability {
    /**
     * MIME type compared for exact equality against each codec's supported types.
     */
    private static final String  mimeAvc = "video/avc";
    public static final Logger logger = LoggerUtil
            .getLogger("mmpj_video");

    /**
     * Example: if the first decoder matching video/avc and "OMX." is "OMX.google.h264.decoder",
     * the result is false even when a hardware decoder appears later in the list, because the scan
     * stops at the first match.
     */
    public static boolean supportHwDecode() {
        int _apiLevel = Build.VERSION.SDK_INT;
        logger.debug("Current Android API level: " + _apiLevel);

        boolean _supported = false;
        if (_apiLevel >= 16) {
            try{
            int numCodecs = MediaCodecList.getCodecCount();
            MediaCodecInfo codecInfo = null;
            logger.debug("number of media codecs "+numCodecs);
            // The scan ends as soon as codecInfo is set, so the codec list order decides which
            // component is checked.
            for (int i=0; i<numCodecs && codecInfo == null; i++) {
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                if (!info.isEncoder()) {
                    String[] types = info.getSupportedTypes();
                    boolean found = false;
                    for (int j=0; j<types.length && !found; j++) {
                        // Both conditions must hold on the same type entry: the type must be
                        // video/avc and the component name must start with "OMX.".
                        if (types[j].equals(mimeAvc) && 
                            info.getName() != null && info.getName().startsWith("OMX.")) {
                            found = true;
                        }
                    }
                    if (!found)
                    	continue;
                    codecInfo = info;
                    logger.debug("OMX component name "+codecInfo.getName());
                }
            }
            // Reached when no decoder in the list matches, which includes the case of an empty
            // codec list.
            if (codecInfo == null) {
            	return false;
            }
            logger.debug("Found "+codecInfo.getName() + " supporting "+mimeAvc);
            // The "OMX.google." prefix marks the component as software, so decoding is reported as
            // unsupported.
            if(codecInfo.getName().startsWith("OMX.google.")){
            	_supported = false;
            	logger.info("Can not support hardware decode due it is SW omx component "+ codecInfo.getName());
            }else{
            	_supported = true;
            }
            }catch(java.lang.NoSuchMethodError noMethodExp){
            	// Thrown when the platform lacks a MediaCodecList method. It is treated as no
            	// support instead of being passed to the caller.
            	logger.error("Cause NoSuchMethodError exception");
            	_supported = false;
            }
        }
        else{
        	logger.debug("android API level("+_apiLevel+") so far can not support HW decode.");
        	_supported = false;
        }

        return _supported;
    }

    // TODO: need to decide to map to corresponding omx type
    private static int mapOmxColorTypeToImageFormat(String omxCompomemtName, int omxColor) {
        // Converts one OMX color format constant to an android.graphics.ImageFormat value.
        // Semi-planar YUV 4:2:0 formats, including the Qualcomm variant, and YUV411Planar map to
        // NV21. Planar 4:2:0 maps to YV12, 4:2:2 semi-planar to NV16, YCbYCr to YUY2 and RGB565 to
        // RGB_565. Anything else stays ImageFormat.UNKNOWN.
        int format = ImageFormat.UNKNOWN;

        switch (omxColor) {
        case MediaCodecInfo.CodecCapabilities.COLOR_Format16bitRGB565:
            format = ImageFormat.RGB_565;
            break;
        case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV411Planar:
        case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
        case MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar:
            format = ImageFormat.NV21;
            break;
        case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
        	format= ImageFormat.YV12;
        	break;
        case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422SemiPlanar:
            format = ImageFormat.NV16;
            break;
        case MediaCodecInfo.CodecCapabilities.COLOR_FormatYCbYCr:
            format = ImageFormat.YUY2;
            break;
        default:
            // unsupport image format
        }

        return format;
    }

    /**
     * Returns ImageFormat values for the color formats of the first OMX H.264 encoder, in the
     * order that encoder lists them. For example, [COLOR_FormatYUV420Planar,
     * COLOR_FormatYUV420SemiPlanar] becomes [YV12, NV21]. Entries can repeat or be UNKNOWN. It
     * returns null below API 16, when no encoder matches, when the match lists no color formats,
     * or when the match is an "OMX.google." component.
     */
    public static int [] supportHwEncode() {
    	int [] colorFormats = null;
        int _apiLevel = Build.VERSION.SDK_INT;
        logger.debug("Current Android API level: " + _apiLevel);

        if (_apiLevel >= 16) {
            try{
            int numCodecs = MediaCodecList.getCodecCount();
            MediaCodecInfo codecInfo = null;
            logger.debug("number of media codecs "+numCodecs);
            // Only encoders are considered, and the first one that matches ends the scan, even if
            // it lists no color formats.
            for (int i=0; i<numCodecs && codecInfo == null; i++) {
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                if (info.isEncoder()) {
                    String[] types = info.getSupportedTypes();
                    boolean found = false;
                    String compName = info.getName();
                    for (int j=0; j<types.length && !found; j++) {
                        if (types[j].equals(mimeAvc) && 
                        		compName != null && compName.startsWith("OMX.")) {
                            found = true;
                            MediaCodecInfo.CodecCapabilities codecCap = info.getCapabilitiesForType(types[j]);
                            int len = 0;
                            // A null colorFormats array is treated like an empty one, which leaves
                            // the result null.
                            if(null != codecCap.colorFormats){
                            	len = codecCap.colorFormats.length;
                            } 
                            if(len > 0){
                            	colorFormats = new int[len];
                            	for(int ref=0; ref < len; ref++){
                            	    // The mapped array has the same length and order as the
                            	    // encoder's own list, so index i still refers to the encoder's
                            	    // i-th format.
                            	    colorFormats[ref] =  mapOmxColorTypeToImageFormat(compName, codecCap.colorFormats[ref]);
                            	}
                            }
                        }
                    }
                    if (found) {
                        codecInfo = info;
                        logger.debug("OMX component name "+compName);
                    }
                    
                }
            }
            // No matching encoder: the result is still null here.
            if (codecInfo == null) {
            	return colorFormats;
            }
            logger.debug("Found "+codecInfo.getName() + " supporting "+mimeAvc);
            // A software encoder discards the formats already collected, so the caller gets null
            // instead of a list.
            if(codecInfo.getName().startsWith("OMX.google.")){
            	colorFormats = null;
            	logger.info("Can not support hardware encode due it is SW omx component "+ codecInfo.getName());
            }
            }catch(java.lang.NoSuchMethodError noMethodExp){
            	logger.error("Cause NoSuchMethodError exception");
            }
        }
        else{
        	logger.debug("android API level("+_apiLevel+") so far can not support HW encode.");
        }

        return colorFormats;
    }

    /**
     * Same scan as supportHwDecode, looking at decoders only. The one difference is the extra
     * rejection below.
     */
    public static boolean supportHwRender() {
        int _apiLevel = Build.VERSION.SDK_INT;
        logger.debug("Current Android API level: " + _apiLevel);

        boolean _supported = false;
        if (_apiLevel >= 16) {
            try{
            int numCodecs = MediaCodecList.getCodecCount();
            MediaCodecInfo codecInfo = null;
            logger.debug("number of media codecs "+numCodecs);
            for (int i=0; i<numCodecs && codecInfo == null; i++) {
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                if (!info.isEncoder()) {
                    String[] types = info.getSupportedTypes();
                    boolean found = false;
                    for (int j=0; j<types.length && !found; j++) {
                        if (types[j].equals(mimeAvc) && 
                            info.getName() != null && info.getName().startsWith("OMX.")) {
                            found = true;
                        }
                    }
                    if (!found)
                    	continue;
                    codecInfo = info;
                    logger.debug("OMX component name "+codecInfo.getName());
                }
            }
            if (codecInfo == null) {
            	return false;
            }
            logger.debug("Found "+codecInfo.getName() + " supporting "+mimeAvc);
            // Components with the "OMX.qcom." prefix are also reported as unable to render, on top
            // of the software "OMX.google." components.
            if(codecInfo.getName().startsWith("OMX.google.") ||
               codecInfo.getName().startsWith("OMX.qcom.")){
            	_supported = false;
            	logger.info("Can not support hardware render or maybe it is SW omx component "+ codecInfo.getName());
            }else{
            	_supported = true;
            }
            }catch(java.lang.NoSuchMethodError noMethodExp){
            	logger.error("Cause NoSuchMethodError exception");
            	_supported = false;
            }
        }
        else{
        	logger.debug("android API level("+_apiLevel+") so far can not support HW Render.");
        	_supported = false;
        }

        return _supported;
    }
}
