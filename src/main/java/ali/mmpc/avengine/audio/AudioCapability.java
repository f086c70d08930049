/*
 * Plain holder for an audio codec setting made of codec type, quality and bit rate. A new instance
 * starts at g711 with quality 8 and bit rate 30, and the setters do no range checks.
 */
package ali.mmpc.avengine.audio;

public class AudioCapability {
    AudioCodecType codecType;
    int quality;
    int bitRate;

    public AudioCapability() {
        codecType = AudioCodecType.g711;
        quality = 8;
        bitRate = 30;
    }

    public int getQuality() {
        return this.quality;
    }
    public void setQuality(int quality) {
        this.quality = quality;
    }
    public int getBitRate() {
        return this.bitRate;
    }
    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }
    public AudioCodecType getCodecType() {
        return this.codecType;
    }
    public void setCodecType(AudioCodecType codecType) {
        this.codecType=codecType;
    }
}
