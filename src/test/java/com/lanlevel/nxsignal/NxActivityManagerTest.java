/*
 * Drives NxActivityManager end to end under Robolectric: setup, delivery of events to the
 * adapters, launch events from activity resumes, field defaults, the NPSN, option handling and
 * configuration sources. Three tests start an AnalyticsServer and point the options' serverUrl at
 * it, so the signal adapter's POSTs can be read back from receivedEvents. Each of these stops the
 * server in finally, so a failed assertion does not leave it running.
 */
package com.lanlevel.nxsignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanlevel.nxsignal.config.NxConfigurationManager;
import com.lanlevel.nxsignal.stubs.AnalyticsServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Jobs 1 to 7 through NxActivityManager, and the signal adapter's sends against the stand-in server
public class NxActivityManagerTest extends NxTestBase {

    /**
     * Builds a map from alternating keys and values; for example, map("level", 3) gives {level=3}.
     * An odd number of arguments fails at the last key with an index out of bounds.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Event names in the order the server received them, read from each event's event_name field.
     */
    private static List<String> eventNames(AnalyticsServer server) {
        List<String> names = new ArrayList<>();
        for (JSONObject event : server.receivedEvents) {
            names.add(event.optString("event_name"));
        }
        return names;
    }

    @Test
    public void setupMakesTheSdkReady() {
        NxActivityManager manager = NxActivityManager.getInstance();
        assertFalse(manager.isSetup());
        manager.setup(activity, "test-api-key", options("game-1"));
        assertTrue(manager.isSetup());
        assertEquals("test-api-key", manager.getApiKey());
        assertSame(activity, manager.getMainActivity());
        assertTrue(NxConfigurationManager.getInstance().isReady());
    }

