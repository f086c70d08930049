/*
 * Carries audio decoder parameters as plain ints in public fields, in a shape meant to be passed
 * across to native code.
 */
package ali.mmpc.avengine.audio;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class AudioDecodeCapabilityNative {
    /**
     * Each field starts at 1, so the no-argument constructor yields 1 for codec type, channel,
     * bitrate and frequency.
     */
    public int codecType = 1;
    public int channel = 1;
    public int bitrate = 1;
    public int frequence = 1;

    public AudioDecodeCapabilityNative() {
        
    }
    public AudioDecodeCapabilityNative(int codecType, int channel, int bitrate, int frequence) {
        this.codecType = codecType;
        this.channel = channel;
        this.bitrate = bitrate;
        this.frequence = frequence;
    }
    
    @Override
    public String toString() {
        // Reflection prints every field as name=value on its own line, so new fields show up here
        // without code changes.
        return ToStringBuilder.reflectionToString(this,
                ToStringStyle.MULTI_LINE_STYLE);
    }
}
