package com.lanlevel.nxsignal.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanlevel.nxsignal.event.NxEvent;

// What every adapter does: it is set up with the main activity, started, then handed each event
public interface NxAdapter {

    void setup(Activity mainActivity);

    void start();

    void sendEvent(NxEvent event);

    void onReceive(Context context, Intent intent);
}
