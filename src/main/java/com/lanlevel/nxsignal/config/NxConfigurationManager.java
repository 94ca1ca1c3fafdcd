/*
 * Builds and holds the single analytics configuration for the SDK. setup takes the app id and
 * partner id from the JSON string in the options, falls back to the option fields, and as a last
 * resort generates the partner id from the game id. It then assembles a full configuration JSON
 * with fixed defaults and two adapter entries, wraps it in NxConfiguration, and keeps it only if
 * it validates. getConfiguration and isReady report that result, so they return null and false
 * until a setup call has produced a valid configuration.
 */
package com.lanlevel.nxsignal.config;

import com.lanlevel.nxsignal.NxSignalOptions;
import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.utils.NxUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NxConfigurationManager {

    private static final String TAG = "NxConfigurationManager";
    /**
     * Written into the config_version field of every configuration built by setup.
     */
    private static final String CONFIG_VERSION = "0.0.0.0";
    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls still
     * share one instance.
     */
    private static NxConfigurationManager sharedInstance = null;

    private NxConfiguration configuration = null;
    /**
     * Set at the end of each setup call to whether a configuration is held at that point.
     */
    private boolean isReady = false;

    private NxConfigurationManager() {
        configuration = null;
    }

    public static synchronized NxConfigurationManager getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NxConfigurationManager();
        }
        return sharedInstance;
    }

    public void setup(NxSignalOptions signalOptions) {
        String gameId = null;
        String partnerId = null;

        // Only app_id and partner_id are read from the passed-in JSON, and every other setting is
        // rebuilt below with defaults. For example,
        // {"analytics_configuration":{"app_id":"g1","partner_id":"p1"}} gives gameId g1 and
        // partnerId p1.
        String configString = signalOptions.getConfig();
        if (NxUtils.isNullOrEmptyString(configString)) {
            NxLogger.info(TAG, "[setup] no config passed-in. Config will be created programmatically");
        } else {
            NxLogger.info(TAG, "[setup] use the passed-in config");
            try {
                JSONObject configJson = new JSONObject(configString);
                JSONObject analyticsConfiguration = configJson.getJSONObject("analytics_configuration");
                gameId = (String) analyticsConfiguration.get("app_id");
                partnerId = (String) analyticsConfiguration.get("partner_id");
            } catch (JSONException | ClassCastException e) {
                NxLogger.error(TAG, "[setup] Failed to convert passed-in config to JSONObject. %s", e.getMessage());
            }
        }

        // The game id from the options is used only when the JSON supplied none.
        if (NxUtils.isNullOrEmptyString(gameId)) {
            if (!NxUtils.isNullOrEmptyString(signalOptions.getGame_id())) {
                gameId = signalOptions.getGame_id();
            }
        }

        // The partner id is resolved in order from the JSON, then the options, then generated from
        // gameId, so a game id alone is enough to build a configuration.
        if (!NxUtils.isNullOrEmptyString(gameId)) {
            //If partner id is not retrieved
            if (NxUtils.isNullOrEmptyString(partnerId)) {
                //try to retrieve from options
                if (!NxUtils.isNullOrEmptyString(signalOptions.getPartner_id())) {
                    partnerId = signalOptions.getPartner_id();
                }

                //if partner id is still not found, generate one
                if (NxUtils.isNullOrEmptyString(partnerId)) {
                    partnerId = NxUtils.createPartnerIdForAppId(gameId);
                }
            }

            try {
                JSONObject configJson = new JSONObject();

                JSONObject analyticsConfigurationJson = new JSONObject();
                analyticsConfigurationJson.put("partner_id", partnerId);
                analyticsConfigurationJson.put("app_id", gameId);
                analyticsConfigurationJson.put("error_event_channel_enabled", true);
                // 1024 * 10 gives a max_log_size of 10240.
                analyticsConfigurationJson.put("max_log_size", 1024 * 10);
                analyticsConfigurationJson.put("remote_logging", false);
                analyticsConfigurationJson.put("config_version", CONFIG_VERSION);
                configJson.put("analytics_configuration", analyticsConfigurationJson);

                JSONObject apiServerUrls = new JSONObject();
                // Both endpoints embed gameId as a path segment and end with a slash.
                String apiUrlProd = "https://api.analytics.vendor.example/v1/" + gameId + "/";
                String apiUrlDev = "https://api-dev.analytics.vendor.example/v1/" + gameId + "/";
                apiServerUrls.put("prod", apiUrlProd);
                apiServerUrls.put("dev", apiUrlDev);
                analyticsConfigurationJson.put("api_server_url", apiServerUrls);

                JSONObject nxSignalAdapterJSON = new JSONObject();
                nxSignalAdapterJSON.put("adapter_identifier", "nxsignal");
                nxSignalAdapterJSON.put("enabled", true);
                // The log level from the options is shared by both adapter entries.
                nxSignalAdapterJSON.put("logging_level", signalOptions.getLogLevel());

                {
                    JSONObject dataJSON = new JSONObject();
                    dataJSON.put("high_priority_threshold", 10);
                    // Fixed batching defaults, with compression turned off.
                    dataJSON.put("batch_compression_level", -1);
                    dataJSON.put("batch_compression_enabled", false);
                    dataJSON.put("high_priority_events_droppable", true);
                    dataJSON.put("max_events_per_batch_send", 30);
                    dataJSON.put("event_storage_limit", 1024 * 10); //10K max
                    {
                        JSONObject eventProcessingTriggersJSON = new JSONObject();
                        eventProcessingTriggersJSON.put("send_cooldown", 1);
                        eventProcessingTriggersJSON.put("number_of_events_in_queue_flush_threshold", 20);
                        eventProcessingTriggersJSON.put("max_acceptable_queue_size", 100);
                        eventProcessingTriggersJSON.put("time_till_batch_sending_to_server", 60);
                        // The launch and purchase event names are listed as trigger events for
                        // processing.
                        JSONArray triggerEventsJSON = new JSONArray();
                        triggerEventsJSON.put("launch");
                        triggerEventsJSON.put("purchase");
                        eventProcessingTriggersJSON.put("trigger_events", triggerEventsJSON);
                        dataJSON.put("event_processing_triggers", eventProcessingTriggersJSON);
                    }
                    nxSignalAdapterJSON.put("data", dataJSON);
                }

                JSONObject nxAdjustAdapterJSON = new JSONObject();
                nxAdjustAdapterJSON.put("adapter_identifier", "adjust");
                nxAdjustAdapterJSON.put("enabled", true);
                nxAdjustAdapterJSON.put("logging_level", signalOptions.getLogLevel());

                JSONArray adapters = new JSONArray();
                adapters.put(nxSignalAdapterJSON);
                adapters.put(nxAdjustAdapterJSON);
                configJson.put("adapters", adapters);

                // NxConfiguration judges the assembled JSON. An invalid result leaves
                // configuration null, and each error is logged at verbose level.
                NxConfiguration newConfiguration = new NxConfiguration(configJson);
                if (!newConfiguration.isValid()) {
                    NxLogger.error(TAG, "[setup] Config is not valid");
                    List<String> errors = newConfiguration.getErrors();
                    for (int i = 0; i < errors.size(); i++) {
                        NxLogger.verbose(TAG, errors.get(i));
                    }
                    configuration = null;
                } else {
                    configuration = newConfiguration;
                    NxLogger.info(TAG, "[setup] Config loaded.");
                }
            } catch (JSONException e) {
                NxLogger.error(TAG, "[setup] Error creating config JSONObject. %s", e.getMessage());
            } catch (NullPointerException e) {
                NxLogger.error(TAG, "[setup] Config is null. %s", e.getMessage());
            }
        } else {
            NxLogger.fatal(TAG, "[setup] Cannot retrieve gameId anywhere!");
        }

        // isReady mirrors whether a configuration is held after this call.
        if (configuration != null) {
            isReady = true;
            NxLogger.info(TAG, "[setup] NxConfigurationManager setup finished. Manager is ready and configuration is valid.");
        } else {
            isReady = false;
            NxLogger.fatal(TAG, "[setup] NxConfigurationManager is NOT ready. Configuration is null.");
        }
    }

    public NxConfiguration getConfiguration() {
        return configuration;
    }

    public boolean isReady() {
        return isReady;
    }

}
