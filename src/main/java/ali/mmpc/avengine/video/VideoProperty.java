/*
 * Builds a lookup once, when the class loads, from a frame type and frame rate to encoder bitrate
 * limits and a qp value, and answers queries against it. The lookup is parsed from a table of
 * comma-separated text rows. Each row is split, trimmed and converted to enum keys, and the two
 * enum names joined together form the map key. query falls back to VideoCodecParameter.defaultPara
 * for null arguments or for pairs with no row, so callers get a parameter object even for unlisted
 * combinations.
 */
package ali.mmpc.avengine.video;

import ali.mmpc.util.LoggerUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <p>
 * This class is used to query video property by different resolution and frameRate.
 */
public class VideoProperty
{

    public static final Logger logger = LoggerUtil.getLogger("mmpj_ave");

    /**
     * Keyed by frameType.name() followed by framerateType.name() with no separator; filled only by
     * init, and a later row with the same key would replace an earlier one.
     */
    static Map<String, VideoCodecParameter> mapVideoProperty = new HashMap<String, VideoCodecParameter>();

    /**
     * Minimum column count per row; rows with more columns are still accepted and the extra values
     * are ignored.
     */
    private static final int LINE_ELEMS = 6;
    // frame type, fps, min bps, init bps, max bps, qp
    private static final String[] tableVideoProperty =
    {
    		// w90p, 30, 64, 120, 192
    		"w90p, 30, 64, 120, 192, 38"
    		,"w90p, 25, 60, 96, 128, 38"
    		,"w90p, 20, 50, 80, 100, 38"
    		,"w90p, 15, 40, 64, 96, 38"
    		,"w90p, 10, 30, 56, 80, 38"
    		,"w90p, 5, 24, 36, 64, 38"

    		// qcif, 30, 160, 256, 384
    		,"qcif, 30, 160, 256, 384, 38"
    		,"qcif, 25, 128, 256, 360, 38"
    		,"qcif, 20, 96, 240, 320, 38"
    		,"qcif, 15, 64, 128, 256, 38"
    		,"qcif, 10, 64, 120, 200, 38"
    		,"qcif, 5, 32, 80, 128, 38"

    		// w144p, 30, 240, 320, 384
    		,"w144p, 30, 240, 320, 384, 38"
    		,"w144p, 25, 180, 256, 360, 38"
    		,"w144p, 20, 160, 240, 300, 38"
    		,"w144p, 15, 136, 200, 256, 38"
    		,"w144p, 10, 96, 160, 200, 38"
    		,"w144p, 5, 48, 96, 128, 38"
    		
    		// h192p, 30, 240, 320, 384
    		,"h192p, 30, 240, 320, 384, 38"
    		,"h192p, 25, 180, 256, 360, 38"
    		,"h192p, 20, 160, 240, 300, 38"
    		,"h192p, 15, 136, 200, 256, 38"
    		,"h192p, 10, 96, 160, 200, 38"
    		,"h192p, 5, 48, 96, 128, 38"
    		
    		// w180p, 30, 256, 360, 450
    		,"w180p, 30, 256, 360, 450, 38"
    		,"w180p, 25, 192, 270, 384, 38"
    		,"w180p, 20, 180, 256, 320, 38"
    		,"w180p, 15, 160, 240, 270, 38"
    		,"w180p, 10, 120, 180, 240, 38"
    		,"w180p, 5, 64, 96, 128, 38"
    		// qvga, 30, 300, 384, 512
    		,"qvga, 30, 300, 384, 512, 38"
    		,"qvga, 25, 256, 360, 450, 38"
    		,"qvga, 20, 240, 320, 416, 38"
    		,"qvga, 15, 192, 256, 360, 38"
    		,"qvga, 10, 128, 240, 320, 38"
    		,"qvga, 5, 80, 128, 180, 38"
    		
    		// w216p, 30, 360, 412, 480
    		,"w216p, 30, 360, 412, 480, 38"
    		,"w216p, 25, 320, 360, 392, 38"
    		,"w216p, 20, 240, 288, 360, 38"
    		,"w216p, 15, 192, 224, 256, 38"
    		,"w216p, 10, 128, 160, 200, 38"
    		,"w216p, 5, 96, 128, 160, 38"
    		
    		// cif, 30, 256, 384, 540
    		,"cif, 30, 256, 384, 540, 38"
    		,"cif, 25, 256, 360, 512, 38"
    		,"cif, 20, 240, 360, 480, 38"
    		,"cif, 15, 160, 256, 360, 38"
    		,"cif, 10, 128, 192, 320, 38"
    		,"cif, 5, 96, 128, 192, 38"
    		
    		// w270p, 30, 400, 480, 540
    		,"w270p, 30, 400, 480, 540, 38"
    		,"w270p, 25, 320, 392, 480, 38"
    		,"w270p, 20, 288, 320, 384, 38"
    		,"w270p, 15, 240, 288, 320, 38"
    		,"w270p, 10, 192, 240, 270, 38"
    		,"w270p, 5, 120, 160, 200, 38"
    		
    		// w288p, 30, 416, 540, 640
    		,"w288p, 30, 416, 540, 640, 38"
    		,"w288p, 25, 360, 480, 600, 38"
    		,"w288p, 20, 256, 360, 450, 38"
    		,"w288p, 15, 240, 300, 384, 38"
    		,"w288p, 10, 192, 256, 300, 38"
    		,"w288p, 5, 96, 136, 200, 38"
    		
    		//hvga, 30, 450, 640, 720
    		,"hvga, 30, 450, 640, 720, 38"
    		,"hvga, 25, 420, 540, 680, 38"
    		,"hvga, 20, 288, 360, 560, 38"
    		,"hvga, 15, 256, 320, 360, 38"
    		,"hvga, 10, 240, 270, 300, 38"
    		,"hvga, 5, 128, 160, 240, 38"
    		
    		// w360p, 30, 512, 640, 720
    		,"w360p, 30, 512, 640, 720, 39"
    		,"w360p, 25, 448, 512, 640, 39"
    		,"w360p, 20, 384, 432, 480, 39"
    		,"w360p, 15, 320, 384, 432, 39"
    		,"w360p, 10, 256, 320, 384, 39"
    		,"w360p, 5, 128, 192, 256, 39"
    		
    		// h384p, 30, 512, 720, 820
    		,"h384p, 30, 512, 720, 820, 40"
    		,"h384p, 25, 480, 620, 768, 40"
    		,"h384p, 20, 360, 512, 640, 40"
    		,"h384p, 15, 288, 320, 360, 40"
    		,"h384p, 10, 256, 288, 320, 40"
    		,"h384p, 5, 160, 192, 256, 40"
    		
    		// vga, 30, 800, 1106, 1280
    		,"vga, 30, 800, 1106, 1280, 40"
    		,"vga, 25, 750, 960, 1200, 40"
    		,"vga, 20, 512, 800, 1000, 40"
    		,"vga, 15, 450, 480, 512, 40"
    		,"vga, 10, 384, 450, 480, 40"
    		,"vga, 5, 192, 210, 270, 40"
    		
    		// fcif, 30, 900, 1200, 1500
    		,"fcif, 30, 900, 1200, 1500, 40"
    		,"fcif, 25, 768, 1000, 1280, 40"
    		,"fcif, 20, 720, 840, 960, 40"
    		,"fcif, 15, 640, 768, 900, 40"
    		,"fcif, 10, 480, 640, 768, 40"
    		,"fcif, 5, 240, 320, 480, 40"
    		
    		// qfhd, 30, 1000, 1280, 1500
    		,"qfhd, 30, 1000, 1280, 1500, 42"
    		,"qfhd, 25, 768, 1000, 1280, 42"
    		,"qfhd, 20, 720, 840, 960, 42"
    		,"qfhd, 15, 640, 768, 900, 42"
    		,"qfhd, 10, 512, 640, 768, 42"
    		,"qfhd, 5, 240, 320, 400, 42"
    		
    		// hd, 30, 1800, 2100, 2400
    		,"hd, 30, 1800, 2100, 2400, 42"
    		,"hd, 25, 1280, 1600, 2000, 42"
    		,"hd, 20, 1200, 1400, 1600, 42"
    		,"hd, 15, 1000, 1280, 1500, 42"
    		,"hd, 10, 768, 1000, 1280, 42"
    		,"hd, 5, 320, 450, 800, 42"
    		
    		// fhd, 30, 2400, 2880, 3200
    		,"fhd, 30, 2400, 2880, 3200, 45"
    		,"fhd, 25, 2000, 2400, 3000, 45"
    		,"fhd, 20, 1600, 1920, 2400, 45"
    		,"fhd, 15, 1280, 1500, 1920, 45"
    		,"fhd, 10, 1000, 1200, 1500, 45"
    		,"fhd, 5, 512, 640, 960, 45"
    };

