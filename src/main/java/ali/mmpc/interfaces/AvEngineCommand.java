/*
 * Maps named run-time commands, mostly debug switches and dumps, onto the audio/video engine. Most
 * constants log and then hand their argument to each receiver returned by
 * AvEngineCommandReceiverRegister.getCmdReceivers(). enableAvTraceDump calls AvEngine directly,
 * and the print and find commands only gather data through MmpcUtils and log it. Text input enters
 * through execute(String), which picks the no-argument, boolean or two-string overload from the
 * value's shape, unless a constant overrides execute(String) to take the raw text. Each overload a
 * constant leaves alone falls back to a base version that only logs a warning, so a call with the
 * wrong arity does nothing else.
 */
package ali.mmpc.interfaces;

import ali.mmpc.avengine.AvEngine;
import ali.mmpc.avengine.video.ProductBrandType;
import ali.mmpc.common.command.AvEngineCommandReceiver;
import ali.mmpc.common.command.AvEngineCommandReceiverRegister;
import ali.mmpc.util.FileUtils;
import ali.mmpc.util.LoggerUtil;
import ali.mmpc.util.MmpcUtils;
import ali.mmpc.util.StringUtils;
import ali.mmpc.util.TimeUtils;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * values() returns the constants in the order declared below, which is the order in which
 * printAllActions and findCmd print them.
 */
