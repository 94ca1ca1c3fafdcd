/*
 * Builds analytics event objects. createEvent sanitizes the name and starts a new session id when
 * more than 300 seconds have passed since the last event. It then merges parameters in a fixed
 * order (SDK-generated values, mandatory fields, the overwrite map, non-null event-specific
 * values, then event_id) and records the event time back into NxSDKGeneratedValues. setup must be
 * given an Activity before createEvent runs, because the online check reaches the system
 * connectivity service through it.
 */
package com.lanlevel.nxsignal.event;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.utils.NxUtils;

import java.util.HashMap;
import java.util.Map;

public class NxEventManager {
    private static final String TAG = "NxEventManager";
    private static final long IDLE_TIME_FOR_SESSION_ID_CHANGE_SECONDS = 300; //5 minutes
    private static final int EVENT_PRIORITY_DEFAULT = 1;
    private static NxEventManager sharedInstance = null;
    /**
     * The last millisecond reading returned by getTimestamp, kept so that a repeated reading can
     * be nudged forward.
     */
    private double lastTimeStamp = 0;
    private Activity mainActivity;

    private NxEventManager () {

    }

    public static synchronized NxEventManager getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NxEventManager();
        }

        return sharedInstance;
    }

    public void setup(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Returns null when the sanitized name is null or empty; for example, "_f" becomes "" and is
     * rejected. overwriteParameters and eventSpecificParameters must be non-null because both are
     * merged below.
     */
    public NxEvent createEvent(String pType, Map<String, Object> overwriteParameters, Map<String, Object> eventSpecificParameters, Map<String, Object> extras) {
        NxLogger.verbose(TAG, "[createEvent] Event name : %s", pType);
        String type = sanitizeEventName(pType);
        if (NxUtils.isNullOrEmptyString(type)) {
            NxLogger.error(TAG, "[createEvent] Event name is null or empty! Cannot create the event...");
            return null;
        }

        //retrieve sdkGeneratedValues
        double currentSessionId = NxSDKGeneratedValues.getInstance().getSessionId();
        double lastEventSentTimestamp = NxSDKGeneratedValues.getInstance().getLastEventSentTimestamp();
        double currentTimestamp = getTimestamp();

        //check if it is time to change session id
        if (((currentTimestamp - lastEventSentTimestamp) > IDLE_TIME_FOR_SESSION_ID_CHANGE_SECONDS)) {
            NxLogger.verbose(TAG, "[createEvent] 5 minutes have passed, updating session id.");
            currentSessionId = currentTimestamp;
            NxSDKGeneratedValues.getInstance().storeSessionId(currentSessionId);
        }

        Map<String, Object> parameters = new HashMap<>();
        //copy over sdk generated values
        parameters.putAll(NxSDKGeneratedValues.getInstance().getParameters());
        //populate mandatory parameters
        parameters.put("event_name", type);
        parameters.put("session_id", currentSessionId);
        parameters.put("app_ts", currentTimestamp);
        parameters.put("batch_offline", !isOnline());
        //overwrite necessary parameters
        parameters.putAll(overwriteParameters);

        //add event specific parameters
        for (Map.Entry<String, Object> pair : eventSpecificParameters.entrySet()) {
            // A null value is skipped, and any earlier value under that key is left in place.
            if (pair.getValue() == null) {
                NxLogger.warn(TAG, "[createEvent] The value for the event specific parameter %s is null, and the parameter will be ignored.", pair.getKey());
            } else {
                parameters.put(pair.getKey(), pair.getValue());
                NxLogger.verbose(TAG, "[createEvent] Event specific parameter %s added. Value is %s.", pair.getKey(), pair.getValue().toString());
            }
        }

        int eventPriority = EVENT_PRIORITY_DEFAULT;

        //now for event_id
        String eventId = NxUtils.generateUUID();
        // Added last, so no caller map can override the event id.
        parameters.put("event_id", eventId);

        NxEvent event = new NxEvent(type, eventPriority, parameters, extras);
        // This time becomes the idle reference for the session check in the next createEvent call.
        NxSDKGeneratedValues.getInstance().storeLastEventSentTimestamp(currentTimestamp);

        return event;
    }

    private double getTimestamp()
    {
        double time = System.currentTimeMillis();
        // Two readings in the same millisecond are told apart by adding 1 ms. For example, 5000
        // twice gives 5000 and then 5001, returned as 5.0 and 5.001 seconds.
        if (time == lastTimeStamp)
        {
            time++;
        }
        lastTimeStamp = time;
        return time / 1000;
    }

    /**
     * Utility method to get network connection status
     *
     * @return true if an active network is connected
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) mainActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // When there is no active network, the device counts as offline, so batch_offline is true.
        return ni != null ? ni.isConnected() : false;
    }

    private String sanitizeEventName(String eventName) {
        String result = eventName;
        if (result != null) {
            // Only one trailing "_f" is removed; for example, "level_up_f" becomes "level_up" and
            // "a_f_f" becomes "a_f".
            if (result.endsWith("_f")) {
                result = result.substring(0, (result.length() - 2));
                NxLogger.warn(TAG, "[sanitizeEventName] Event name has been sanitized : %s -> %s", eventName, result);
            }
        }

        return result;
    }

}
