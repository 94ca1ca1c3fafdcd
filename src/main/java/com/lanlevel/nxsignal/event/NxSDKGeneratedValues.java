/*
 * Keeps the values the SDK merges into events in one lazily created instance. Every accessor is
 * synchronized, so callers on different threads see a consistent state. getParameters builds a
 * fresh map on each call: four fixed entries for SDK version, platform, device model and maker,
 * plus the NPSN and developer player id once they are stored. The session id and last-event
 * timestamp are plain doubles that start at zero and are read and replaced by whatever builds the
 * events.
 */
package com.lanlevel.nxsignal.event;

import android.os.Build;

import com.lanlevel.nxsignal.config.JsonKeys;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton holding the values the SDK adds to every event: its own and the device's,
 * plus the stored NPSN and developer player id once set. Also keeps the session id and the
 * timestamp of the last created event.
 */
public class NxSDKGeneratedValues {

    private static NxSDKGeneratedValues sharedInstance = null;

    private String npsn;
    private String developerPlayerId;
    private double sessionId = 0;
    private double lastEventSentTimestamp = 0;

    private NxSDKGeneratedValues() {
    }

    public static synchronized NxSDKGeneratedValues getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NxSDKGeneratedValues();
        }
        return sharedInstance;
    }

    public synchronized void storeNPSN(String npsn) {
        this.npsn = npsn;
    }

    public synchronized void storeDeveloperPlayerId(String developerPlayerId) {
        this.developerPlayerId = developerPlayerId;
    }

    public synchronized double getSessionId() {
        return sessionId;
    }

    public synchronized void storeSessionId(double sessionId) {
        this.sessionId = sessionId;
    }

    public synchronized double getLastEventSentTimestamp() {
        return lastEventSentTimestamp;
    }

    public synchronized void storeLastEventSentTimestamp(double lastEventSentTimestamp) {
        this.lastEventSentTimestamp = lastEventSentTimestamp;
    }

    /**
     * A new HashMap on each call, so callers can add to it or change it without touching the
     * stored fields.
     */
    public synchronized Map<String, Object> getParameters() {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put(JsonKeys.COMMON_PARAMETER_SDK_VERSION, JsonKeys.SDK_VERSION);
        parameters.put(JsonKeys.COMMON_PARAMETER_OS_PLATFORM, "android");
        parameters.put(JsonKeys.COMMON_PARAMETER_DEVICE_MODEL, Build.MODEL);
        parameters.put(JsonKeys.COMMON_PARAMETER_DEVICE_MAKE, Build.MANUFACTURER);
        // A null field is left out instead of being put as null. The key is absent until storeNPSN
        // gives it a value, and storing null again removes it from later maps.
        if (npsn != null) {
            parameters.put(JsonKeys.COMMON_PARAMETER_NPSN, npsn);
        }
        if (developerPlayerId != null) {
            parameters.put(JsonKeys.COMMON_PARAMETER_DEVELOPER_PLAYER_ID, developerPlayerId);
        }
        return parameters;
    }
}
