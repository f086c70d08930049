/*
 * Chooses a video spec for a client type on a given network from a small text table loaded once,
 * when the class loads. Each row is split on commas and trimmed, and its frame size, rate and
 * encoder names are converted to enums. The client and network text are joined into the map key.
 * getVideoSpec rebuilds that key from enum names and falls back to VideoSpec.defaultVideoSpec when
 * either argument is null or no row matches.
 */
package ali.mmpc.avengine.video;

import ali.mmpc.interfaces.ConferenceClientType;
import ali.mmpc.util.NetState;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class VideoSpecTable
{
    /**
     * Rows need at least five columns; any extra columns are ignored.
     */
    private static final int LINE_ELEMS = 5;
    
    // client type, network, frame type, fps, encoder
    private static final String[] specTable =
        {
            "TV, NET_ETHERNET, w360p, 15, h264",
            "TV, NET_WIFI, w360p, 15, h264",
            "TV, NET_PPPOE, w360p, 15, h264",

            "PHONE, NET_WIFI, w360p, 10, h264",
            "PHONE, NET_4G, w360p, 10, h264",
            "PHONE, NET_3G, w270p, 10, h264",
        };
    private static Map<String, VideoSpec> mapVideoSpec = new HashMap<String, VideoSpec>();
    
    static
    {
        init();
    }
    
    private static void init()
    {
        Log.w("VideoSpecTable","init");
        // Returns early if the map is already filled, so repeated init calls do not reload; the
        // static block is the only caller shown.
        if (!mapVideoSpec.isEmpty())
        {
        	Log.w("VideoSpecTable","mapVideoSpec:"+mapVideoSpec.keySet());
        	return;
        }
        // One try covers every row, so an exception such as a non-numeric fps stops loading and
        // leaves all later rows out of the map.
        try
        {
            /*
             * init all elements, "c,a " --> "c,a"
             */
            for (String line : specTable)
            {
                line = line.trim();
                String[] arrElem = line.split(",");
                if (arrElem.length < LINE_ELEMS)
                {
                	Log.w("VideoSpecTable","failed to parse specTable, invalid elements, line:" + line);
                    continue;
                }
                /*
                 * trim all elements
                 */
                for (int j = 0; j < arrElem.length; ++j)
                {
                    arrElem[j] = arrElem[j].trim();
                }
                String type = arrElem[0];
                String net = arrElem[1];
                
                VideoFrameType frameType = VideoFrameType.from(arrElem[2]);
                VideoFrameRateType framerateType = VideoFrameRateType.from(Integer.parseInt(arrElem[3]));
                
                //文字转换成枚举
                VideoEncoderType encodeType = VideoEncoderType.from(arrElem[4]);
                // Only frameType and framerateType are null-checked below; encodeType is stored in
                // the spec as returned.
                VideoSpec videoSpec = new VideoSpec(frameType, framerateType, encodeType);
                if ((frameType != null) && (framerateType != null))
                {
                    // The key is the raw column text, e.g. "PHONE" and "NET_3G" give
                    // "PHONENET_3G"; getVideoSpec finds it only when the enum names spell the same
                    // text.
                    String key = type + net;
                    mapVideoSpec.put(key, videoSpec);
                }
                else
                {
                	Log.w("VideoSpecTable","failed to parse specTable, line:" + line);
                }
            }
        }
        catch (Exception e)
        {
        	Log.w("VideoSpecTable","failed to parse video spec");
        }
        Log.w("VideoSpecTable","mapVideoSpec:"+mapVideoSpec.keySet());
    }
    
    public static VideoSpec getVideoSpec(NetState net, ConferenceClientType type)
    {
        VideoSpec spec;
        if ((net != null) && (type != null))
        {
            // The client type comes first in the key, matching the type + net order used by init.
            spec = mapVideoSpec.get(type.name() + net.name());
            if (spec == null)
            {
                spec = VideoSpec.defaultVideoSpec;
            }
        }
        else
        {
            spec = VideoSpec.defaultVideoSpec;
        }
        return spec;
    }
    
}