    /**
     * Runs init when the class is first loaded, so the map is filled before any query call can
     * reach it.
     */
    static
    {
        init();
    }
    
    private static void init()
    {
        // Guards against reloading: a second call leaves an already filled map unchanged.
        if (mapVideoProperty.isEmpty())
        {
            // The try encloses the whole loop, so an exception on one row, such as a
            // NumberFormatException, stops loading; every later row is skipped and only one error
            // is logged.
            try
            {
                int j;
                /*
                 * init all elements, "c,a " --> "c,a"
                 */
                for (String line : tableVideoProperty)
                {
                    line = line.trim();
                    // Splitting on bare commas keeps the spaces around each value, e.g. "w90p, 30"
                    // gives "w90p" and " 30"; the trim loop below removes them, since
                    // Integer.parseInt throws on a leading space.
                    String[] arrElem = line.split(",");
                    if (arrElem.length < LINE_ELEMS)
                    {
                        logger.warn("failed to parse tableVideoProperty, invalid elements, line:" + line);
                        continue;
                    }
                    /*
                     * trim all elements
                     */
                    for (j = 0; j < arrElem.length; ++j)
                    {
                        arrElem[j] = arrElem[j].trim();
                    }

                    VideoFrameType frameType = VideoFrameType.from(arrElem[0]);
                    // The fps column is read twice: once mapped to the rate enum for the key, and
                    // once kept as the raw number stored in the parameter.
                    VideoFrameRateType framerateType = VideoFrameRateType.from(Integer.parseInt(arrElem[1]));
                    int fps = Integer.parseInt(arrElem[1]);
                    int bpsMin = Integer.parseInt(arrElem[2]);
                    int bpsInit = Integer.parseInt(arrElem[3]);
                    int bpsMax = Integer.parseInt(arrElem[4]);
                    int qp = Integer.parseInt(arrElem[5]);
                    // The constructor takes min, init and max bitrate before fps and qp, which
                    // differs from the table's column order; for "qvga, 15, 192, 256, 360, 38" it
                    // is passed 192, 256, 360, 15, 38.
                    VideoCodecParameter para = new VideoCodecParameter(bpsMin, bpsInit, bpsMax, fps, qp);
                    // A row whose frame name or rate has no matching enum constant is logged and
                    // dropped instead of being stored under a partial key.
                    if ((frameType != null) && (framerateType != null))
                    {
                        String key = frameType.name() + framerateType.name();
                        mapVideoProperty.put(key, para);
                    }
                    else
                    {
                        logger.warn("failed to parse tableVideoProperty, line:" + line);
                    }
                }
            }
            catch (Exception e)
            {
                logger.error("failed to parse video property");
            }
        }
    }

