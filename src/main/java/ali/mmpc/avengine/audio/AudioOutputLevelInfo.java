/*
 * Immutable record of one audio output level reading, tied to a channel and a stream SSRC, with
 * read-only getters.
 */
package ali.mmpc.avengine.audio;

public class AudioOutputLevelInfo {
    private int channel;
    private int ssrc;
    private int level;

    public AudioOutputLevelInfo(int audioChannel, int user_ssrc, int audio_level) {
        channel = audioChannel;
        ssrc = user_ssrc;
        level = audio_level;
    }

    public int getChannel() {
        return channel;
    }

    public int getSsrc() {
        return ssrc;
    }

    public int getLevel() {
        return level;
    }
}
