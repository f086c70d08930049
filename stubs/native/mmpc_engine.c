/*
 * Stand-in for the native media engine of ali.mmpc (the JNI libraries jxcorera, netenginera, sessionra,
 * avenginera, mt_sessionra, rp_sessionra, ra_clientra, mmpc_sip, sipsessionra), which can't be had.
 * The Maven build compiles this one file into each of those names. It is a plain stand-in: every native
 * method of the 12 Java classes exists; it sends and receives no media and reaches no server.
 * - create calls give a non-zero handle to a small record that keeps the callback handed over, the
 *   values stored by setters with a getter, and the call state;
 * - status calls answer what the Java side takes as success (true, or 0 for int results);
 * - setupCall/acceptCall hand the session's callback non-zero audio and video transports at once, as
 *   the engine does once the call is set up; the projection receive calls write channel 0;
 * - peer events (accept, incoming call, hang-up) are never made up here: they come only through the
 *   Java callbacks' own entry points, driven by whoever plays the engine.
 * The JNI names were generated with `javac -h`.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#define J(ret, name) JNIEXPORT ret JNICALL Java_ali_mmpc_##name

enum { IN_VOLUME, OUT_VOLUME, LOUDSPEAKER, RUNNING, SLOTS };

typedef struct {
    jobject callback;
    jstring call_id;
    jlong slot[SLOTS];
} record_t;

static jlong next_transport = 0;

static record_t *rec(jlong handle) { return (record_t *)(intptr_t)handle; }

static jlong create(JNIEnv *env, jobject callback) {
    record_t *r = calloc(1, sizeof *r);
    if (r != NULL && callback != NULL) {
        r->callback = (*env)->NewGlobalRef(env, callback);
    }
    return (jlong)(intptr_t)r;
}

static void drop(JNIEnv *env, jlong handle) {
    record_t *r = rec(handle);
    if (r == NULL) {
        return;
    }
    if (r->callback != NULL) {
        (*env)->DeleteGlobalRef(env, r->callback);
    }
    if (r->call_id != NULL) {
        (*env)->DeleteGlobalRef(env, r->call_id);
    }
    free(r);
}

static jboolean keep(JNIEnv *env, jlong handle, jobject callback) {
    record_t *r = rec(handle);
    if (r == NULL) {
        return JNI_FALSE;
    }
    if (r->callback != NULL) {
        (*env)->DeleteGlobalRef(env, r->callback);
    }
    r->callback = callback != NULL ? (*env)->NewGlobalRef(env, callback) : NULL;
    return JNI_TRUE;
}

static jboolean set(jlong handle, int slot, jlong value) {
    if (rec(handle) == NULL) {
        return JNI_FALSE;
    }
    rec(handle)->slot[slot] = value;
    return JNI_TRUE;
}

static jlong get(jlong handle, int slot) { return rec(handle) != NULL ? rec(handle)->slot[slot] : 0; }

static jlong transport(void) { return __sync_add_and_fetch(&next_transport, 1); }

static jobject new_list(JNIEnv *env) {
    jclass list = (*env)->FindClass(env, "java/util/ArrayList");
    return (*env)->NewObject(env, list, (*env)->GetMethodID(env, list, "<init>", "()V"));
}

static jint write_channel(JNIEnv *env, jintArray channel) {
    jint zero = 0;
    if (channel == NULL || (*env)->GetArrayLength(env, channel) < 1) {
        return -1;
    }
    (*env)->SetIntArrayRegion(env, channel, 0, 1, &zero);
    return 0;
}

static void notify_transport(JNIEnv *env, jobject callback, const char *method) {
    jmethodID id = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, callback), method, "(J)V");
    if (id != NULL) {
        (*env)->CallVoidMethod(env, callback, id, transport());
    }
}

/* The settings' callId (when the settings have one) becomes the current call id. */
static jint start_call(JNIEnv *env, jlong handle, jobject settings) {
    record_t *r = rec(handle);
    if (r == NULL || r->callback == NULL) {
        return -1;
    }
    jfieldID field = settings != NULL
        ? (*env)->GetFieldID(env, (*env)->GetObjectClass(env, settings), "callId", "Ljava/lang/String;") : NULL;
    if (field == NULL) {
        (*env)->ExceptionClear(env);
    } else {
        jobject id = (*env)->GetObjectField(env, settings, field);
        if (r->call_id != NULL) {
            (*env)->DeleteGlobalRef(env, r->call_id);
        }
        r->call_id = id != NULL ? (*env)->NewGlobalRef(env, id) : NULL;
    }
    r->slot[RUNNING] = 1;
    notify_transport(env, r->callback, "onNativeAudioTransportCreate");
    notify_transport(env, r->callback, "onNativeVideoTransportCreate");
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}

static jstring call_id(JNIEnv *env, jlong handle) {
    record_t *r = rec(handle);
    return (r != NULL && r->call_id != NULL) ? (*env)->NewLocalRef(env, r->call_id) : (*env)->NewStringUTF(env, "");
}

