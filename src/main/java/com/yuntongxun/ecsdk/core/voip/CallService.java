/*
 * Connects the native VoIP engine with the app and tracks a single current call. create registers
 * onVoIPServiceCallback with the native layer, which then feeds numbered events into it. Outgoing
 * calls start from makeCall, while accept, reject and release go straight to IVoIPNative. The
 * shared state is runningType (idle or busy), callEntry (the tracked call) and the incoming and
 * outgoing id lists, which onCallReleased checks before tearing a call down. Call state events
 * pass through dispatchCallEventTo, which offers them first to an optional PretreatmentCallback.
 * Otherwise it turns them into tones and a CallEvents report for the CallListener when the running
 * type is VoIP.
 */
package com.yuntongxun.ecsdk.core.voip;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.yuntongxun.ecsdk.CameraInfo;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;
import com.yuntongxun.ecsdk.core.BaseService;
import com.yuntongxun.ecsdk.core.MessageParser;
import com.yuntongxun.ecsdk.core.SdkNotifier;
import com.yuntongxun.ecsdk.core.service.ContextHolder;
import com.yuntongxun.ecsdk.core.jni.IVoIPNative;
import com.yuntongxun.ecsdk.core.log.Logger2;
import com.yuntongxun.ecsdk.core.media.tone.TonePlayer;
import com.yuntongxun.ecsdk.core.remote.VoIPCallHandler;
import com.yuntongxun.ecsdk.core.setup.CallEvents;
import com.yuntongxun.ecsdk.core.setup.InnerCallBackEntity;
import com.yuntongxun.ecsdk.core.setup.UserSettings;
import com.yuntongxun.ecsdk.core.util.DeviceCapability;
import com.yuntongxun.ecsdk.core.util.HashUtils;
import com.yuntongxun.ecsdk.core.voip.userinfo.UserInfoCache;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Instances come only from create, since the constructor is private. release sets the context,
 * listener and helpers to null, so later calls on a released instance find them null.
 */
public class CallService extends BaseService {


    static final String TAG = Logger2.getTag(CallService.class);
    /**
     * Incoming call permission
     */
    public static final String INCOMING_CALL_PERMISSION = ContextHolder.getPackageName() + ".permission.INCOMING_CALL";
    /**
     * Current running type
     */
    private RunningType runningType = RunningType.RUNNING_TYPE_NONE;

    /**
     * Store VoIP call info cache
     */
    CallEntry callEntry;

    /**
     * Ids of tracked incoming calls. addIncomingCallId keeps this list to at most one entry, and
     * the list object is also the lock that guards it.
     */
    private final LinkedList<String> incomingCallIds = new LinkedList<String>();

    /**
     * Ids of placed outgoing calls, added after each successful native dial. removeCallId clears
     * the whole list once any entry matches a released id.
     */
    private final LinkedList<String> outgoingCallIds = new LinkedList<String>();

    /**
     * Receives call state, DTMF, media switch, remote and ratio events. create fills it with the
     * VoIPCallHandler, and each use checks it for null because release sets it to null.
     */
    protected CallListener callback;

    /**
     * Plays the ring-back, incoming and busy tones. It is created in the constructor and also
     * handed to ContextHolder.
     */
    private TonePlayer tonePlayer;

    /**
     * Set from the first argument of setVideoEnabled; updateVideoView binds a video view only
     * while it is true.
     */
    protected boolean localVideoEnabled = false;

    /**
     * Set from the second argument of setVideoEnabled and read here only by isRemoteVideoEnabled.
     */
    protected boolean remoteVideoEnabled = false;


    /**
     * Used by isCallHeldBySystem to refuse VoIP calls while a system phone call is off hook.
     */
    private TelephonyManager telephonyManager;

    /**
     * Pending intent for incoming calls
     */
    private PendingIntent callIntent;

    /**
     * When set, it sees every call event and video ratio first and supplies the running type in
     * syncRunningType. Its presence also stops updateVideoView from binding a view.
     */
    private PretreatmentCallback pretreatmentCallback;
    private CallHook callHook;

    /**
     * Only its presence matters here: enableAudioRoute and disableAudioRoute call static
     * AudioRouter methods and do nothing while this field is null.
     */
    private AudioRouter audioRouter;

    /**
     * Receiver of the call notifications built by dispatchCallEventTo and onVoIPServiceCallback.
     */
    public interface CallListener {

        void onRemoteEvent(int event, int flag);

        void onDtmfReceived(String callid, char dtmf);

        void onCallEvent(CallEvents event);

        void onMediaTypeSwitchResponse(String requestId, String type);

        void onMediaTypeSwitchRequest(String callId, String type);

        void onVideoRatioChanged(VideoRatio ratio);
    }


    public interface CallHook {

    }

    /**
     * What the host is busy with. Any value other than RUNNING_TYPE_NONE makes isCallBusy true,
     * and only RUNNING_TYPE_VoIP lets dispatchCallEventTo reach the CallListener. The descriptions
     * appear in log lines and in getRunningTypeName.
     */
    enum RunningType {
        /**
         * SDK host state idle
         */
        RUNNING_TYPE_NONE("SDK idle"),
        /**
         * SDK host type for intercom
         */
        RUNNING_TYPE_INTERCOM("intercom"),
        /**
         * SDK host type for audio/video Call
         */
        RUNNING_TYPE_VoIP("Audio/Video Call"),
        /**
         * SDK host chat room type
         */
        RUNNING_TYPE_CHAT_ROOM("Chat room"),
        /**
         * SDK host Video Conference
         */
        RUNNING_TYPE_VIDEO_CONFERENCE("Video Conference");

