/*
 * Checks the rules for building events through NxActivityManager: removal of a trailing _f,
 * session renewal after idle time, handling of event_id and null values, delivery order, and
 * NxConfiguration's error count. Each SDK test sets the SDK up, sends events, calls drain and then
 * inspects the recorded events and lastParameter.
 */
package com.lanlevel.nxsignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.lanlevel.nxsignal.config.NxConfiguration;
import com.lanlevel.nxsignal.event.NxSDKGeneratedValues;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

// The rules events rest on (job 10) and the configuration's validation
public class EventRulesTest extends NxTestBase {

    @Test
    public void eventNamesLoseOneTrailingUnderscoreF() throws Exception {
        NxActivityManager manager = setUpSdk(options("game-1"));
        manager.sendEvent("purchase_f", new HashMap<>(), null);
        // A name that is only _f yields no event: two sends are made but only one event is
        // expected.
        manager.sendEvent("_f", new HashMap<>(), null);
        drain();
        assertEquals(1, events.size());
        assertEquals("purchase", events.get(0).getType());
        assertEquals("purchase", lastParameter("event_name"));
    }

    @Test
    public void sessionIdChangesAfterFiveIdleMinutes() throws Exception {
        NxActivityManager manager = setUpSdk(options("game-1"));
        manager.sendEvent("a", new HashMap<>(), null);
        drain();
        NxSDKGeneratedValues values = NxSDKGeneratedValues.getInstance();
        values.storeSessionId(42.0);
        manager.sendEvent("b", new HashMap<>(), null);
        drain();
        assertEquals(42.0, lastParameter("session_id"));
        // Moving the last timestamp back 301 seconds, just over five minutes, makes the next event
        // start a new session whose id equals its own app_ts.
        values.storeLastEventSentTimestamp(values.getLastEventSentTimestamp() - 301);
        manager.sendEvent("c", new HashMap<>(), null);
        drain();
        assertEquals(lastParameter("app_ts"), lastParameter("session_id"));
        assertNotEquals(42.0, lastParameter("session_id"));
    }

    @Test
    public void eventIdIsWrittenLastAndNullValuesAreSkipped() throws Exception {
        NxActivityManager manager = setUpSdk(options("game-1"));
        // A default fills a parameter that was sent as null, so level comes out as 3, and the
        // caller's event_id is replaced by a generated one.
        manager.setFieldDefaultValues(Collections.<String, Object>singletonMap("level", 3));
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("event_id", "mine");
        parameters.put("level", null);
        manager.sendEvent("level_up", parameters, null);
        drain();
        assertNotEquals("mine", lastParameter("event_id"));
        assertNotNull(lastParameter("event_id"));
        assertEquals(3, lastParameter("level"));
    }

    @Test
    public void eventsReachTheAdaptersInTheOrderSent() throws Exception {
        NxActivityManager manager = setUpSdk(options("game-1"));
        // Fifty sends in a row must arrive in the same order, because the serial queue runs them
        // one at a time.
        for (int i = 0; i < 50; i++) {
            manager.sendEvent("e" + i, new HashMap<>(), null);
        }
        drain();
        assertEquals(50, events.size());
        for (int i = 0; i < 50; i++) {
            assertEquals("e" + i, events.get(i).getType());
        }
    }

    @Test
    public void configurationWithMissingPartsIsInvalid() throws Exception {
        // Three errors are expected: partner_id and api_server_url are missing, and the single
        // adapter has no adapter_identifier. An empty object misses both analytics_configuration
        // and adapters, which gives two errors.
        NxConfiguration configuration = new NxConfiguration(new JSONObject(
                "{\"analytics_configuration\": {\"app_id\": \"game-1\"}, \"adapters\": [{\"enabled\": true}]}"));
        assertFalse(configuration.isValid());
        assertEquals(3, configuration.getErrors().size());
        assertEquals(2, new NxConfiguration(new JSONObject()).getErrors().size());
    }
}
