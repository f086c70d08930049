/*
 * Names the audio codecs used by AudioCapability, with unknown as a fallback value.
 */
package ali.mmpc.avengine.audio;

public enum AudioCodecType {
    g711,
    isac,
    unknown
}
