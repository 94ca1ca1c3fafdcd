// Stand-in for the Adjust SDK's entry point (an attribution service the registry doesn't serve):
// only the members NxAdapterAdjust calls. It prints and keeps what it is given and sends nothing.
package com.adjust.sdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {

    public static volatile AdjustConfig startedConfig;
    public static final List<AdjustEvent> trackedEvents = new CopyOnWriteArrayList<>();
    public static volatile String referrer;

    public static void onCreate(AdjustConfig adjustConfig) {
        startedConfig = adjustConfig;
        System.out.println("Adjust started: app token " + adjustConfig.appToken + ", environment " + adjustConfig.environment);
    }

    public static void trackEvent(AdjustEvent event) {
        trackedEvents.add(event);
        System.out.println("Adjust event: token " + event.eventToken + ", callback parameters " + event.callbackParameters);
    }

    public static void setReferrer(String referrer, Context context) {
        Adjust.referrer = referrer;
        System.out.println("Adjust referrer: " + referrer);
    }
}
