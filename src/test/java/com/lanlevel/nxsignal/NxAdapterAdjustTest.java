/*
 * Checks the Adjust adapter through the SDK's activity manager, with the app's meta-data deciding
 * whether the adapter is added and how it is set up. Each test fills the shared Bundle before
 * calling setUpSdk, so the values are in place when setup runs. Adjust keeps what it receives in
 * static fields, so they are cleared before each test. Events passed to sendEvent go through the
 * activity manager's queue, so the test calls drain() before checking what Adjust tracked.
 */
package com.lanlevel.nxsignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.lanlevel.nxsignal.adapters.adjust.NxAdapterAdjust;

import org.junit.Before;
import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;

// Jobs 8 and 9: the Adjust adapter enabled by the app's meta-data, and broadcasts to every adapter
public class NxAdapterAdjustTest extends NxTestBase {

    private final Bundle metadata = new Bundle();

    @Before
    public void setMetadata() {
        Adjust.trackedEvents.clear();
        // Installs the same Bundle instance, so keys a test puts in later are still visible when
        // setup reads the meta-data.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metadata;
    }

    @Test
    public void enabledAdapterForwardsTokenEventsToAdjust() throws Exception {
        metadata.putBoolean("NxAdjustEnabled", true);
        metadata.putString("NxAdjustKey", "adjust-key");
        metadata.putBoolean("NxAdjustSandbox", true);
        // The key suffix is an event name, mapping econ_sink to an Adjust token.
        metadata.putString("NxAdjustEventToken_econ_sink", "sink-token");
        NxActivityManager manager = setUpSdk(options("game-1"));
        assertTrue(manager.getAdjustAdapter() instanceof NxAdapterAdjust);
        assertEquals("adjust-key", Adjust.startedConfig.appToken);
        assertEquals("sandbox", Adjust.startedConfig.environment);

        manager.sendEvent("econ_sink", new HashMap<>(), null);
        // econ_source has no token entry, and the count of two tracked events below shows it is
        // not forwarded.
        manager.sendEvent("econ_source", new HashMap<>(), null);
        drain();
        manager.sendAdjustEventWithCallbackValues("custom-token", Collections.singletonMap("level", 4));
        assertEquals(2, Adjust.trackedEvents.size());
        assertEquals("sink-token", Adjust.trackedEvents.get(0).eventToken);
        AdjustEvent custom = Adjust.trackedEvents.get(1);
        assertEquals("custom-token", custom.eventToken);
        // The integer 4 arrives as the string "4", since Adjust callback parameters hold string
        // values.
        assertEquals(Collections.singletonMap("level", "4"), custom.callbackParameters);
    }

    @Test
    public void broadcastsReachEveryAdapter() {
        metadata.putBoolean("NxAdjustEnabled", true);
        metadata.putString("NxAdjustKey", "adjust-key");
        setUpSdk(options("game-1"));
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test");
        NxActivityManager.onReceive(activity, intent);
        assertEquals("utm_source=test", Adjust.referrer);
        // The recording adapter receives the very same Intent object, not a copy.
        assertSame(intent, broadcasts.get(0));
    }

    @Test
    public void adapterIsNotAddedWhenDisabledOrWithoutAKey() {
        NxActivityManager manager = setUpSdk(options("game-1"));
        assertNull(manager.getAdjustAdapter());
        metadata.putBoolean("NxAdjustEnabled", true);
        // A second setup on the same manager with the adapter enabled but no key still adds no
        // adapter and tracks nothing.
        manager.setup(activity, "test-api-key", options("game-1"));
        assertNull(manager.getAdjustAdapter());
        assertTrue(Adjust.trackedEvents.isEmpty());
    }
}
