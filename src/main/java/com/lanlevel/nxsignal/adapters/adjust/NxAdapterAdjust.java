/*
 * Sends SDK events to the Adjust library. setup reads the manifest meta-data once, picks the
 * sandbox or production environment from a boolean flag and builds an AdjustConfig from the
 * meta-data key. start then passes that config to Adjust.onCreate, so setup must run first.
 * sendEvent maps an event type through TOKEN_KEYS to a meta-data key and tracks a bare AdjustEvent
 * only when that key holds a token; every other event is logged and skipped. A second entry point
 * takes a token and a map directly and attaches each entry as a callback parameter.
 */
package com.lanlevel.nxsignal.adapters.adjust;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.lanlevel.nxsignal.adapters.NxAdapter;
import com.lanlevel.nxsignal.config.JsonKeys;
import com.lanlevel.nxsignal.event.NxEvent;
import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.utils.NxUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Forwards events to Adjust. NxActivityManager loads it by name when the manifest meta-data enables
 * Adjust and gives its key. An event is tracked when the meta-data gives a token for its type.
 */
public class NxAdapterAdjust implements NxAdapter {

    private static final String TAG = "NxAdapterAdjust";

    // Event type to the meta-data key of its Adjust token
    private static final Map<String, String> TOKEN_KEYS = new HashMap<>();

    static {
        // Only the types put here can reach Adjust through sendEvent; any other type gets a null
        // tokenKey and is skipped.
        TOKEN_KEYS.put(JsonKeys.EVENT_FUNNEL_FTUE_START, JsonKeys.ADAPTER_ADJUST_EVENT_TOKEN_NAME_TUTORIAL_START);
        TOKEN_KEYS.put(JsonKeys.EVENT_FUNNEL_FTUE_END, JsonKeys.ADAPTER_ADJUST_EVENT_TOKEN_NAME_TUTORIAL_COMPLETE);
        TOKEN_KEYS.put(JsonKeys.EVENT_NAME_ECON_SOURCE, JsonKeys.ADAPTER_ADJUST_EVENT_TOKEN_NAME_ECON_SOURCE);
        TOKEN_KEYS.put(JsonKeys.EVENT_NAME_ECON_SINK, JsonKeys.ADAPTER_ADJUST_EVENT_TOKEN_NAME_ECON_SINK);
        TOKEN_KEYS.put(JsonKeys.EVENT_NAME_REVENUE, JsonKeys.ADAPTER_ADJUST_EVENT_TOKEN_NAME_CUSTOM_REVENUE);
    }

    /**
     * Set in setup and read by sendEvent for each event; it stays null until setup runs.
     */
    private Bundle metadata;
    private AdjustConfig adjustConfig;

    @Override
    public void setup(Activity mainActivity) {
        metadata = NxUtils.getMetadata(mainActivity);
        // Bundle.getBoolean gives false when the flag is absent, so production is the default
        // environment.
        String environment = metadata.getBoolean(JsonKeys.ADAPTER_ADJUST_SANDBOX)
                ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        adjustConfig = new AdjustConfig(mainActivity, metadata.getString(JsonKeys.ADAPTER_ADJUST_KEY), environment);
    }

    @Override
    public void start() {
        // Uses the config built in setup; if setup has not run, adjustConfig is still null here.
        Adjust.onCreate(adjustConfig);
    }

    @Override
    public void sendEvent(NxEvent event) {
        String tokenKey = TOKEN_KEYS.get(event.getType());
        // Two kinds of miss end the same way: a type with no mapped key, and a mapped key that the
        // meta-data lacks, both leave the token null. For example, a revenue event whose custom
        // revenue token is missing from the manifest is logged and dropped.
        String token = tokenKey == null ? null : metadata.getString(tokenKey);
        if (token == null) {
            NxLogger.verbose(TAG, "[sendEvent] No Adjust token for event of type %s", event.getType());
            return;
        }
        Adjust.trackEvent(new AdjustEvent(token));
    }

    // Called by NxActivityManager through reflection
    public void sendAdjustEventWithCallbackValues(String token, Map values) {
        AdjustEvent adjustEvent = new AdjustEvent(token);
        // values is a raw Map, so each entry arrives as an Object and is cast; String.valueOf
        // turns a null key or value into the text "null".
        for (Object entry : values.entrySet()) {
            Map.Entry<?, ?> value = (Map.Entry<?, ?>) entry;
            adjustEvent.addCallbackParameter(String.valueOf(value.getKey()), String.valueOf(value.getValue()));
        }
        Adjust.trackEvent(adjustEvent);
    }

    // Hands an install referrer broadcast to Adjust
    @Override
    public void onReceive(Context context, Intent intent) {
        // getStringExtra gives null when the intent has no referrer extra, and that null is passed
        // on to Adjust as is.
        Adjust.setReferrer(intent.getStringExtra("referrer"), context);
    }
}