        private String description;

        RunningType(String description) {
            this.description = description;
        }

        public final String getDescription() {
            return description;
        }
    }

    /**
     * Copies the running type from the pretreatment callback when one is set, so a release or
     * failure is reported under the type that callback holds. Without a callback the field is left
     * unchanged.
     */
    private void syncRunningType() {
        if (pretreatmentCallback != null) {
            runningType = pretreatmentCallback.getPretreatmentRunningType();
        }
    }

    /**
     * Unmutes the microphone. Callers run it right after disableAudioRoute, so the speakerphone is
     * first switched off and then the microphone is unmuted.
     */
    private void enableAudioRoute() {
        if (audioRouter == null) {
            return;
        }
        AudioRouter.setMute(false);
    }

    /**
     * Switches the speakerphone off, but only while an AudioRouter instance has been set.
     */
    private void disableAudioRoute() {
        if (audioRouter == null) {
            return;
        }
        AudioRouter.setSpeakerphoneOn(false);
    }


    /**
     * 判断底层送来的callId当前是否是已经释放的CallId
     */

    private boolean removeCallId(String callId) {
        // Returns true when callId matches a tracked incoming or outgoing id. A match clears the
        // whole list it was found in, not just that entry: for example, outgoing [a, b] with
        // callId b empties the list and returns true. onCallReleased tears the call down only on
        // true.
        boolean isUpwardsCallId = false;

        try {
            //incoming call
            synchronized (incomingCallIds) {
                if (incomingCallIds.size() > 0) {
                    Iterator<String> iterator = incomingCallIds.iterator();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        if (next.equals(callId)) {
                            // Clearing inside the loop ends it, because the LinkedList iterator's
                            // hasNext then compares its position with a size of zero.
                            incomingCallIds.clear();
                            isUpwardsCallId = true;
                            Logger2.info(TAG, "onCallReleased:: removed incoming call id success, it's call id: %s, size = %d",
                                    callId, incomingCallIds.size());
                        } else {
                            Logger2.info(TAG, "onCallReleased:: removed incoming call id failed, it's no equals, call id: %s , first = %s",
                                    callId, next);
                        }
                    }
                }
            }
            //outgoing call
            synchronized (outgoingCallIds) {
                if (outgoingCallIds.size() > 0) {
                    for (String outgoing_call : outgoingCallIds) {
                        if (outgoing_call.equals(callId)) {
                            outgoingCallIds.clear();
                            isUpwardsCallId = true;
                            Logger2.info(TAG, "onCallReleased:: removed outgoing call id success, it's call id: %s, size = %d",
                                    callId, outgoingCallIds.size());
                        } else {
                            Logger2.info(TAG, "onCallReleased:: removed outgoing call id failed, it's no equals" +
                                    "call id: %s , first = %s", callId, outgoing_call);
                        }
                    }
                }
            }
        } catch (Exception exc) {
            // Any exception while scanning counts as a match, so the release still goes ahead.
            Logger2.printStackTrace(TAG, exc, "get Exception ");
            return Boolean.TRUE;
        }