/* avengine_AudioEngine */
J(jboolean, avengine_AudioEngine_globalInitialize)(JNIEnv *env, jclass self, jobject p1, jint p2) { return JNI_TRUE; }
J(void, avengine_AudioEngine_globalTerminate)(JNIEnv *env, jclass self) {}
J(jlong, avengine_AudioEngine_createImpl)(JNIEnv *env, jclass self) { return create(env, NULL); }
J(jboolean, avengine_AudioEngine_destroy)(JNIEnv *env, jclass self, jlong p1) { drop(env, p1); return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_initialize)(JNIEnv *env, jclass self, jlong p1, jlong p2) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_initializeForMeeting)(JNIEnv *env, jclass self, jlong p1, jlong p2) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_terminate)(JNIEnv *env, jclass self, jlong p1) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_removeRecieveChannel)(JNIEnv *env, jclass self, jlong p1, jint p2) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_setSend)(JNIEnv *env, jclass self, jlong p1, jboolean p2) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_setPlay)(JNIEnv *env, jclass self, jlong p1, jint p2, jboolean p3) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_setReceive)(JNIEnv *env, jclass self, jlong p1, jint p2, jboolean p3) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_setAudioQuality)(JNIEnv *env, jclass self, jlong p1, jint p2) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_setAudioSendCodec)(JNIEnv *env, jclass self, jlong p1, jint p2, jint p3, jint p4) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_setSendBandWidth)(JNIEnv *env, jclass self, jlong p1, jboolean p2, jint p3) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_setObserver)(JNIEnv *env, jclass self, jlong p1, jobject p2, jlong p3) { return JNI_TRUE; }
J(jint, avengine_AudioEngine_getNumOfRecordingDevices)(JNIEnv *env, jclass self, jlong p1) { return 1; }
J(jstring, avengine_AudioEngine_getRecordingDeviceName)(JNIEnv *env, jclass self, jlong p1, jint p2) { return (*env)->NewStringUTF(env, p2 == 0 ? "default" : ""); }
J(jint, avengine_AudioEngine_getNumOfPlayoutDevices)(JNIEnv *env, jclass self, jlong p1) { return 1; }
J(jstring, avengine_AudioEngine_getPlayoutDeviceName)(JNIEnv *env, jclass self, jlong p1, jint p2) { return (*env)->NewStringUTF(env, p2 == 0 ? "default" : ""); }
J(jint, avengine_AudioEngine_getInputVolume)(JNIEnv *env, jclass self, jlong p1) { return (jint)get(p1, IN_VOLUME); }
J(jboolean, avengine_AudioEngine_setInputVolume)(JNIEnv *env, jclass self, jlong p1, jint p2) { return set(p1, IN_VOLUME, p2); }
J(jint, avengine_AudioEngine_getOutputVolume)(JNIEnv *env, jclass self, jlong p1) { return (jint)get(p1, OUT_VOLUME); }
J(jboolean, avengine_AudioEngine_setOutputVolume)(JNIEnv *env, jclass self, jlong p1, jint p2) { return set(p1, OUT_VOLUME, p2); }
J(jint, avengine_AudioEngine_getInputLevel)(JNIEnv *env, jclass self, jlong p1) { return 0; }
J(jint, avengine_AudioEngine_getOutputLevel)(JNIEnv *env, jclass self, jlong p1, jint p2) { return 0; }
J(jint, avengine_AudioEngine_getPlayoutBufferSize)(JNIEnv *env, jclass self, jlong p1) { return 0; }
J(jboolean, avengine_AudioEngine_setMicMute)(JNIEnv *env, jclass self, jlong p1, jboolean p2) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_setAgc)(JNIEnv *env, jclass self, jlong p1, jboolean p2) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_setRxAgc)(JNIEnv *env, jclass self, jlong p1, jboolean p2) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_setNs)(JNIEnv *env, jclass self, jlong p1, jboolean p2) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_setRxNs)(JNIEnv *env, jclass self, jlong p1, jboolean p2) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_setEc)(JNIEnv *env, jclass self, jlong p1, jboolean p2) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_setHighPassFilter)(JNIEnv *env, jclass self, jlong p1, jboolean p2) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_adjustAgcLevel)(JNIEnv *env, jclass self, jlong p1, jint p2) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_setFEC)(JNIEnv *env, jclass self, jlong p1, jboolean p2) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_setNACK)(JNIEnv *env, jclass self, jlong p1, jboolean p2, jint p3) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_setVAD)(JNIEnv *env, jclass self, jlong p1, jboolean p2) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_playDtmfTone)(JNIEnv *env, jclass self, jlong p1, jint p2, jint p3, jint p4) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_setLoopbackMode)(JNIEnv *env, jclass self, jlong p1) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_setUdpTransportMode)(JNIEnv *env, jclass self, jlong p1, jstring p2) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_setUdpTransportModeWithPort)(JNIEnv *env, jclass self, jlong p1, jstring p2, jint p3, jint p4) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_setRecordingDevice)(JNIEnv *env, jclass self, jlong p1, jint p2) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_updateMasterVolume)(JNIEnv *env, jclass self, jlong p1) { return JNI_TRUE; }
J(jobject, avengine_AudioEngine_getLocalAudioDecodeCapability)(JNIEnv *env, jclass self, jlong p1) { return new_list(env); }
J(void, avengine_AudioEngine_setPeerAudioDecodeCapability)(JNIEnv *env, jclass self, jlong p1, jobject p2) {}
J(jlong, avengine_AudioEngine_resetTransport)(JNIEnv *env, jclass self, jlong p1, jlong p2) { return transport(); }
J(jboolean, avengine_AudioEngine_startPlayingFileAsMicrophone)(JNIEnv *env, jclass self, jlong p1, jstring p2, jboolean p3, jboolean p4) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_startRecordingMicrophone)(JNIEnv *env, jclass self, jlong p1, jstring p2) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_stopRecordingMicrophone)(JNIEnv *env, jclass self, jlong p1) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_startRecordingPlayout)(JNIEnv *env, jclass self, jlong p1, jstring p2) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_stopRecordingPlayout)(JNIEnv *env, jclass self, jlong p1) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_stopPlayingFileAsMicrophone)(JNIEnv *env, jclass self, jlong p1) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_getLoudspeaker)(JNIEnv *env, jclass self, jlong p1) { return get(p1, LOUDSPEAKER) ? JNI_TRUE : JNI_FALSE; }
J(jboolean, avengine_AudioEngine_setLoudspeaker)(JNIEnv *env, jclass self, jlong p1, jboolean p2) { return set(p1, LOUDSPEAKER, p2); }
J(jboolean, avengine_AudioEngine_setMute)(JNIEnv *env, jclass self, jlong p1, jboolean p2) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_setAvCaptureCallBack)(JNIEnv *env, jclass self, jlong p1, jobject p2) { return JNI_TRUE; }
J(jboolean, avengine_AudioEngine_setParam)(JNIEnv *env, jclass self, jlong p1, jstring p2) { return JNI_TRUE; }