    /**
     * Converts a string of decimal digits to an int by weighting each byte, counted from the
     * right, by a power of ten; null or an empty string gives 0. For "305" the bytes '3', '0', '5'
     * give 5*1 + 0*10 + 3*100 = 305.
     */
    public static int parseInt(String value)
    {
        int num = 0;
        if (value == null)
        {
            return num;
        }
        // getBytes uses the platform default charset, and each byte minus 48 is taken as a digit
        // value, so only ASCII digits give meaningful results.
        byte[] arrByte = value.getBytes();
        // the last byte is the least significant digit
        for (int i = arrByte.length - 1; i >= 0; --i)
        {
            // Math.pow returns a double, so each step is computed in floating point and narrowed
            // back to int by the compound assignment.
            num += (arrByte[i] - 48) * Math.pow(10.0, arrByte.length - 1 - i);
        }
        return num;
    }

    /**
     * Looks up the parameters for a frame type and rate pair, building the key by the same name
     * concatenation as init; a missing entry is replaced by VideoCodecParameter.defaultPara.
     */
    public static VideoCodecParameter query(VideoFrameType frameType, VideoFrameRateType framerateType)
    {
        VideoCodecParameter para;
        if ((frameType != null) && (framerateType != null))
        {
        	para = mapVideoProperty.get(frameType.name() + framerateType.name());
            if (para == null)
            {
                para = VideoCodecParameter.defaultPara;
            }
        }
        else
        {
            logger.error("failed to query video property");
            // Null arguments are logged as errors, while a valid pair with no table row falls back
            // to the default silently above.
            para = VideoCodecParameter.defaultPara;
        }
        return para;
    }
}
