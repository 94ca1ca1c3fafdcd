package com.lanlevel.nxsignal;

import android.util.Log;

/**
 * Options a game passes to NxActivityManager.setup. environment is a key of the configuration's
 * api_server_url ("prod" or "dev"). serverUrl, when set, is where the signal adapter sends its
 * batches instead of the configured URL, e.g. a server on this machine.
 */
public class NxSignalOptions {

    private String config;
    private String game_id;
    private String partner_id;
    private String environment = "prod";
    private int logLevel = Log.INFO;
    private boolean autoTrackLaunchEvents = true;
    private boolean outputLoggingToConsole = true;
    private String serverUrl;

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public void setPartner_id(String partner_id) {
        this.partner_id = partner_id;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public boolean isAutoTrackLaunchEvents() {
        return autoTrackLaunchEvents;
    }

    public void setAutoTrackLaunchEvents(boolean autoTrackLaunchEvents) {
        this.autoTrackLaunchEvents = autoTrackLaunchEvents;
    }

    public boolean isOutputLoggingToConsole() {
        return outputLoggingToConsole;
    }

    public void setOutputLoggingToConsole(boolean outputLoggingToConsole) {
        this.outputLoggingToConsole = outputLoggingToConsole;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
