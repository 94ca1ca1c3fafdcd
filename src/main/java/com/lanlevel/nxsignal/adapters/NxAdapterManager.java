package com.lanlevel.nxsignal.adapters;

import android.content.Context;
import android.content.Intent;

import com.lanlevel.nxsignal.event.NxEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide singleton holding the adapters. The list is copy-on-write, as events are handed out
 * on the activity manager's queue while adapters may be added from the caller's thread.
 */
public class NxAdapterManager {

    private static NxAdapterManager sharedInstance = null;

    private final List<NxAdapter> adapters = new CopyOnWriteArrayList<>();

    private NxAdapterManager() {
    }

    public static synchronized NxAdapterManager getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NxAdapterManager();
        }
        return sharedInstance;
    }

    // Forwards a received broadcast to every adapter
    public static void onReceive(Context context, Intent intent) {
        for (NxAdapter adapter : getInstance().adapters) {
            adapter.onReceive(context, intent);
        }
    }

    public void addAdapter(NxAdapter adapter) {
        adapters.add(adapter);
    }

    public void startAdapters() {
        for (NxAdapter adapter : adapters) {
            adapter.start();
        }
    }

    public void sendEvent(NxEvent event) {
        for (NxAdapter adapter : adapters) {
            adapter.sendEvent(event);
        }
    }
}
