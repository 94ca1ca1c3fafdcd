/*
 * Gives each Robolectric test freshly cleared SDK singletons and a created Activity. setUpSdk runs
 * the manager's setup and then registers an adapter that records every event and broadcast into
 * lists the tests read. drain waits for the activity manager's queue before those lists are
 * checked.
 */
package com.lanlevel.nxsignal;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanlevel.nxsignal.adapters.NxAdapter;
import com.lanlevel.nxsignal.adapters.NxAdapterManager;
import com.lanlevel.nxsignal.config.NxConfigurationManager;
import com.lanlevel.nxsignal.event.NxEvent;
import com.lanlevel.nxsignal.event.NxEventManager;
import com.lanlevel.nxsignal.event.NxSDKGeneratedValues;
import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.queue.DispatchQueue;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// Fresh SDK singletons and a created main activity for each test; an adapter that records events
@RunWith(RobolectricTestRunner.class)
public abstract class NxTestBase {

    /**
     * Copy-on-write lists, because adapter callbacks may come from a queue thread while the test
     * thread reads them.
     */
    protected final List<NxEvent> events = new CopyOnWriteArrayList<>();
    protected final List<Intent> broadcasts = new CopyOnWriteArrayList<>();
    protected ActivityController<Activity> controller;
    protected Activity activity;

    @Before
    public void resetSdk() throws Exception {
        for (Class<?> singleton : new Class<?>[] {NxActivityManager.class, NxAdapterManager.class,
                NxEventManager.class, NxConfigurationManager.class, NxSDKGeneratedValues.class}) {
            // Every listed class must declare a static field named sharedInstance; otherwise
            // getDeclaredField throws and every test fails in setup.
            Field field = singleton.getDeclaredField("sharedInstance");
            field.setAccessible(true);
            // The null target works because the field is static; getInstance then builds a new
            // object.
            field.set(null, null);
        }
        NxLogger.setIsOutputLoggingToConsole(true);
        controller = Robolectric.buildActivity(Activity.class).create();
        activity = controller.get();
    }

    protected static NxSignalOptions options(String gameId) {
        NxSignalOptions options = new NxSignalOptions();
        options.setGame_id(gameId);
        // nothing listens on port 1: sends fail here unless a test points the options at a stand-in
        options.setServerUrl("http://127.0.0.1:1/");
        return options;
    }

    // Sets the SDK up on the main activity and adds the recording adapter
    protected NxActivityManager setUpSdk(NxSignalOptions options) {
        NxActivityManager manager = NxActivityManager.getInstance();
        manager.setup(activity, "test-api-key", options);
        // Added after setup, so it sits alongside whatever adapters setup added, such as the
        // Adjust one.
        NxAdapterManager.getInstance().addAdapter(new NxAdapter() {
            public void setup(Activity mainActivity) {
            }

            public void start() {
            }

            public void sendEvent(NxEvent event) {
                events.add(event);
            }

            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        });
        return manager;
    }

    // Waits until the activity manager's queue has run every task added so far
    protected static void drain() throws InterruptedException {
        // The countdown task joins the serial queue behind every task already there, so it runs
        // only after they finish; a wait longer than 10 seconds fails the test.
        CountDownLatch latch = new CountDownLatch(1);
        DispatchQueue.getQueueWithKey("io.Nexon.ActivityManager.ActivityQueue", DispatchQueue.DrainStrategy.SERIAL)
                .add(latch::countDown);
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    protected Object lastParameter(String key) {
        // Reads from the most recent recorded event; throws IndexOutOfBoundsException when no
        // event has been recorded.
        return events.get(events.size() - 1).getParameters().get(key);
    }
}