/* avengine_AvEngine */
J(jboolean, avengine_AvEngine_enableAvLog)(JNIEnv *env, jclass self, jboolean p1, jint p2) { return JNI_TRUE; }
J(jboolean, avengine_AvEngine_enableAvTraceDump)(JNIEnv *env, jclass self, jboolean p1) { return JNI_TRUE; }
J(jboolean, avengine_AvEngine_enableMmpcNativeLog)(JNIEnv *env, jclass self, jstring p1) { return JNI_TRUE; }
J(jlong, avengine_AvEngine_createNativeUdpTransport)(JNIEnv *env, jclass self, jstring p1, jint p2, jint p3) { return transport(); }
J(jboolean, avengine_AvEngine_destroyNativeUdpTransport)(JNIEnv *env, jclass self, jlong p1) { return JNI_TRUE; }

/* avengine_VideoEngine */
J(jboolean, avengine_VideoEngine_EnableCrop)(JNIEnv *env, jobject self, jlong p1, jint p2) { return JNI_TRUE; }
J(jboolean, avengine_VideoEngine_addRemoteRenderer)(JNIEnv *env, jobject self, jint p1, jlong p2, jobject p3) { return JNI_TRUE; }
J(jlong, avengine_VideoEngine_createImpl)(JNIEnv *env, jobject self) { return create(env, NULL); }
J(jboolean, avengine_VideoEngine_destroy)(JNIEnv *env, jclass self, jlong p1) { drop(env, p1); return JNI_TRUE; }
J(jboolean, avengine_VideoEngine_enableInternalTransport)(JNIEnv *env, jobject self, jlong p1, jboolean p2) { return JNI_TRUE; }
J(jint, avengine_VideoEngine_getCameraOrientation)(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }
J(jint, avengine_VideoEngine_getRecvChannel)(JNIEnv *env, jobject self, jlong p1) { return 0; }
J(jint, avengine_VideoEngine_getRenderSnapshot)(JNIEnv *env, jobject self, jlong p1, jint p2, jstring p3, jintArray p4) { return 0; }
J(jboolean, avengine_VideoEngine_initialize)(JNIEnv *env, jobject self, jlong p1, jlong p2) { return JNI_TRUE; }
J(jboolean, avengine_VideoEngine_initializeOnly)(JNIEnv *env, jobject self, jlong p1) { return JNI_TRUE; }
J(jboolean, avengine_VideoEngine_isSupportHWCodec)(JNIEnv *env, jobject self, jlong p1, jboolean p2) { return JNI_FALSE; }
J(void, avengine_VideoEngine_onCaptureInit)(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jint p4, jint p5, jint p6) {}
J(void, avengine_VideoEngine_onCapturedVideoFrame)(JNIEnv *env, jobject self, jlong p1, jbyteArray p2, jint p3, jint p4, jint p5, jint p6) {}
J(void, avengine_VideoEngine_onRoutingRtpPacket)(JNIEnv *env, jobject self, jlong p1, jbyteArray p2, jint p3) {}
J(void, avengine_VideoEngine_onStopVideoCapture)(JNIEnv *env, jobject self, jlong p1) {}
J(jboolean, avengine_VideoEngine_removeRemoteRenderer)(JNIEnv *env, jobject self, jlong p1, jint p2) { return JNI_TRUE; }
J(jboolean, avengine_VideoEngine_setAllowAdjustVideoExperience)(JNIEnv *env, jobject self, jlong p1, jboolean p2, jboolean p3) { return JNI_TRUE; }
J(jboolean, avengine_VideoEngine_setAllowContentAnalysis)(JNIEnv *env, jobject self, jlong p1, jboolean p2, jboolean p3) { return JNI_TRUE; }
J(jboolean, avengine_VideoEngine_setAvCaptureCallBack)(JNIEnv *env, jclass self, jlong p1, jobject p2) { return JNI_TRUE; }
J(void, avengine_VideoEngine_setContext)(JNIEnv *env, jobject self, jlong p1, jobject p2) {}
J(jboolean, avengine_VideoEngine_setDenoiseType)(JNIEnv *env, jobject self, jlong p1, jint p2) { return JNI_TRUE; }
J(jboolean, avengine_VideoEngine_setEnableOsd)(JNIEnv *env, jobject self, jlong p1, jboolean p2) { return JNI_TRUE; }
J(jboolean, avengine_VideoEngine_setForceKeyFrameFT)(JNIEnv *env, jobject self, jlong p1, jboolean p2) { return JNI_TRUE; }
J(jboolean, avengine_VideoEngine_setFrameForDecodingCallback)(JNIEnv *env, jobject self, jlong p1, jint p2, jlong p3) { return JNI_TRUE; }
J(jboolean, avengine_VideoEngine_setLoopbackMode)(JNIEnv *env, jobject self, jlong p1) { return JNI_TRUE; }
J(jboolean, avengine_VideoEngine_setObserver)(JNIEnv *env, jobject self, jlong p1, jobject p2, jlong p3) { return JNI_TRUE; }
J(jboolean, avengine_VideoEngine_setOsdChlTxt)(JNIEnv *env, jobject self, jlong p1, jstring p2) { return JNI_TRUE; }
J(jboolean, avengine_VideoEngine_setPSNRCalcStatus)(JNIEnv *env, jobject self, jlong p1, jboolean p2) { return JNI_TRUE; }
J(jboolean, avengine_VideoEngine_setReceive)(JNIEnv *env, jobject self, jlong p1, jboolean p2) { return JNI_TRUE; }
J(jboolean, avengine_VideoEngine_setRemoteSurface)(JNIEnv *env, jobject self, jint p1, jlong p2, jobject p3) { return JNI_TRUE; }
J(jboolean, avengine_VideoEngine_setRender)(JNIEnv *env, jobject self, jlong p1, jint p2, jboolean p3) { return JNI_TRUE; }
J(jboolean, avengine_VideoEngine_setRotation)(JNIEnv *env, jobject self, jlong p1, jint p2) { return JNI_TRUE; }
J(jboolean, avengine_VideoEngine_setRoutingMode)(JNIEnv *env, jobject self, jlong p1, jboolean p2) { return JNI_TRUE; }
J(jboolean, avengine_VideoEngine_setSend)(JNIEnv *env, jobject self, jlong p1, jboolean p2) { return JNI_TRUE; }
J(void, avengine_VideoEngine_setSendDestination)(JNIEnv *env, jobject self, jlong p1, jstring p2, jint p3) {}
J(jboolean, avengine_VideoEngine_setSendParam)(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3, jint p4, jint p5, jint p6, jint p7, jint p8, jint p9, jint p10) { return JNI_TRUE; }
J(jboolean, avengine_VideoEngine_setUdpTransportMode)(JNIEnv *env, jobject self, jlong p1, jstring p2) { return JNI_TRUE; }
J(jboolean, avengine_VideoEngine_setUdpTransportModeWithPort)(JNIEnv *env, jclass self, jlong p1, jstring p2, jint p3, jint p4) { return JNI_TRUE; }
J(void, avengine_VideoEngine_setVideoDecodeImplType)(JNIEnv *env, jobject self, jlong p1, jint p2) {}
J(void, avengine_VideoEngine_setVideoEncodeImplType)(JNIEnv *env, jobject self, jlong p1, jint p2) {}
J(jboolean, avengine_VideoEngine_setVideoExperienceAdjustFT)(JNIEnv *env, jobject self, jlong p1, jboolean p2) { return JNI_TRUE; }
J(jboolean, avengine_VideoEngine_setVideoPacedSender)(JNIEnv *env, jobject self, jlong p1, jboolean p2) { return JNI_TRUE; }
J(void, avengine_VideoEngine_setVideoRecvDropPackMode)(JNIEnv *env, jobject self, jlong p1, jboolean p2, jint p3) {}
J(jboolean, avengine_VideoEngine_startCapture)(JNIEnv *env, jobject self, jlong p1, jint p2) { return JNI_TRUE; }
J(jboolean, avengine_VideoEngine_startDumpVideoBitstream)(JNIEnv *env, jobject self, jlong p1, jstring p2) { return JNI_TRUE; }
J(jboolean, avengine_VideoEngine_startDumpYUV)(JNIEnv *env, jobject self, jlong p1, jstring p2) { return JNI_TRUE; }
J(jint, avengine_VideoEngine_startReceiveLocalPcData)(JNIEnv *env, jobject self, jlong p1, jstring p2, jchar p3, jchar p4, jlong p5, jboolean p6, jintArray p7) { return write_channel(env, p7); }
J(jint, avengine_VideoEngine_startReceiveRemotePcData)(JNIEnv *env, jobject self, jlong p1, jlong p2, jintArray p3) { return write_channel(env, p3); }
J(jboolean, avengine_VideoEngine_stopCapture)(JNIEnv *env, jobject self, jlong p1) { return JNI_TRUE; }
J(jboolean, avengine_VideoEngine_stopDumpVideoBitstream)(JNIEnv *env, jobject self, jlong p1) { return JNI_TRUE; }
J(jboolean, avengine_VideoEngine_stopDumpYUV)(JNIEnv *env, jobject self, jlong p1) { return JNI_TRUE; }
J(jint, avengine_VideoEngine_stopReceiveLocalPcData)(JNIEnv *env, jobject self, jlong p1) { return 0; }
J(jint, avengine_VideoEngine_stopReceiveRemotePcData)(JNIEnv *env, jobject self, jlong p1) { return 0; }
J(jboolean, avengine_VideoEngine_terminate)(JNIEnv *env, jobject self, jlong p1) { return JNI_TRUE; }
J(void, avengine_VideoEngine_updatePackageName)(JNIEnv *env, jobject self, jlong p1, jstring p2) {}
J(jint, avengine_VideoEngine_onVideoTransportConnectStatus)(JNIEnv *env, jobject self, jlong p1, jboolean p2) { return 0; }