public enum AvEngineCommand {
    //routingmode
    enableRoutingMode {
        @Override
        public void execute(boolean state) {
            logger.debug("enableRoutingMode " + state);
            // The receiver list is fetched anew on each execution and every receiver gets the same
            // value; with an empty list the command only writes its debug line.
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.enableRoutingMode(state);
            }
        }
    },

    //av trace
    enableAvTraceDump {
        @Override
        public void execute(boolean state) {
            logger.debug("enableAvTraceDump " + state);
            // This goes to the static AvEngine method rather than to the receivers, so it does not
            // depend on any receiver being registered.
            AvEngine.enableAvTraceDump(state);
        }
    },

    // audio

    enableAudioSend {
        @Override
        public void execute(boolean state) {
            logger.debug("enableAudioSend " + state);
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.enableAudioSend(state);
            }
        }
    },

    enableAudioReceive {
        @Override
        public void execute(boolean state) {
            logger.debug("enableAudioReceive " + state);
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.enableAudioReceive(state);
            }
        }
    },

    // video

    enableVideoSend {
        @Override
        public void execute(boolean state) {
            logger.debug("enableVideoSend " + state);
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.enableVideoSend(state);
            }
        }
    },

    enableVideoReceive {
        @Override
        public void execute(boolean state) {
            logger.debug("enableVideoReceive " + state);
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.enableVideoReceive(state);
            }
        }
    },

    enableVideoPSNRCalc {
        @Override
        public void execute(boolean state) {
            logger.debug("enableVideoPSNRCalc " + state);
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.enableVideoPSNRCalc(state);
            }
        }
    },

    startDumpYUV {
        // Overriding execute(String) bypasses the text dispatcher: the filename reaches the
        // receivers unparsed, commas included, and an empty value is passed on instead of falling
        // back to execute().
        @Override
        public void execute(String filename) {
            logger.debug("startDumpYUV " + filename);
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.startDumpYUV(filename);
            }
        }
    },

    stopDumpYUV {
        // This takes no argument, so from the text entry point it runs only for an empty value; a
        // non-empty value without a comma goes to execute(boolean), which is not overridden here
        // and only warns.
        @Override
        public void execute() {
            logger.debug("stopDumpYUV ");
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.stopDumpYUV();
            }
        }
    },

    startDumpVideoBitstream {
        @Override
        public void execute(String filename) {
            logger.debug("startDumpVideoBitstream " + filename);
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.startDumpVideoBitstream(filename);
            }
        }
    },

    stopDumpVideoBitstream {
        @Override
        public void execute() {
            logger.debug("stopDumpVideoBitstream ");
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.stopDumpVideoBitstream();
            }
        }
    },

    // common
    enableNr {
        @Override
        public void execute(boolean state) {
            logger.debug("enableNr " + state);
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.enableNr(state);
            }
        }
    },

    /**
     * Built with the two-argument constructor, so alias becomes "agc" in the dispatcher's log
     * lines and state is 0.
     */
    enableAgc("agc",0) {
        @Override
        public void execute(boolean state) {
            logger.debug("enableAgc " + state);
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.enableAgc(state);
            }
        }
    },

    /**
     * Alias "ec" and state 1; this is the only constant whose state is not 0.
     */
    enableEc("ec",1) {
        @Override
        public void execute(boolean state) {
            logger.debug("enableEc " + state);
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.enableEc(state);
            }
        }
    },

    enablePhoneLoudSpeaker {
        @Override
        public void execute(boolean state) {
            logger.debug("enableSpeaker " + state);
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.enablePhoneLoudSpeaker(state);
            }
        }
    },

    enableAudioRtpDump {
        @Override
        public void execute(boolean state) {
            logger.debug("enableAudioRtpDump " + state);
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.enableAudioRtpDump(state);
            }
        }
    },

    setMicMute {
        @Override
        public void execute(boolean state) {
            logger.debug("setMicMute " + state);
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.setMicMute(state);
            }
        }
    },

    startPlayingFileAsMicrophone {
        @Override
        public void execute(String filePath) {
            logger.debug("startPlayingFileAsMicrophone " + filePath);
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.startPlayingFileAsMicrophone(filePath);
            }
        }
    },

    stopPlayingFileAsMicrophone {
        @Override
        public void execute() {
            logger.debug("stopPlayingFileAsMicrophone");
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.stopPlayingFileAsMicrophone();
            }
        }
    },

    enableAudioHighPriority {
        // Enabling and disabling are two separate no-argument commands, so from text each one is
        // triggered by an empty value.
        @Override
        public void execute() {
            logger.debug("enableAudioHighPriority");
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.enableAudioHighPriority();
            }
        }
    },

    disableAudioHighPriority {
        @Override
        public void execute() {
            logger.debug("disableAudioHighPriority");
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.disableAudioHighPriority();
            }
        }
    },

    switchCamera {
        @Override
        public void execute(boolean state) {
            logger.debug("switchCamera " + state);
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.switchCamera(state);
            }
        }
    },

    enableVideoRtpDump {
        @Override
        public void execute(boolean state) {
            logger.debug("enableVideoRtpDump " + state);
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.enableVideoRtpDump(state);
            }
        }
    },

    setCameraRotation {
        // Only execute(int) is overridden, and the text entry point never calls that overload, so
        // this command needs a direct call with the degree value.
        @Override
        public void execute(int degree) {
            logger.debug("setCameraRotation " + degree);
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.setCameraRotation(degree);
            }
        }
    },

    enableAvEngineLog {
        @Override
        public void execute(boolean state, int level) {
            logger.debug("enableAvEngineLog " + state + ",level " + level);
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.enableAvEngineLog(state, level);
            }
        }
    },

    startRecordingMicrophone {
        @Override
        public void execute() {
            // Makes sure the fixed output directory exists before a file path inside it is built
            // and passed on.
            FileUtils.createDirIfNotExist("/mnt/sdcard/mmpc/audio/");

            // Names the file after the current time: "mic_", then TimeUtils.getCurTimeStr(), then
            // ".wav", so recordings made at different time strings get different names.
            String filename = "/mnt/sdcard/mmpc/audio/mic_" + TimeUtils.getCurTimeStr() + ".wav";
            logger.debug("startRecordingMicrophone, filename: " + filename);

            // Binds to this constant's own execute(String) below, not to the base dispatcher, so
            // the path is forwarded as-is instead of being parsed as a boolean.
            execute(filename);
        }

        @Override
        public void execute(String filename) {
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.startRecordingMicrophone(filename);
            }
        }
    },

    stopRecordingMicrophone {
        @Override
        public void execute() {
            logger.debug("stopRecordingMicrophone ");
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.stopRecordingMicrophone();
            }
        }
    },

    startRecordingPlayout {
        @Override
        public void execute() {
            // Same flow as startRecordingMicrophone but with a "playout_" file name;
            // execute(filename) again resolves to the override below.
            FileUtils.createDirIfNotExist("/mnt/sdcard/mmpc/audio/");

            String filename = "/mnt/sdcard/mmpc/audio/playout_" + TimeUtils.getCurTimeStr() + ".wav";
            logger.debug("startRecordingPlayout, fileName: " + filename);

            execute(filename);
        }

        @Override
        public void execute(String filename) {
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.startRecordingPlayout(filename);
            }
        }
    },

    stopRecordingPlayout {
        @Override
        public void execute() {
            logger.debug("stopRecordingPlayout");
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.stopRecordingPlayout();
            }
        }
    },

    setVideoRecvDropPackMode {
        @Override
        public void execute(boolean enable, int rate) {
            logger.debug("setVideoRecvDropPackMode=" + enable + "rate=" + rate);
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.setVideoRecvDropPackMode(enable, rate);
            }
        }

        @Override
        public void execute(String enable, String rate) {
            // Converts the two text parts, so "true,30" gives execute(true, 30).
            // Boolean.parseBoolean yields true only for "true" in any letter case, so "1" means
            // false. Integer.parseInt throws NumberFormatException on anything but an optional
            // sign and digits, so "true, 30" fails because the second part keeps its leading
            // space.
            execute(Boolean.parseBoolean(enable), Integer.parseInt(rate));
        }
    },

    startRemoteRender {
        @Override
        public void execute() {
            logger.debug("startRemoteRender");
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.startRemoteRender();
            }
        }
    },

    stopRemoteRender {
        @Override
        public void execute() {
            logger.debug("stopRemoteRender");
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.stopRemoteRender();
            }
        }
    },

    enableRecordingDevice {
        @Override
        public void execute(boolean enable) {
            logger.debug("enableRecordingDevice " + enable);
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.enableRecordingDevice(enable);
            }
        }
    },

    updateMasterVolume {
        @Override
        public void execute() {
            logger.debug("updateMasterVolume");
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.updateMasterVolume();
            }
        }
    },

    startProjection {
        @Override
        public void execute(String ip, int receivePort, int sendPort,boolean forceSoftCodec) {
            logger.debug("startProjection");
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.startProjection(ip, receivePort, sendPort,"",forceSoftCodec);
            }
        }


    },

    stopProjection {
        @Override
        public void execute() {
            logger.debug("stopProjection");
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.stopProjection();
            }
        }
    },

    printCameraInfo {
        @Override
        public void execute() {
            logger.debug("printCameraInfo ");
            for (AvEngineCommandReceiver receiver: AvEngineCommandReceiverRegister.getCmdReceivers()) {
                receiver.printCameraInfo();
            }
        }
    },

    printConfSetting {
        @Override
        public void execute() {
            // getInstance() is called once for the null check and again to print; a null result is
            // reported as a warning instead.
            if (P2PSettings.getInstance() != null) {
                logger.info("requested p2p conf setting:" + P2PSettings.getInstance().toString());
            } else {
                logger.warn("conf setting is null");
            }
        }
    },

    //---------------------------------------------------------------------
    //common use for debug
    //---------------------------------------------------------------------

    printCurThreadList {
        @Override
        public void execute() {
            // Writes each entry of the returned list as its own info line.
            List<StringBuffer> sbList = MmpcUtils.getCurThreadListInfo();
            for (StringBuffer sb : sbList) {
                logger.info(sb.toString());
            }
        }
    },

    printSystemBuildProperties {
        @Override
        public void execute() {
            List<String> sbList = MmpcUtils.getSystemBuildProperties();
            for (String str : sbList) {
                logger.info(str);
            }
        }
    },

    printCpuInfo {
        @Override
        public void execute() {
            List<String> sbList = MmpcUtils.getCpuInfo();
            logger.info("to print cpu info:");
            for (String str : sbList) {
                logger.info(str);
            }
        }
    },

    printCpuFrequency {
        @Override
        public void execute(String value) {
            // The text value is ignored; because this override bypasses the dispatcher, any value,
            // empty or not, triggers the query.
            float hz = MmpcUtils.getCpuFrequencyInG();
            logger.info("print cpu frequency :" + hz + "G");
        }
    },

    printProductBrandType {
        @Override
        public void execute(String value) {
            // The value is ignored here too; the line prints the type followed by its alias field.
            ProductBrandType type = MmpcUtils.getProductBrandType();
            logger.info("ProductBrandType :" + type + "(" + type.alias + ")");
        }
    },

    printFileContent {
        @Override
        public void execute(String fileName) {
            // Only a null name is skipped; an empty string is still passed to
            // getFileContentAsList.
            if (fileName != null) {
                logger.info("to print file:" + fileName);
                List<String> sbList = MmpcUtils.getFileContentAsList(fileName);
                for (String str : sbList) {
                    logger.info(str);
                }
            }
        }
    },

    printSystemBuildProperty {
        @Override
        public void execute(String field) {
            // The lookup result is logged as it is; string concatenation prints a null result as
            // "null".
            String value = MmpcUtils.parseSystemBuildProperty(field);
                logger.info("value of " + field + " is " + value);
        }
    },

    printCpuChipType {
        @Override
        public void execute() {
            String value = MmpcUtils.getCpuChipType().name();
            logger.info("CpuChipTyp :" + value);

        }
    },

    printAllActions {
        @Override
        public void execute() {
            for (AvEngineCommand cmd : AvEngineCommand.values()) {
                logger.info(cmd.name());
            }
        }
    },

    findCmd {
        @Override
        public void execute(String cmdStr) {
            logger.info("findCommand:" + cmdStr);
            // Records whether any name matched, so the not-found line is printed only after the
            // whole scan.
            boolean hasFoundCmd = false;
            for (AvEngineCommand cmd : AvEngineCommand.values()) {
                // Case-sensitive prefix match: "enableV" prints enableVideoSend,
                // enableVideoReceive, enableVideoPSNRCalc and enableVideoRtpDump, and "stop"
                // prints all seven stop commands. A null cmdStr makes startsWith throw
                // NullPointerException.
                if (cmd.name().startsWith(cmdStr)) {
                    logger.info(cmd.name());
                    hasFoundCmd = true;
                }
            }

            if (!hasFoundCmd) {
                logger.info("no such command!");
            }
        }
    };

    /**
     * One logger is shared by all constants; it receives the forwarding commands' debug lines, the
     * fallback warnings and the print commands' output.
     */
    public static final Logger logger = LoggerUtil.getLogger("mmpj_command");

    /**
     * Per-constant integer set only by the two-argument constructor; it is 1 for enableEc and 0
     * for every other constant.
     */
    int state = 0;

    /**
     * Label used in execute(String)'s log lines; it equals name() unless a constructor supplies
     * another value.
     */
    String alias;

    AvEngineCommand() {
        this.alias = this.name();
    }

    /**
     * Sets only the alias and leaves state at 0.
     */
    AvEngineCommand(String alias) {
        this.alias = alias;
    }

    AvEngineCommand(String alias, int state) {
        this.alias = alias;
        this.state = state;
    }

    /**
     * Text entry point. Traces: "" calls execute(), "true" calls execute(true), "abc" calls
     * execute(false), and "true,30" calls execute("true", "30"). Constants that override this
     * method replace the whole routing with their own handling of the raw text.
     */
    public void execute(String value) {
        if (StringUtils.isEmpty(value)) {
            logger.warn("command:" + this.alias + ", received but value is null");
            execute();
        } else {
            logger.warn("command:" + this.alias + ", received, and to execute \"" + value + "\"");

            if (!value.contains(",")) {
                execute(Boolean.parseBoolean(value));
            } else {
                // Only the whole value is trimmed, not each part. split drops trailing empty
                // parts, so "true," yields one part while "a,b,c" yields three; any count other
                // than two stops here with only the earlier warning logged.
                String[] arrValue = value.trim().split(",");
                if (arrValue.length == 2) {
                    execute(arrValue[0], arrValue[1]);
                }
            }
        }
    }

    /**
     * Fallback overloads: each one only warns, so a constant overrides just the argument shapes it
     * supports and every other shape becomes a logged no-op.
     */
    public void execute(String value1, String value2) {
        logger.warn("unimplemented command ");
    }

    public void execute() {
        logger.warn("unimplemented command ");
    }

    public void execute(boolean state) {
        logger.warn("unimplemented command ");
    }

    public void execute(int state) {
        logger.warn("unimplemented command ");
    }

    public void execute(boolean enable, int rate){
        logger.warn("unimplemented command ");
    }

    public void execute(String name, int value) {
        logger.warn("unimplemented command ");
    }

    public void execute(String ip, int receivePort, int sendPort) {
        logger.warn("unimplemented command ");
    }
    public void execute(String ip, int receivePort, int sendPort,boolean forceSoftCodec) {
        logger.warn("unimplemented command ");
    }
}
