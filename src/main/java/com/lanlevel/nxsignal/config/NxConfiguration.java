package com.lanlevel.nxsignal.config;

import com.lanlevel.nxsignal.utils.NxUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration built by NxConfigurationManager. It is valid when analytics_configuration holds
 * a non-empty app_id and partner_id and an api_server_url object, and adapters is an array whose
 * entries each have an adapter_identifier; each thing missing adds one message to getErrors().
 */
public class NxConfiguration {

    private final JSONObject analyticsConfiguration;
    private final JSONArray adapters;
    private final List<String> errors = new ArrayList<>();

    public NxConfiguration(JSONObject configJson) {
        analyticsConfiguration = configJson.optJSONObject(JsonKeys.ANALYTICS_CONFIGURATION);
        if (analyticsConfiguration == null) {
            errors.add("analytics_configuration is missing");
        } else {
            if (NxUtils.isNullOrEmptyString(analyticsConfiguration.optString(JsonKeys.ANALYTICS_APP_ID))) {
                errors.add("app_id is missing");
            }
            if (NxUtils.isNullOrEmptyString(analyticsConfiguration.optString(JsonKeys.ANALYTICS_PARTNER_ID))) {
                errors.add("partner_id is missing");
            }
            if (analyticsConfiguration.optJSONObject(JsonKeys.ANALYTICS_API_SERVER_URL) == null) {
                errors.add("api_server_url is missing");
            }
        }
        adapters = configJson.optJSONArray(JsonKeys.ADAPTERS);
        if (adapters == null) {
            errors.add("adapters is missing");
        } else {
            for (int i = 0; i < adapters.length(); i++) {
                JSONObject adapter = adapters.optJSONObject(i);
                if (adapter == null || NxUtils.isNullOrEmptyString(adapter.optString(JsonKeys.ADAPTER_IDENTIFIER))) {
                    errors.add("adapter " + i + " has no adapter_identifier");
                }
            }
        }
    }

    public boolean isValid() {
        return errors.isEmpty();
    }

    public List<String> getErrors() {
        return errors;
    }

    // The api_server_url entry for an environment ("prod" or "dev"), or null
    public String getApiServerUrl(String environment) {
        return analyticsConfiguration.optJSONObject(JsonKeys.ANALYTICS_API_SERVER_URL).optString(environment, null);
    }

    // The data object of the adapter with this identifier, or null
    public JSONObject getAdapterData(String adapterIdentifier) {
        for (int i = 0; i < adapters.length(); i++) {
            JSONObject adapter = adapters.optJSONObject(i);
            if (adapterIdentifier.equals(adapter.optString(JsonKeys.ADAPTER_IDENTIFIER))) {
                return adapter.optJSONObject(JsonKeys.ADAPTER_DATA);
            }
        }
        return null;
    }
}