/* interfaces_PushSimulator */
J(jlong, interfaces_PushSimulator_create)(JNIEnv *env, jobject self) { return create(env, NULL); }
J(jboolean, interfaces_PushSimulator_initialize)(JNIEnv *env, jobject self, jlong p1, jobject p2) { return keep(env, p1, p2); }
J(jboolean, interfaces_PushSimulator_connect)(JNIEnv *env, jobject self, jlong p1, jstring p2, jint p3) { return JNI_TRUE; }
J(jboolean, interfaces_PushSimulator_sendCommand)(JNIEnv *env, jobject self, jlong p1, jbyteArray p2) { return JNI_TRUE; }
J(jboolean, interfaces_PushSimulator_disconnect)(JNIEnv *env, jobject self, jlong p1) { return JNI_TRUE; }
J(jboolean, interfaces_PushSimulator_terminate)(JNIEnv *env, jobject self, jlong p1) { drop(env, p1); return JNI_TRUE; }
J(void, interfaces_PushSimulator_setC2PSRegisterResponseResult)(JNIEnv *env, jobject self, jlong p1, jboolean p2) {}

/* mt_session_impl_MTSession */
J(jlong, mt_1session_impl_MTSession_CreateNativeSession)(JNIEnv *env, jobject self) { return create(env, NULL); }
J(void, mt_1session_impl_MTSession_DestoryNativeSession)(JNIEnv *env, jobject self, jlong p1) { drop(env, p1); }
J(jint, mt_1session_impl_MTSession_init)(JNIEnv *env, jobject self, jlong p1, jlong p2, jobject p3, jlong p4, jlong p5) { return keep(env, p1, p3) ? 0 : -1; }
J(jint, mt_1session_impl_MTSession_uninit)(JNIEnv *env, jobject self, jlong p1) { return 0; }