        return isUpwardsCallId;
    }

    /**
     * Drops the tracked ids, the cached user info and every collaborator reference, including the
     * inherited context. Afterwards the dispatch paths find callback and pretreatmentCallback
     * null.
     */
    public final void release() {
        UserInfoCache.clear();
        if (incomingCallIds != null) {
            incomingCallIds.clear();
        }
        if (outgoingCallIds != null) {
            outgoingCallIds.clear();
        }
        this.callHook = null;
        this.telephonyManager = null;
        this.callEntry = null;
        this.callback = null;
        this.callIntent = null;
        this.pretreatmentCallback = null;
        this.audioRouter = null;
        context = null;
    }

    /**
     * Track the incoming call id; while another incoming call is tracked the new one is released.
     */

    private boolean addIncomingCallId(String callId) {

        if (DeviceCapability.isEmpty(callId)) {
            Logger2.error(TAG, "setIncomingVoIPCallId :: error put incomingCallIDArray %s , %s", callId, incomingCallIds);
            return false;
        }

        synchronized (incomingCallIds) {
            boolean ret = false;
            // A second incoming call while one is already tracked is released through releaseCall
            // and reported as false. The incoming handler then resets runningType and stops
            // handling that call.
            if (incomingCallIds.size() > 0) {
                releaseCall(callId);
                return ret;
            }

            ret = incomingCallIds.add(callId);
            Logger2.debug(TAG, "setIncomingVoIPCallId :: add callId in incomingCallIDArray %s , %s", ret, incomingCallIds);
            return ret;
        }
    }

    /**
     * Track the outgoing call id
     */
    private boolean addOutgoingCallId(String callId) {

        // Requires a non-idle runningType, so makeCallWithType must set runningType before calling
        // this. Otherwise the id is not tracked, and onCallReleased later skips its teardown.
        if (DeviceCapability.isEmpty(callId) || runningType == null || runningType == RunningType.RUNNING_TYPE_NONE) {
            Logger2.error(TAG, "setOutgoingVoIPCallId :: error put outgoingCallIDArray %s , %s", callId, outgoingCallIds);
            return false;
        }

        synchronized (outgoingCallIds) {
            if (TextUtils.isEmpty(callId)) {
                Logger2.error(TAG, "setOutgoingVoIPCallId :: error put outgoingCallIDArray %s , %s", callId, outgoingCallIds);
                return false;
            }

            boolean ret = outgoingCallIds.add(callId);

            Logger2.debug(TAG, "setOutgoingVoIPCallId :: add callId in outgoingCallIDArray %s , %s", callId, outgoingCallIds);
            return ret;
        }
    }

    /**
     * 获取终端摄像头数量
     */
    public static CameraInfo[] getCameraInfo() {
        return IVoIPNative.getCameraInfo();
    }

    public static void selectCamera(int cameras, int capability, int rate, ECVoIPSetupManager.Rotate rotate, boolean isPreviewing) {
        Logger2.info(TAG, "[selectCamera] cameraIndex: %d , capabilityIndex: %d , fps: %d , rotate: %s ,  force: %B",
                cameras, capability, rate, rotate, isPreviewing);
        // Rotation goes to native as its enum ordinal, so the order of the
        // ECVoIPSetupManager.Rotate constants is part of the native contract.
        IVoIPNative.selectCamera(cameras, capability, rate, rotate.ordinal(), isPreviewing);


    }


    /**
     * Native setup runs before the instance exists: DTX is enabled and the audio defaults are
     * applied. The registered method name and the JNI signature (int, String, String, int)
     * returning void must stay in step with onVoIPServiceCallback, or native events have no Java
     * entry point.
     */
    public static CallService create(Context context, VoIPCallHandler callback) {
        IVoIPNative.setDtxEnabled(true);
        VoIPAudioConfig.applyDefaults();
        CallService callServer = new CallService(context);
        // VoIPCallHandler is stored as the CallListener, so it receives every event dispatched by
        // this service.
        callServer.callback = callback;
        IVoIPNative.setVoIPCallBackParams(callServer, "onVoIPServiceCallback", "(ILjava/lang/String;Ljava/lang/String;I)V");
        return callServer;
    }

    public static String buildCallBack(InnerCallBackEntity callBackEntites) {
        // Null fields of the entity are replaced through DeviceCapability.nullAsNil before the
        // call goes native. The last two arguments are fixed at an empty string and 0.
        return IVoIPNative.makeCallBack(DeviceCapability.nullAsNil(callBackEntites.getSource()),
                DeviceCapability.nullAsNil(callBackEntites.getTarget()),
                DeviceCapability.nullAsNil(callBackEntites.getSourceDisplay()),
                DeviceCapability.nullAsNil(callBackEntites.getTargetDisplay()),
                "", 0);
    }

    /**
     * Null input is ignored. Otherwise the nickname and phone number go into the static
     * UserInfoCache, which all instances share.
     */
    public static void setUserInfo(VoIPCallUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        String nickname = userInfo.getNickName();
        String phone = userInfo.getPhoneNumber();
        UserInfoCache.setNickName(nickname);
        UserInfoCache.setPhoneNumber(phone);
        Logger2.debug(TAG, "set user info nickname %s , phone %s ", nickname, phone);
    }

    /**
     * Reached only through create. The PendingIntent read here is read again in
     * dispatchIncomingCall.
     */
    private CallService(Context context) {
        super(context);
        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        callIntent = ContextHolder.getCallPendingIntent();
        tonePlayer = new TonePlayer(context);
        ContextHolder.setTonePlayer(tonePlayer);
    }


    public final void setAudioRouter(AudioRouter audioRouter) {
        this.audioRouter = audioRouter;
    }

    public final void setCallHook(CallHook mCallHook) {
        this.callHook = mCallHook;
    }

    public final void setPretreatmentCallback(PretreatmentCallback pretreatmentCallback) {
        this.pretreatmentCallback = pretreatmentCallback;
    }

    /**
     * Stops only the tone player. It runs whenever a call is accepted, rejected, released,
     * answered or fails, so no tone keeps playing.
     */
    private void stopMediaEngine() {
        if (tonePlayer != null) {
            tonePlayer.stop();
        }
    }


    /**
     * Reuses the existing CallEntry and resets it. Incoming calls then fill this object, while
     * makeCallWithType replaces it with its own entry right after.
     */
    private void prepareCallEntry() {
        if (callEntry == null) {
            callEntry = new CallEntry();
        }
        callEntry.reset();
    }

    /**
     * Runs from native event 7, from releaseCall when no handler exists, and when the busy tone
     * cannot start. It first cancels any pending timeoutTask.
     */
    final void onCallReleased(String callId) {
        if (ContextHolder.getHandler() != null) {
            ContextHolder.getHandler().removeCallbacks(timeoutTask);
        }
        UserInfoCache.reset();
        //仅在通话中的Call可以结束
        Logger2.debug(TAG, "onCallReleased :: call id %s", callId);
        // Only ids tracked as live count. A release for an unknown id still resets UserInfoCache
        // above, but it leaves the tones, audio, runningType and callEntry untouched.
        boolean isUpwardsCallId = removeCallId(callId);

        Logger2.debug(TAG, "onCallReleased :: call id %s , isUpwards %B", callId, isUpwardsCallId);

        if (isUpwardsCallId) {
            stopMediaEngine();
            syncRunningType();
            setVideoView(false, null);
            // Switching the speakerphone off and then unmuting leaves audio in its default state
            // for the next call.
            disableAudioRoute();
            enableAudioRoute();
            Logger2.info(TAG, "onCallReleased :: Being release runningType %s ", runningType.getDescription());
            // runningType is set to idle before the dispatch, but the saved type is passed on. So
            // release event 7 with reason 200 still reaches the listener under, for example,
            // RUNNING_TYPE_VoIP.
            if (runningType != RunningType.RUNNING_TYPE_NONE) {
                RunningType type = runningType;
                runningType = RunningType.RUNNING_TYPE_NONE;
                dispatchCallEvent(type, 7, 200);
            }

            if (callEntry != null) {
                callEntry.reset();
            }
            ContextHolder.onCallEnded();
            if (ContextHolder.getVoIPManager() != null) {
                VoIPCallHandler.notifyCallReleased();
            }

        }
    }

    /**
     * Delayed task posted by releaseCall.
     */
    public Runnable timeoutTask = new CallReleaseTask(this);

    /**
     * Binds a video view for the remote party: the caller on incoming calls, the callee on
     * outgoing ones. This happens only when no pretreatment callback is set, local video is
     * enabled and that party is known; otherwise it only logs.
     */
    private void updateVideoView() {
        if (callEntry == null) {
            Logger2.error(TAG, "video view is null or CallEntry null");
            return;
        }

        String user = callEntry.incoming ? callEntry.caller : callEntry.callee;
        boolean supportVideoNotificationEvent = pretreatmentCallback != null;
        if (!supportVideoNotificationEvent && localVideoEnabled && !DeviceCapability.isEmpty(user)) {
            setVideoView(callEntry.incoming, user);
            return;
        }

        Logger2.warn(TAG, " video view is null.");
    }

    /**
     * Any non-idle running type counts as busy, including intercom, chat room and conference.
     * While it is true, incoming calls are rejected and outgoing calls fail with 170486.
     */
    protected final boolean isCallBusy() {
        return runningType != null && runningType != RunningType.RUNNING_TYPE_NONE;
    }

    /**
     * Determine the state of the call
     * Whether current state is Telephone calls，True Busy。
     */
    private boolean isCallHeldBySystem() {
        // Only an off-hook system call counts; a ringing system call does not block VoIP calls.
        return telephonyManager != null && telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
    }

    /**
     * Set Video View
     */
    private static void setVideoView(boolean isLocal, String user) {
        // When isLocal is true, the user is prefixed with "IncomingCall:" before going to native.
        // onCallReleased passes false and null.
        Logger2.info(TAG, "[setVideoViewUser] userId: %s ", user);
        IVoIPNative.setVideoView(isLocal ? "IncomingCall:" + user : user);
    }


    protected final String getRunningTypeName() {
        return runningType == null ? "" : runningType.getDescription();
    }

    public final boolean isRemoteVideoEnabled() {
        return remoteVideoEnabled;
    }

    public final String getCallId() {
        if (callEntry != null) {
            return callEntry.callId;
        }
        return null;
    }

    public final ECVoIPCallManager.CallType getCallType() {
        if (callEntry != null) {
            return callEntry.callType;
        }
        return null;
    }

    /**
     * @param callId Accept VoIP Call
     */
    public final void acceptCall(String callId) {

        // The media type sent to native is the ordinal of the tracked call's type, not anything
        // derived from callId. A callId that differs from the tracked call is still passed
        // through.
        if (DeviceCapability.isEmpty(callId) || callEntry == null) {
            Logger2.error(TAG, "acceptCall error callId %s ", callId);
            return;
        }

        stopMediaEngine();

        int acceptType = callEntry.callType.ordinal();

        int ret = IVoIPNative.acceptCall(callId, acceptType);
        Logger2.debug(TAG, "acceptCall ret %d , callId %s , callType %d", ret, callId, acceptType);
    }

    /**
     * @param callId Reject VoIP Call
     */
    public final void rejectCall(String callId, int stateCode) {

        if (DeviceCapability.isEmpty(callId)) {
            Logger2.error(TAG, "rejectCall error callid %s ", callId);
            if (callEntry != null) {
                // With no id to reject, a release event with reason -1 is reported for the tracked
                // call under the current running type.
                dispatchCallEventTo(runningType, 7, callEntry, -1);
            }
            return;
        }
        // Tones stop only when the id belongs to the tracked call, so rejecting some other call
        // leaves the current call's tone playing.
        if (callEntry != null && callEntry.callId != null && callId.equals(callEntry.callId)) {
            stopMediaEngine();
        }

        // Only 175486 and 486 pass through unchanged; any other code becomes 175603. For example,
        // the busy rejection 170486 from onVoIPServiceCallback reaches native as 175603.
        if (175486 != stateCode && 486 != stateCode) {
            stateCode = 175603;
        }

        int ret = IVoIPNative.rejectCall(callId, stateCode);
        Logger2.debug(TAG, "rejectCall ret %d , callId %s , reason %d ", ret, callId, stateCode);
    }

    public final void releaseCall(String callId) {
        if (DeviceCapability.isEmpty(callId)) {
            Logger2.error(TAG, "releaseCall error callId %s ", callId);
            if (callEntry != null) {
                // A null type makes dispatchCallEventTo use the current runningType.
                dispatchCallEventTo(null, 7, callEntry, -1);
            }
            return;
        }
        if (callEntry != null && callEntry.callId != null && callId.equals(callEntry.callId)) {
            stopMediaEngine();
        }

        // The teardown is not done here when a handler exists: timeoutTask is posted 1900 ms
        // later, and onCallReleased runs when native reports event 7. Without a handler, the
        // teardown happens at once.
        int ret = IVoIPNative.releaseCall(callId, 0);
        Logger2.debug(TAG, "releaseCall ret %d , callId %s ", ret, callId);
        if (ContextHolder.getHandler() != null) {
            ContextHolder.getHandler().postDelayed(timeoutTask, 1900L);
        } else {
            onCallReleased(callId);
        }
    }

    /**
     * Make an outgoing call
     *
     * @return String make call id
     */
    public final String makeCall(ECVoIPCallManager.CallType callType, String called) {
        // Always runs as a VoIP call; the returned id comes from makeCallWithType.
        Logger2.debug(TAG, "makeCall:: callType %s , called %s ", callType.name(), called);
        return makeCallWithType(callType, called, RunningType.RUNNING_TYPE_VoIP);
    }

    /**
     * Make a call by RunningType
     *
     * @param callRuningType slected running [voip or meeting]
     */
    protected final String makeCallWithType(ECVoIPCallManager.CallType callType, String called, RunningType callRuningType) {

        // A local id is made by hashing the current time. Callers get it back when the call is
        // refused before reaching native.
        CallEntry param = new CallEntry();
        param.callType = callType;
        param.callee = called;
        param.caller = UserSettings.getAccount();
        param.incoming = false;
        param.callId = HashUtils.hash(String.valueOf(DeviceCapability.currentTime()).getBytes());
        // Busy is reported as event 1 with reason 170486 under the current running type, and the
        // existing callEntry stays in place.
        if (isCallBusy()) {
            Logger2.debug(TAG, "call busy ,runningType %s , callId %s",
                    runningType.getDescription(), getCallId());
            dispatchCallEventTo(this.runningType, 1, param, 170486);
            return param.callId;
        }

        // A system phone call off hook also fails the call with 170486, reported through the
        // requested running type.
        if (isCallHeldBySystem()) {
            Logger2.error(TAG, "call busy [ isHoldSystemCall %b ]", isCallHeldBySystem());
            dispatchCallEventTo(callRuningType, 1, param, 170486);
            return param.callId;
        }

        // prepareCallEntry resets the old entry, which param then replaces. From here on, param
        // and callEntry are the same object, so the returned param.callId becomes the native id
        // assigned below.
        prepareCallEntry();

        callEntry = param;
        if (Math.abs(System.currentTimeMillis() - callEntry.timestamp) <= 2000) {
            dispatchBusyEvent(callEntry, 170020);
            return param.callId;
        }
        callEntry.timestamp = System.currentTimeMillis();
        if (callType == ECVoIPCallManager.CallType.VIDEO) {
            updateVideoView();
        }
        UserInfoCache.prepare();

        // runningType must be set before addOutgoingCallId, which refuses ids while the service is
        // idle.
        runningType = callRuningType;
        disableAudioRoute();
        enableAudioRoute();

        callEntry.callId = nativeMakeCall(callEntry);
        Logger2.info(TAG, "makeCallByRunningType callId %s , runningType %s", callEntry.callId, runningType.getDescription());
        // An empty native id means the call was not placed; the busy event carries 170015 and
        // runningType is set back to idle.
        if (DeviceCapability.isEmpty(callEntry.callId)) {
            RunningType type = runningType;
            runningType = RunningType.RUNNING_TYPE_NONE;
            dispatchCallEventTo(type, 1, callEntry, 170015);
            return param.callId;
        }

        // A successful dial cancels any timeoutTask still pending from an earlier releaseCall.
        if (ContextHolder.getHandler() != null) {
            ContextHolder.getHandler().removeCallbacks(timeoutTask);
        }
        addOutgoingCallId(callEntry.callId);
        Logger2.debug(TAG, "makeCallByRunningType success , callId : %s , runningType %s", callEntry.callId, runningType.getDescription());

        return param.callId;
    }

    /**
     * Reports a failure (event 1) with the given reason under the current running type.
     */
    private boolean dispatchBusyEvent(CallEntry entry, int callbackStatus) {
        return dispatchCallEventTo(null, 1, entry, callbackStatus);
    }

    private boolean dispatchCallEvent(RunningType type, int event, int reason) {
        return dispatchCallEventTo(type, event, callEntry, reason);
    }

    /**
     * Offers the event to the pretreatment callback first, using a mapped code: 1 becomes 5, 7
     * becomes 6, 10 becomes 2, 3 and 4 stay the same, and anything else becomes -1. If the
     * callback does not take the event, it continues only when the effective type (the argument,
     * or else the field) is RUNNING_TYPE_VoIP.
     */
    private boolean dispatchCallEventTo(RunningType one, int event, CallEntry entry, int reason) {
        if (pretreatmentCallback != null) {
            int e = -1;
            PretreatmentCallback preCallback = pretreatmentCallback;
            // map the call event to the pretreatment event code
            switch (event) {
                case 1:
                    e = 5;
                    break;
                case 7:
                    e = 6;
                    break;
                case 10:
                    e = 2;
                    break;
                case 3:
                    e = 3;
                    break;
                case 4:
                    e = 4;
                    break;
            }


            // A true result consumes the event: no tones change and the CallListener hears
            // nothing.
            boolean result = preCallback.onPretreatmentEvent(e, reason);

            if (result) {
                Logger2.debug(TAG, "dispatch call event for meeting .");
                return true;
            }
        }

        RunningType runningType = one == null ? this.runningType : one;
        // For example, a release during a chat room session returns false here, so no tone
        // handling and no listener call follow.
        if (runningType != RunningType.RUNNING_TYPE_VoIP) {
            Logger2.debug(TAG, "dispatch call event fail type %s .", runningType);
            return false;
        }

        // DIRECT calls skip tone handling but are still reported to the listener.
        if (entry != null && entry.callType != ECVoIPCallManager.CallType.DIRECT) {
            dispatchCallState(entry, event, reason);
        }

        if (callback != null) {
            CallEvents events = new CallEvents();
            if (entry != null) {
                events.setCaller(entry.caller);
                events.setCallId(entry.callId);
                events.setCalled(entry.callee);
                events.setCallType(entry.callType);
                events.setDirect(entry.incoming ? ECVoIPCallManager.ECCallDirect.EC_INCOMING
                        : ECVoIPCallManager.ECCallDirect.EC_OUTGOING);
            }
            // Events 2 and 3 both report alerting. Unknown events log an error and still send a
            // report, with a null state.
            ECVoIPCallManager.ECCallState state;
            switch (event) {
                case 10:
                    state = ECVoIPCallManager.ECCallState.ECCALL_PROCEEDING;
                    break;
                case 1:
                    state = ECVoIPCallManager.ECCallState.ECCALL_FAILED;
                    break;
                case 2:
                case 3:
                    state = ECVoIPCallManager.ECCallState.ECCALL_ALERTING;
                    break;
                case 4:
                    state = ECVoIPCallManager.ECCallState.ECCALL_ANSWERED;
                    break;
                case 5:
                    state = ECVoIPCallManager.ECCallState.ECCALL_PAUSED;
                    break;
                case 6:
                    state = ECVoIPCallManager.ECCallState.ECCALL_PAUSED_BY_REMOTE;
                    break;
                case 7:
                    state = ECVoIPCallManager.ECCallState.ECCALL_RELEASED;
                    break;
                default:
                    Logger2.error(TAG, "handle callState error , event %d", event);
                    state = null;
                    break;
            }
            events.setState(state);
            events.setReason(reason);
            callback.onCallEvent(events);
        }
        Logger2.debug(TAG, "dispatch call event for voip . ，" +
                " mCallback %s ", callback);
        return true;
    }

    /**
     * Needs a caller and a callId on callEntry. Only a delivered notification starts the looping
     * incoming tone and returns true, which lets the incoming handler go on to track the id.
     */
    private boolean dispatchIncomingCall(final String[] remote) {
        CallEntry entry = callEntry;
        boolean fine = false;
        if (entry != null && !DeviceCapability.isEmpty(entry.caller)
                && !DeviceCapability.isEmpty(entry.callId)) {

            // Read again on each call, so a PendingIntent registered after create is used.
            callIntent = ContextHolder.getCallPendingIntent();
            Intent intent = new Intent();
            intent.putExtra("com.ccp.phone.call_type", callEntry.callType);
            intent.putExtra("com.ccp.phone.callId", callEntry.callId);
            intent.putExtra("com.ccp.phone.caller", callEntry.caller);

            if (remote != null) {
                intent.putExtra("com.ccp.phone.remote", remote);
                Logger2.info(TAG, " get remote caller params: %s", DeviceCapability.join(remote, ","));
            }
            // Without a PendingIntent, the same extras go out as a broadcast that only receivers
            // holding INCOMING_CALL_PERMISSION can get.
            if (callIntent == null) {
                Logger2.error(TAG, "Call PendingIntent null , then send broadcast.");
                Context context = this.context;
                if (context != null) {
                    Intent sendIntent = new Intent(SdkNotifier.ACTION_INCOMING_CALL);
                    sendIntent.putExtras(intent);
                    sendIntent.putExtra("sdk_notify_option_type", 1);
                    context.sendBroadcast(sendIntent, INCOMING_CALL_PERMISSION);
                    fine = true;
                } else {
                    Logger2.error(TAG, "context null , then ignore.");
                }
            } else {
                try {
                    // A cancelled PendingIntent leaves fine false, so onVoIPServiceCallback resets
                    // runningType and stops handling the call.
                    callIntent.send(context, 0, intent);
                    fine = true;
                } catch (PendingIntent.CanceledException e) {
                    Logger2.printStackTrace(TAG, e, "got an PendingIntent.CanceledException");
                }
            }

            if (fine) {
                dispatchCallState(callEntry, 2, 200);
            }

            return fine;
        }

        if (callEntry != null) {
            Logger2.debug(TAG, "dispatch incoming call error caller %s , callId %s ", callEntry.caller, callEntry.callId);
        } else {
            Logger2.debug(TAG, "dispatch incoming call error caller null , callId null ");
        }

        return false;
    }

    /**
     * Generate outgoing call id
     *
     * @param call CallEntry call
     * @return String dialout call id
     */
    private String nativeMakeCall(CallEntry call) {
        // The type goes as the CallType ordinal. The callee is passed as given, and the
        // nil-substituted copy is only logged. makeCallWithType treats an empty result as a failed
        // dial.
        int callType = call.callType.ordinal();
        String called = DeviceCapability.nullAsNil(call.callee);
        Logger2.debug(TAG, "nativeMakeCall callType %d , called %s", callType, called);
        return IVoIPNative.makeCall(callType, call.callee);
    }

    /**
     * Plays or stops the call tones for the given call event.
     */
    private void dispatchCallState(CallEntry call, int event, int reason) {
        // Maps events to tones. Answered (4) and released (7) stop them, 3 plays ring-back and 2
        // loops the incoming tone. Failure (1) stops the tones and then, only for reasons 175486
        // or 175603, plays the busy tone.
        if (event == 4 || event == 7) {
            stopMediaEngine();
            return;
        }
        if (event == 3) {
            if (tonePlayer != null) {
                tonePlayer.play(TonePlayer.ToneType.RING_BACK, 100L, 0);
            }
            return;
        }
        if (event == 2) {
            if (tonePlayer != null) {
                tonePlayer.loop = true;
                tonePlayer.play(TonePlayer.ToneType.INCOMING, 100L, 3);
            }
            return;
        }
        if (event == 1) {
            stopMediaEngine();
            if (reason == 175486 || reason == 175603) {
                // runningType is set back to VoIP so the service stays busy while the busy tone
                // plays. The completion listener gets this service and the call, and if the tone
                // cannot start the call is released at once.
                runningType = RunningType.RUNNING_TYPE_VoIP;
                tonePlayer.setOnCompletionListener(new BusyToneCompletionListener(this, call));
                AudioRouter.setSpeakerphoneOn(AudioRouter.isSpeakerphoneOn());
                if (!tonePlayer.play(TonePlayer.ToneType.BUSY, 0L, 0) && call != null) {
                    onCallReleased(call.callId);
                }
            }
        }
    }

    /**
     * The first argument sets localVideoEnabled and the second sets remoteVideoEnabled; the view
     * is rebound right away.
     */
    public final void setVideoEnabled(boolean audioEnabled, boolean videoEnabled) {
        this.localVideoEnabled = audioEnabled;
        this.remoteVideoEnabled = videoEnabled;
        updateVideoView();
    }


    /**
     * Called from native under the signature registered in create. event selects the handling, and
     * _callId, _message and state carry the event-specific data read below. Event codes without a
     * case are only logged.
     */
    public void onVoIPServiceCallback(int event, String _callId, String _message, int state) {

        Logger2.debug(TAG, "CallService :: event %d ," +
                        "id %s ,message %s ,state %d ",
                event, DeviceCapability.nullAsNil(_callId), DeviceCapability.nullAsNil(_message), state);

        switch (event) {

            case 1: {
                // SDK host state idle
                syncRunningType();
                // runningType is set to idle even when the failure id does not match the tracked
                // call. A matching failure is reported under the type held before.
                RunningType last = this.runningType;
                this.runningType = RunningType.RUNNING_TYPE_NONE;
                if (callEntry == null
                        || _callId == null || !_callId.equals(callEntry.callId)) {
                    Logger2.error(TAG, "Could not handle call fail event , current call id %s fail id %s ",
                            callEntry == null ? "" : callEntry.callId, _callId);
                    return;
                }
                Logger2.debug(TAG, "dispatchMakeCallFailed callId %s ,reason %d ", _callId, state);
                dispatchCallEvent(last, 1, state);

                break;
            }

            case 2:
            case 9:
                // Incoming Call
                ECVoIPCallManager.CallType callType = 9 == event ? ECVoIPCallManager.CallType.VIDEO
                        : ECVoIPCallManager.CallType.VOICE;
                // Remote caller details come from UserInfoCache as one string split on ';' and are
                // attached to the incoming notification.
                String[] incomingRemote = DeviceCapability.split(UserInfoCache.getRemoteInfo(), ";");
                if (DeviceCapability.isEmpty(_callId) || DeviceCapability.isEmpty(_message)) {
                    Logger2.info(TAG, "onIncomingCallReceived :: error callType %s or callId %s or caller %s empty , then ignore the call request",
                            callType.name(), _callId, _message);
                    return;
                }

                Logger2.info(TAG, "onIncomingCallReceived :: callType %s , callId %s , caller %s", callType.name(), _callId, _message);
                // A busy rejection goes out with 170486, which rejectCall turns into 175603.
                if (isCallBusy()) {
                    rejectCall(_callId, 170486);
                    return;
                }
                // Determine the state of the call, Is there a phone calling
                if (isCallHeldBySystem()) {
                    Logger2.error(TAG, "call busy ,[isHoldSystemCall %B ]", isCallHeldBySystem());
                    rejectCall(_callId, 170486);
                    return;
                }

                prepareCallEntry();

                // For incoming events, _message carries the caller account.
                callEntry.caller = _message;
                callEntry.callType = callType;
                callEntry.callId = _callId;
                callEntry.incoming = true;

                // The notification is sent before the id is tracked. If either step fails, the
                // service goes back to idle and the call gets no further handling here.
                boolean dispatch = dispatchIncomingCall(incomingRemote);
                if (!dispatch) {
                    this.runningType = RunningType.RUNNING_TYPE_NONE;
                    Logger2.debug(TAG, "handle incoming call error , runningType %s", runningType.getDescription());
                    removeCallId(_callId);
                    return;
                }
                dispatch = addIncomingCallId(_callId);
                if (!dispatch) {
                    this.runningType = RunningType.RUNNING_TYPE_NONE;
                    Logger2.debug(TAG, "handle incoming call error , runningType %s", runningType.getDescription());
                    removeCallId(_callId);
                    return;
                }

                // runningType is set to VoIP only after notification and tracking succeed, so a
                // failed incoming call never marks the service busy.
                IVoIPNative.enableRingBackTone(callEntry.callId);
                this.runningType = RunningType.RUNNING_TYPE_VoIP;
                Logger2.debug(TAG, "handle incoming call success , runningType %s", runningType.getDescription());
                break;
            case 3:
            case 4:
            case 5:
            case 10: {
                // Events 3, 4, 5 and 10 go out with reason 200 under the current type. For
                // example, 4 becomes ECCALL_ANSWERED and stops the tones.
                dispatchCallEvent(runningType, event, 200);
                break;
            }

            case 7: {
                onCallReleased(_callId);
                break;
            }

            case 11:
            case 12: {
                boolean isRequest = event == 11;
                if (callback == null) {
                    Logger2.error(TAG, "notify switch media type error callback null ");
                    return;
                }
                // state 1 means video and any other value means voice; the listener receives the
                // type's name as a string.
                ECVoIPCallManager.CallType type = state == 1 ? ECVoIPCallManager.CallType.VIDEO
                        : ECVoIPCallManager.CallType.VOICE;
                if (isRequest) {
                    callback.onMediaTypeSwitchRequest(_callId, type.name());
                } else {
                    callback.onMediaTypeSwitchResponse(_callId, type.name());
                }

                Logger2.debug(TAG, "notify switch media type request %b , callid %s , callType %s",
                        isRequest, _callId, type);
                break;
            }
            case 14: {
                // _message holds the remote event number, or -1 when it does not parse; state is
                // forwarded as the flag.
                int remoteEvent = DeviceCapability.parseInt(_message, -1);
                if (callback == null) {
                    Logger2.error(TAG, "notify remote error , callback null");
                    return;
                }
                callback.onRemoteEvent(remoteEvent, state);
                break;
            }

            case 15: {
                // The DTMF digit arrives as its character code in state; for example, 49 becomes
                // '1'.
                char dtmf = (char) state;
                if (callback != null) {
                    callback.onDtmfReceived(_callId, dtmf);
                }
                break;
            }
            case 16: {
                VideoRatio ratio = MessageParser.parseVideoRatio(_message);
                if (_callId == null || ratio == null) {
                    Logger2.error(TAG, "Ratio change error callId %s , ratio %s ", _callId, _message);
                    return;
                }

                // video conference video ratio change
                ratio.setCallId(_callId);
                // Meeting ratios go only to the pretreatment callback and never to the
                // CallListener, even when the callback declines them.
                if (ratio.isMeeting()) {
                    boolean vrc = pretreatmentCallback != null && pretreatmentCallback.onPretreatmentRatio(ratio);
                    if (!vrc) {
                        Logger2.error(TAG, "dispatch video ratio error , mOnPretreatmentCallEvent %s", pretreatmentCallback);
                    }

                    return;
                }

                // A ratio without an account is given the remote party of the tracked call.
                if (callEntry != null && DeviceCapability.isEmpty(ratio.getAccount())) {
                    ratio.setAccount(callEntry.incoming ? callEntry.caller : callEntry.callee);
                }

                if (callback == null) {
                    Logger2.error(TAG, "notify Ratio change error callback null ");
                    return;
                }

                callback.onVideoRatioChanged(ratio);
                Logger2.debug(TAG, "notify Ratio change success callid %s ", ratio.getCallId());
                break;
            }
        }
    }


    /**
     * Mutable record of the tracked call; the service reads and writes its fields directly.
     */
    public final class CallEntry {

        public ECVoIPCallManager.CallType callType;

        public String caller;

        public String callee;

        public String callId;

        public long timestamp;

        public boolean incoming = false;

        /**
         * Sets the entry back to an outgoing voice call with no parties and no id; timestamp is
         * left unchanged.
         */
        public final void reset() {
            this.incoming = false;
            this.callType = ECVoIPCallManager.CallType.VOICE;
            this.caller = null;
            this.callee = null;
            this.callId = null;
        }

    }


    /**
     * Lets another component intercept call events and video ratios before this service handles
     * them; returning true from either method consumes the item.
     */
    public interface PretreatmentCallback {

        /**
         * 为处理底层video Ratio 信息之前的处理
         */
        boolean onPretreatmentRatio(VideoRatio videoRatio);

        /**
         * 预处理事件CallState
         */
        boolean onPretreatmentEvent(int event, int reason);

        /**
         * Read by syncRunningType to replace the service's runningType.
         */
        RunningType getPretreatmentRunningType();

    }
}
