/*
 * Static helpers that hand out default audio capabilities. Each call builds fresh instances, so
 * callers may change what they get back.
 */
package ali.mmpc.avengine.audio;

import java.util.ArrayList;
import java.util.List;

public class AudioCapabilityUtils {
    /**
     * The list holds exactly one entry, a default AudioCapability (g711, quality 8, bit rate 30).
     */
    public static List<AudioCapability> getSupportedAudioCapablity() {
        List<AudioCapability> listAudioCap = new ArrayList<AudioCapability>();
        AudioCapability audioCap = new AudioCapability();
        listAudioCap.add(audioCap);
        return listAudioCap;
    }

    public static AudioCapability getDefaultDecoderCapablity() {
        return new AudioCapability();
    }
}