/* mt_session_impl_MTSession_create */
J(jint, mt_1session_impl_MTSession_create_1conf)(JNIEnv *env, jobject self, jlong p1, jstring p2, jstring p3, jobject p4, jint p5, jobject p6) { return 0; }

/* mt_session_impl_MTSession */
J(jint, mt_1session_impl_MTSession_attendeePingConf)(JNIEnv *env, jobject self, jlong p1, jstring p2, jstring p3, jstring p4, jstring p5) { return 0; }

/* mt_session_impl_MTSession_close */
J(jint, mt_1session_impl_MTSession_close_1conf)(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }

/* mt_session_impl_MTSession_join */
J(jint, mt_1session_impl_MTSession_join_1conf)(JNIEnv *env, jobject self, jlong p1, jint p2, jint p3) { return 0; }

/* mt_session_impl_MTSession_leave */
J(jint, mt_1session_impl_MTSession_leave_1conf)(JNIEnv *env, jobject self, jlong p1, jint p2) { return 0; }

/* mt_session_impl_MTSession_join */
J(jint, mt_1session_impl_MTSession_join_1channel)(JNIEnv *env, jobject self, jlong p1, jlong p2) { return 0; }

/* mt_session_impl_MTSession_leave */
J(jint, mt_1session_impl_MTSession_leave_1channel)(JNIEnv *env, jobject self, jlong p1, jlong p2) { return 0; }

