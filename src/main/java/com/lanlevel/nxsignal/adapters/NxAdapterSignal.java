package com.lanlevel.nxsignal.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanlevel.nxsignal.NxActivityManager;
import com.lanlevel.nxsignal.config.JsonKeys;
import com.lanlevel.nxsignal.config.NxConfiguration;
import com.lanlevel.nxsignal.config.NxConfigurationManager;
import com.lanlevel.nxsignal.event.NxEvent;
import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.utils.NxUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends events in batches to the analytics server. Each event's parameters stay pending until one
 * of the configuration's trigger events arrives or the pending count reaches the flush threshold;
 * then they are POSTed as JSON arrays of at most max_events_per_batch_send events, with the API key
 * in a header, to the options' server URL when set, else to the api_server_url entry for the
 * environment. Sent events are dropped; events whose send failed stay pending for the next send.
 * Events arrive on the activity manager's serial queue, so the pending list needs no lock.
 */
public class NxAdapterSignal implements NxAdapter {

    private static final String TAG = "NxAdapterSignal";
    private static final String ADAPTER_IDENTIFIER = "nxsignal";
    private static final String API_KEY_HEADER = "X-API-Key";

    private final List<JSONObject> pendingEvents = new ArrayList<>();
    private final List<String> triggerEvents = new ArrayList<>();
    private NxConfiguration configuration;
    private int flushThreshold;
    private int maxEventsPerBatchSend;

    @Override
    public void setup(Activity mainActivity) {
        // Everything this adapter needs comes from the configuration when it starts.
    }

    @Override
    public void start() {
        configuration = NxConfigurationManager.getInstance().getConfiguration();
        if (configuration == null) {
            NxLogger.error(TAG, "[start] No configuration. Events won't be sent.");
            return;
        }
        JSONObject data = configuration.getAdapterData(ADAPTER_IDENTIFIER);
        JSONObject triggers = data.optJSONObject(JsonKeys.ANALYTICS_EVENT_PROCESSING_TRIGGERS);
        maxEventsPerBatchSend = data.optInt(JsonKeys.ANALYTICS_MAX_EVENTS_PER_BATCH_SEND);
        flushThreshold = triggers.optInt(JsonKeys.ANALYTICS_NUMBER_OF_EVENTS_IN_QUEUE_FLUSH_THRESHOLD);
        JSONArray triggerEventNames = triggers.optJSONArray(JsonKeys.ANALYTICS_TRIGGER_EVENTS);
        triggerEvents.clear();
        for (int i = 0; i < triggerEventNames.length(); i++) {
            triggerEvents.add(triggerEventNames.optString(i));
        }
    }

    @Override
    public void sendEvent(NxEvent event) {
        if (configuration == null) {
            NxLogger.error(TAG, "[sendEvent] No configuration. Event of type %s is dropped.", event.getType());
            return;
        }
        pendingEvents.add(new JSONObject(event.getParameters()));
        if (triggerEvents.contains(event.getType()) || pendingEvents.size() >= flushThreshold) {
            sendPendingEvents();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    private void sendPendingEvents() {
        String url = NxActivityManager.getInstance().getOptions().getServerUrl();
        if (NxUtils.isNullOrEmptyString(url)) {
            url = configuration.getApiServerUrl(NxActivityManager.getInstance().getEnvironment());
        }
        while (!pendingEvents.isEmpty()) {
            List<JSONObject> batch = pendingEvents.subList(0, Math.min(maxEventsPerBatchSend, pendingEvents.size()));
            if (!post(url, new JSONArray(batch).toString())) {
                return;
            }
            batch.clear();
        }
    }

    private boolean post(String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty(API_KEY_HEADER, NxActivityManager.getInstance().getApiKey());
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int responseCode = connection.getResponseCode();
            connection.disconnect();
            if (responseCode / 100 == 2) {
                NxLogger.verbose(TAG, "[post] Events sent to %s", url);
                return true;
            }
            NxLogger.error(TAG, "[post] Server answered %d. Events are kept for the next send.", responseCode);
        } catch (IOException e) {
            NxLogger.error(TAG, "[post] Failed to send events. They are kept for the next send. %s", e.getMessage());
        }
        return false;
    }
}