    @Test
    public void sentEventsArePostedToTheServer() throws Exception {
        AnalyticsServer server = new AnalyticsServer(0);
        try {
            NxSignalOptions options = options("game-1");
            options.setServerUrl("http://127.0.0.1:" + server.getPort() + "/");
            NxActivityManager manager = NxActivityManager.getInstance();
            manager.setup(activity, "test-api-key", options);
            manager.sendEvent("level_up", map("level", 3), null);
            drain();
            // level_up is not a trigger and one pending event is below the flush threshold, so
            // nothing has reached the server yet.
            assertTrue(server.receivedEvents.isEmpty());
            // purchase is a trigger event: the pending level_up goes with it
            manager.sendEvent("purchase", map("price", "0.99"), null);
            drain();
            // Both events arrive in the order sent, because the pending list is posted from its
            // front.
            assertEquals(List.of("level_up", "purchase"), eventNames(server));
            assertEquals(3, server.receivedEvents.get(0).getInt("level"));
            // The SDK-generated values are merged into every event's parameters, so the server
            // sees sdk_version as well.
            assertEquals("3.0.6", server.receivedEvents.get(1).getString("sdk_version"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedSendKeepsItsEventsAndTheThresholdFlushes() throws Exception {
        AnalyticsServer server = new AnalyticsServer(0);
        try {
            NxSignalOptions options = options("game-1");
            NxActivityManager manager = NxActivityManager.getInstance();
            manager.setup(activity, "test-api-key", options);
            // With no serverUrl set, the post goes to the configuration's api_server_url. It does
            // not succeed here, so purchase stays pending, as the later count of 20 shows.
            manager.sendEvent("purchase", map(), null);
            drain();
            options.setServerUrl("http://127.0.0.1:" + server.getPort() + "/");
            // i runs from 2 to 19, which is 18 ticks. Together with purchase that makes 19 pending
            // events, one short of the threshold these assertions rely on, so nothing is sent.
            for (int i = 2; i <= 19; i++) {
                manager.sendEvent("tick", map(), null);
            }
            drain();
            assertTrue(server.receivedEvents.isEmpty());
            // The twentieth pending event reaches the threshold, and all 20 are posted with
            // purchase first.
            manager.sendEvent("tick", map(), null);
            drain();
            assertEquals(20, server.receivedEvents.size());
            assertEquals("purchase", server.receivedEvents.get(0).getString("event_name"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void mainActivityResumesSendLaunchEvents() throws Exception {
        setUpSdk(options("game-1"));
        // The main activity's first resume gives APP_OPEN; a pause followed by a resume gives
        // RESUME, for two launch events in all.
        controller.start().resume();
        controller.pause().resume();
        drain();
        assertEquals(2, events.size());
        assertEquals("launch", events.get(0).getType());
        assertEquals("APP_OPEN", events.get(0).getParameters().get("launch_type"));
        assertEquals("RESUME", events.get(1).getParameters().get("launch_type"));
    }

    @Test
    public void noLaunchEventsForOtherActivitiesOrWithAutoTrackingOff() throws Exception {
        NxSignalOptions options = options("game-1");
        setUpSdk(options);
        // Another activity's lifecycle sends no launch event. Turning auto tracking off on the
        // same options object after setup also stops the main activity's launch events, so the
        // options are read live.
        Robolectric.buildActivity(Activity.class).setup();
        options.setAutoTrackLaunchEvents(false);
        controller.start().resume();
        drain();
        assertTrue(events.isEmpty());
    }

    @Test
    public void fieldDefaultsApplyToLaterEvents() throws Exception {
        NxActivityManager manager = setUpSdk(options("game-1"));
        // Defaults are stored as strings, so 42 becomes "42" and 7L becomes "7", and the null
        // entry is dropped.
        manager.setFieldDefaultValues(map("developer_player_id", 42, "npsn", 7L, "tier", "gold", "level", null));
        Map<String, Object> defaults = manager.getOverwriteParameters();
        assertEquals(map("developer_player_id", "42", "npsn", "7", "tier", "gold"), defaults);
        // Changing the returned map does not affect later events, which still carry gold, so
        // getOverwriteParameters returns a copy.
        defaults.put("tier", "changed");
        manager.sendEvent("level_up", map(), null);
        drain();
        assertEquals("gold", lastParameter("tier"));
        assertEquals("42", lastParameter("developer_player_id"));
    }

    @Test
    public void npsnIsCarriedByLaterEvents() throws Exception {
        NxActivityManager manager = setUpSdk(options("game-1"));
        manager.setNPSN("1234");
        manager.sendEvent("level_up", map(), null);
        drain();
        assertEquals("1234", lastParameter("npsn"));
    }

    @Test
    public void setOptionsCopiesOnlyConsoleLogging() throws Exception {
        NxSignalOptions options = options("game-1");
        options.setEnvironment("dev");
        NxActivityManager manager = setUpSdk(options);
        NxSignalOptions other = new NxSignalOptions();
        other.setOutputLoggingToConsole(false);
        // setOptions keeps the original options object and copies only outputLoggingToConsole into
        // it. So dev stays the environment, and nothing is logged for the next event.
        manager.setOptions(other);
        assertSame(options, manager.getOptions());
        assertEquals("dev", manager.getEnvironment());
        assertFalse(options.isOutputLoggingToConsole());
        ShadowLog.clear();
        manager.sendEvent("level_up", map(), null);
        drain();
        assertEquals(1, events.size());
        assertTrue(ShadowLog.getLogs().isEmpty());
    }

    @Test
    public void configurationComesFromThePassedInConfigOrTheOptions() {
        NxSignalOptions options = options("options-game");
        NxConfigurationManager configurationManager = NxConfigurationManager.getInstance();
        // With no config string, the configuration is built from the options' game id.
        configurationManager.setup(options);
        assertTrue(configurationManager.isReady());
        assertEquals("https://api-dev.analytics.vendor.example/v1/options-game/",
                configurationManager.getConfiguration().getApiServerUrl("dev"));
        // A config string with an app_id and a partner_id replaces that configuration, and the
        // server URL then uses config-game.
        options.setConfig("{\"analytics_configuration\": {\"app_id\": \"config-game\", \"partner_id\": \"p-1\"}}");
        configurationManager.setup(options);
        assertTrue(configurationManager.getConfiguration().getApiServerUrl("prod").endsWith("/v1/config-game/"));
        // A non-string app_id makes the config string unusable, and the game id from the options
        // is used again.
        options.setConfig("{\"analytics_configuration\": {\"app_id\": 7, \"partner_id\": \"p-1\"}}");
        configurationManager.setup(options);
        assertTrue(configurationManager.getConfiguration().getApiServerUrl("prod").endsWith("/v1/options-game/"));
    }

    @Test
    public void withoutAGameIdNothingIsSent() throws Exception {
        AnalyticsServer server = new AnalyticsServer(0);
        try {
            // With no game id the configuration manager is not ready. The event still reaches the
            // recorded events, but the signal adapter has no configuration and drops it, so the
            // server gets nothing.
            NxSignalOptions options = options(null);
            options.setServerUrl("http://127.0.0.1:" + server.getPort() + "/");
            NxActivityManager manager = setUpSdk(options);
            assertFalse(NxConfigurationManager.getInstance().isReady());
            manager.sendEvent("purchase", map(), null);
            drain();
            assertEquals(1, events.size());
            assertTrue(server.receivedEvents.isEmpty());
        } finally {
            server.stop();
        }
    }
}