/* mt_session_impl_MTSession_create */
J(jint, mt_1session_impl_MTSession_create_1VideoChannel)(JNIEnv *env, jobject self, jlong p1, jstring p2, jobject p3, jobject p4) { return 0; }

/* mt_session_impl_MTSession_remove */
J(jint, mt_1session_impl_MTSession_remove_1VideoChannel)(JNIEnv *env, jobject self, jlong p1, jlong p2) { return 0; }

/* mt_session_impl_MTSession_kick */
J(jint, mt_1session_impl_MTSession_kick_1user)(JNIEnv *env, jobject self, jlong p1, jstring p2, jint p3) { return 0; }

/* mt_session_impl_MTSession_change_user */
J(jint, mt_1session_impl_MTSession_change_1user_1role)(JNIEnv *env, jobject self, jlong p1, jstring p2, jint p3) { return 0; }

/* mt_session_impl_MTSession */
J(jint, mt_1session_impl_MTSession_setAllRosterMute)(JNIEnv *env, jobject self, jlong p1, jboolean p2) { return 0; }

/* mt_session_impl_MTSession_update_roster */
J(jint, mt_1session_impl_MTSession_update_1roster_1properties)(JNIEnv *env, jobject self, jlong p1, jstring p2, jobject p3) { return 0; }

/* mt_session_impl_MTSession_update_channel */
J(jint, mt_1session_impl_MTSession_update_1channel_1properties__JLali_mmpc_mt_1session_MMPChannelID_2Ljava_util_Map_2)(JNIEnv *env, jobject self, jlong p1, jobject p2, jobject p3) { return 0; }
J(jint, mt_1session_impl_MTSession_update_1channel_1properties__JJLjava_util_Map_2)(JNIEnv *env, jobject self, jlong p1, jlong p2, jobject p3) { return 0; }

/* mt_session_impl_MTSession */
J(jint, mt_1session_impl_MTSession_setMtSessionLogLevel)(JNIEnv *env, jobject self, jlong p1, jstring p2) { return 0; }
J(jint, mt_1session_impl_MTSession_startRecordAllRtpStream)(JNIEnv *env, jobject self, jlong p1) { return 0; }
J(jint, mt_1session_impl_MTSession_stopRecordAllRtpStream)(JNIEnv *env, jobject self, jlong p1) { return 0; }

/* mt_session_impl_MTSession_update_conf */
J(jint, mt_1session_impl_MTSession_update_1conf_1properties)(JNIEnv *env, jobject self, jlong p1, jobject p2) { return 0; }

/* mt_session_impl_NativeThread */
J(jlong, mt_1session_impl_NativeThread_CreateNativeThread)(JNIEnv *env, jobject self) { return create(env, NULL); }
J(void, mt_1session_impl_NativeThread_DestoryNativeThread)(JNIEnv *env, jobject self, jlong p1) { drop(env, p1); }
J(jint, mt_1session_impl_NativeThread_StartNativeThread)(JNIEnv *env, jobject self, jlong p1) { return 0; }
J(void, mt_1session_impl_NativeThread_StopNativeThread)(JNIEnv *env, jobject self, jlong p1) {}

