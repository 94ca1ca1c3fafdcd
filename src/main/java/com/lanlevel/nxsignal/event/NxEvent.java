/*
 * Holds one event's type, priority, parameters and extras in final fields; only type and
 * parameters have getters.
 */
package com.lanlevel.nxsignal.event;

import java.util.Map;

// An event built by NxEventManager.createEvent and handed to every adapter
public class NxEvent {

    private final String type;
    private final int priority;
    private final Map<String, Object> parameters;
    private final Map<String, Object> extras;

    public NxEvent(String type, int priority, Map<String, Object> parameters, Map<String, Object> extras) {
        this.type = type;
        this.priority = priority;
        // The maps are stored as given, without copying, so later changes by the caller show
        // through.
        this.parameters = parameters;
        this.extras = extras;
    }

    public String getType() {
        return type;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }
}