/* ra_RaClientNative */
J(void, ra_RaClientNative_startRecordAudioRtpStream)(JNIEnv *env, jobject self) {}
J(void, ra_RaClientNative_startRecordVideoRtpStream)(JNIEnv *env, jobject self) {}
J(void, ra_RaClientNative_stopRecordAudioRtpStream)(JNIEnv *env, jobject self) {}
J(void, ra_RaClientNative_stopRecordVideoRtpStream)(JNIEnv *env, jobject self) {}
J(void, ra_RaClientNative_setNetenginLogLevelAsInfo)(JNIEnv *env, jobject self) {}
J(void, ra_RaClientNative_setNetenginLogLevelAsVerbose)(JNIEnv *env, jobject self) {}
J(jlong, ra_RaClientNative_createNativeRaClient)(JNIEnv *env, jclass self, jobject p1, jobject p2) { return create(env, p2); }
J(jint, ra_RaClientNative_destroyNativeRaClient)(JNIEnv *env, jclass self, jlong p1) { drop(env, p1); return 0; }
J(jint, ra_RaClientNative_startConference)(JNIEnv *env, jclass self, jlong p1, jobject p2) { return 0; }
J(jint, ra_RaClientNative_stopConference)(JNIEnv *env, jclass self, jlong p1) { return 0; }
J(jint, ra_RaClientNative_startRemoteProjection)(JNIEnv *env, jclass self, jlong p1, jobject p2) { return 0; }
J(jint, ra_RaClientNative_stopRemoteProjection)(JNIEnv *env, jclass self, jlong p1) { return 0; }
J(jint, ra_RaClientNative_sendRaRawData)(JNIEnv *env, jclass self, jlong p1, jbyteArray p2, jint p3, jint p4) { return 0; }
J(jint, ra_RaClientNative_reconnectPs)(JNIEnv *env, jclass self, jlong p1) { return 0; }
J(jint, ra_RaClientNative_disconnectPs)(JNIEnv *env, jclass self, jlong p1) { return 0; }
J(jint, ra_RaClientNative_reconnectCs)(JNIEnv *env, jclass self, jlong p1) { return 0; }
J(jint, ra_RaClientNative_queryClientStatus)(JNIEnv *env, jclass self, jlong p1, jstring p2, jstring p3) { return 0; }

/* rp_session_RpClientSessionNative */
J(jlong, rp_session_RpClientSessionNative_createNativeRpClientSession)(JNIEnv *env, jclass self, jobject p1) { return create(env, p1); }
J(jint, rp_session_RpClientSessionNative_init)(JNIEnv *env, jclass self, jlong p1, jobject p2) { return 0; }
J(jint, rp_session_RpClientSessionNative_destroyNativeRpClientSession)(JNIEnv *env, jclass self, jlong p1) { drop(env, p1); return 0; }
J(jint, rp_session_RpClientSessionNative_startRProjection)(JNIEnv *env, jclass self, jlong p1, jobject p2) { return 0; }
J(jint, rp_session_RpClientSessionNative_stopRProjection)(JNIEnv *env, jclass self, jlong p1) { return 0; }
J(jint, rp_session_RpClientSessionNative_sendRProjectionCmd)(JNIEnv *env, jclass self, jlong p1, jint p2) { return 0; }
J(jint, rp_session_RpClientSessionNative_sendRProjectionTouchCmd)(JNIEnv *env, jclass self, jlong p1, jobject p2) { return 0; }
J(jint, rp_session_RpClientSessionNative_terminate)(JNIEnv *env, jclass self, jlong p1) { return 0; }

/* rp_session_RpServerSessionNative */
J(jlong, rp_session_RpServerSessionNative_createNativeRpServerSession)(JNIEnv *env, jclass self, jobject p1) { return create(env, p1); }
J(jint, rp_session_RpServerSessionNative_destroyNativeRpServerSession)(JNIEnv *env, jclass self, jlong p1) { drop(env, p1); return 0; }
J(jint, rp_session_RpServerSessionNative_init)(JNIEnv *env, jclass self, jlong p1, jobject p2) { return 0; }
J(jint, rp_session_RpServerSessionNative_terminate)(JNIEnv *env, jclass self, jlong p1) { return 0; }
J(jint, rp_session_RpServerSessionNative_acceptRpRequest)(JNIEnv *env, jclass self, jlong p1) { return 0; }
J(jint, rp_session_RpServerSessionNative_rejectRpRequest)(JNIEnv *env, jclass self, jlong p1) { return 0; }
J(jint, rp_session_RpServerSessionNative_stopRProjection)(JNIEnv *env, jclass self, jlong p1) { return 0; }

/* session_SessionFactoryNative */
J(jlong, session_SessionFactoryNative_createP2PSession)(JNIEnv *env, jclass self, jobject p1) { return create(env, p1); }
J(void, session_SessionFactoryNative_destroyP2PSession)(JNIEnv *env, jclass self, jlong p1) { drop(env, p1); }

/* session_p2p_P2PSessionNative */
J(jint, session_p2p_P2PSessionNative_init)(JNIEnv *env, jclass self, jlong p1, jobject p2) { return 0; }
J(jint, session_p2p_P2PSessionNative_queryClientStatus)(JNIEnv *env, jclass self, jlong p1, jstring p2, jstring p3) { return 0; }
J(jint, session_p2p_P2PSessionNative_acceptCall)(JNIEnv *env, jclass self, jlong p1, jobject p2) { return start_call(env, p1, p2); }
J(jint, session_p2p_P2PSessionNative_setupCall)(JNIEnv *env, jclass self, jlong p1, jobject p2) { return start_call(env, p1, p2); }
J(jint, session_p2p_P2PSessionNative_sendAppInfoUpdateNotify)(JNIEnv *env, jclass self, jlong p1, jint p2) { return 0; }
J(jint, session_p2p_P2PSessionNative_termiate)(JNIEnv *env, jclass self, jlong p1) { set(p1, RUNNING, 0); return 0; }
J(jint, session_p2p_P2PSessionNative_initDsServer)(JNIEnv *env, jclass self, jlong p1, jstring p2) { return 0; }
J(jint, session_p2p_P2PSessionNative_resetDsServer)(JNIEnv *env, jclass self, jlong p1) { return 0; }
J(jint, session_p2p_P2PSessionNative_terminateDsServer)(JNIEnv *env, jclass self, jlong p1) { return 0; }
J(void, session_p2p_P2PSessionNative_reconnectPs)(JNIEnv *env, jclass self, jlong p1) {}
J(void, session_p2p_P2PSessionNative_disconnectPs)(JNIEnv *env, jclass self, jlong p1) {}
J(void, session_p2p_P2PSessionNative_registerNewPsSelfId)(JNIEnv *env, jclass self, jlong p1, jstring p2) {}
J(jboolean, session_p2p_P2PSessionNative_isRunning)(JNIEnv *env, jclass self, jlong p1) { return get(p1, RUNNING) ? JNI_TRUE : JNI_FALSE; }
J(jint, session_p2p_P2PSessionNative_hungUpCall)(JNIEnv *env, jclass self, jlong p1) { set(p1, RUNNING, 0); return 0; }
J(void, session_p2p_P2PSessionNative_disableNetenginTransport)(JNIEnv *env, jobject self, jlong p1) {}
J(void, session_p2p_P2PSessionNative_disableAudioNetenginTransport)(JNIEnv *env, jobject self, jlong p1) {}
J(void, session_p2p_P2PSessionNative_disableVideoNetenginTransport)(JNIEnv *env, jobject self, jlong p1) {}
J(jboolean, session_p2p_P2PSessionNative_sendDataByPs)(JNIEnv *env, jclass self, jlong p1, jstring p2, jbyteArray p3, jint p4) { return JNI_TRUE; }
J(void, session_p2p_P2PSessionNative_setNetenginLogLevelAsVerbose)(JNIEnv *env, jobject self) {}
J(void, session_p2p_P2PSessionNative_setNetenginLogLevelAsInfo)(JNIEnv *env, jobject self) {}
J(jstring, session_p2p_P2PSessionNative_getCurCallId)(JNIEnv *env, jclass self, jlong p1) { return call_id(env, p1); }
J(void, session_p2p_P2PSessionNative_startRecordAudioRtpStream)(JNIEnv *env, jobject self) {}
J(void, session_p2p_P2PSessionNative_stopRecordAudioRtpStream)(JNIEnv *env, jobject self) {}
J(void, session_p2p_P2PSessionNative_startRecordVideoRtpStream)(JNIEnv *env, jobject self) {}
J(void, session_p2p_P2PSessionNative_stopRecordVideoRtpStream)(JNIEnv *env, jobject self) {}
J(void, session_p2p_P2PSessionNative_setStateToStartingCall)(JNIEnv *env, jclass self, jlong p1) {}

/* session_sip_MmpcSipSessionNative */
J(jlong, session_sip_MmpcSipSessionNative_createNativeSipSession)(JNIEnv *env, jclass self, jobject p1) { return create(env, p1); }
J(jint, session_sip_MmpcSipSessionNative_destroyNativeSipSession)(JNIEnv *env, jclass self, jlong p1) { drop(env, p1); return 0; }
J(jint, session_sip_MmpcSipSessionNative_init)(JNIEnv *env, jclass self, jlong p1, jobject p2) { return 0; }
J(jint, session_sip_MmpcSipSessionNative_setupCall)(JNIEnv *env, jclass self, jlong p1, jobject p2) { return start_call(env, p1, p2); }
J(jint, session_sip_MmpcSipSessionNative_hungUpCall)(JNIEnv *env, jclass self, jlong p1) { set(p1, RUNNING, 0); return 0; }
J(jint, session_sip_MmpcSipSessionNative_terminate)(JNIEnv *env, jclass self, jlong p1) { set(p1, RUNNING, 0); return 0; }
J(jint, session_sip_MmpcSipSessionNative_reInit)(JNIEnv *env, jclass self, jlong p1) { return 0; }
J(jint, session_sip_MmpcSipSessionNative_acceptCall)(JNIEnv *env, jclass self, jlong p1, jobject p2) { return start_call(env, p1, p2); }
J(jboolean, session_sip_MmpcSipSessionNative_isRunning)(JNIEnv *env, jclass self, jlong p1) { return get(p1, RUNNING) ? JNI_TRUE : JNI_FALSE; }
J(void, session_sip_MmpcSipSessionNative_disableNetenginTransport)(JNIEnv *env, jobject self, jlong p1) {}
J(void, session_sip_MmpcSipSessionNative_disableVideoNetenginTransport)(JNIEnv *env, jobject self, jlong p1) {}
J(void, session_sip_MmpcSipSessionNative_disableAudioNetenginTransport)(JNIEnv *env, jobject self, jlong p1) {}
