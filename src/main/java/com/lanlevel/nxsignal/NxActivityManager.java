package com.lanlevel.nxsignal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanlevel.nxsignal.adapters.NxAdapter;
import com.lanlevel.nxsignal.adapters.NxAdapterManager;
import com.lanlevel.nxsignal.adapters.NxAdapterSignal;
import com.lanlevel.nxsignal.config.JsonKeys;
import com.lanlevel.nxsignal.config.NxConfigurationManager;
import com.lanlevel.nxsignal.event.NxEvent;
import com.lanlevel.nxsignal.event.NxEventManager;
import com.lanlevel.nxsignal.event.NxSDKGeneratedValues;
import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.queue.DispatchQueue;
import com.lanlevel.nxsignal.utils.NxUtils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton holding the main activity, API key, options and adapters. Events are
 * built and forwarded on one serial queue, and isSetup() turns true once setup() has stored a
 * non-null API key.
 */
public class NxActivityManager {

	private static final String TAG = "NxActivityManager";

	private static final String DISPATCH_QUEUE_NAME = "io.Nexon.ActivityManager.ActivityQueue";

	private static NxActivityManager sharedInstance = null;

    //the main activity of the app would be used by us
    private Activity mainActivity;

    private String apiKey;

	private DispatchQueue internalQueue;

	// Flag to distinguish a launch from a resume.
	private boolean isFirstResume;

	private NxAdapterManager adapterManager;
	private NxAdapterSignal adapterSignal;
	private NxAdapter adjustAdapter;

	// Parameter values set through setFieldDefaultValues that are applied to every created event
	private Map<String, Object> overwriteParameters;

    private NxSignalOptions signalOptions;


	private NxActivityManager() {
		this.adjustAdapter = null;
		this.apiKey = null;

		// SERIAL draining makes queued events get created and handed to the adapters in the order
		// sendEvent was called.
		internalQueue = DispatchQueue.getQueueWithKey(
				DISPATCH_QUEUE_NAME,
				DispatchQueue.DrainStrategy.SERIAL);
		internalQueue.setPauseState(false);
        signalOptions = new NxSignalOptions();
		isFirstResume = true;
		// Synchronized because queued tasks read this map on the queue while callers may set
		// defaults from another thread.
		overwriteParameters = Collections.synchronizedMap(new HashMap<String, Object>());
	}

	/**
	 * Synchronized so two threads racing on the first call still get the same instance.
	 */
	public static synchronized NxActivityManager getInstance() {
		if (sharedInstance == null) {
			sharedInstance = new NxActivityManager();
		}
		return sharedInstance;
	}

	// Forwards a received broadcast to the adapter manager
	public static void onReceive(Context context, Intent intent) {
		NxAdapterManager.onReceive(context, intent);
	}

	public Map<String, Object> getOverwriteParameters() {
		// Returns a copy, so callers can't change the defaults applied to later events.
		return new HashMap<>(this.overwriteParameters);
	}

	public void setNPSN(final String npsn) {
		NxSDKGeneratedValues.getInstance().storeNPSN(npsn);
	}

	/**
	 * Replaces all defaults rather than merging, and the argument must not be null. Null values
	 * are dropped with a warning. Developer player ID and NPSN are also stored as strings, e.g.
	 * {developer_player_id: 42, level: null} gives {developer_player_id: "42"}.
	 */
	public void setFieldDefaultValues(final Map<String, Object> pOverwriteParameters) {
		Map<String, Object> overwriteParameters = new HashMap<>(pOverwriteParameters.size());
		Object[] keys = pOverwriteParameters.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			final String key = keys[i].toString();
			Object value = pOverwriteParameters.get(key);
			if (value != null) {
				if (key.equals(JsonKeys.COMMON_PARAMETER_DEVELOPER_PLAYER_ID)) {
					final String developerPlayerId = value.toString();
					NxSDKGeneratedValues.getInstance().storeDeveloperPlayerId(developerPlayerId);
					overwriteParameters.put(key, developerPlayerId);
				} else if (key.equals(JsonKeys.COMMON_PARAMETER_NPSN)) {
					final String npsn = value.toString();
					NxSDKGeneratedValues.getInstance().storeNPSN(npsn);
					overwriteParameters.put(key, npsn);
				} else {
					overwriteParameters.put(key, value);
				}
			} else {
				NxLogger.warn(TAG, "[setFieldDefaultValues] the value for key %s is null and will be ignored", key);
			}
		}
		// The new map is fully built before this swap, so a sendEvent call sees either the old set
		// or the new one, never a mix.
		this.overwriteParameters = Collections.synchronizedMap(overwriteParameters);
	}

    public void setup(final Activity mainActivity, final String apiKey, final NxSignalOptions signalOptions) {

    	// Store the references
    	this.mainActivity = mainActivity;
    	this.apiKey = apiKey;
        this.signalOptions = signalOptions;

        // Registered on the Application, so every activity's resume arrives here, and
        // onResumeUpdate filters for the main activity.
        this.mainActivity.getApplication().registerActivityLifecycleCallbacks(new NxActivityManagerLifecycleCallbacks());

		NxEventManager.getInstance().setup(this.mainActivity);
		NxConfigurationManager.getInstance().setup(this.signalOptions);

		// Register adapters
    	this.adapterManager = NxAdapterManager.getInstance();

		// Get the signal adapter (always there regardless)
		this.adapterSignal = new NxAdapterSignal();
		this.adapterSignal.setup(this.mainActivity);
		this.adapterManager.addAdapter(this.adapterSignal);

		// Get the Adjust adapter
		//
		// First we need to check if Adjust is enabled in the manifest metadata
		if (NxUtils.getMetadata(this.mainActivity).getBoolean(JsonKeys.ADAPTER_ADJUST_ENABLED)) {
			// Look to see if a key is listed in the manifest file
			if (NxUtils.getMetadata(this.mainActivity).getString(JsonKeys.ADAPTER_ADJUST_KEY) != null) {
				// We have a key, so we should be good to instantiate this adapter
				try {
					// Loaded by name so the SDK runs without the Adjust library present. Any
					// failure while loading, instantiating or setting it up skips both the add and
					// the assignment, leaving adjustAdapter null.
					Class<?> c = Class.forName("com.lanlevel.nxsignal.adapters.adjust.NxAdapterAdjust");
					final NxAdapter adapter = (NxAdapter) c.newInstance();
					adapter.setup(this.mainActivity);
					this.adapterManager.addAdapter(adapter);
					this.adjustAdapter = adapter;
					NxLogger.verbose(TAG, "[setup] Adjust adapter is enabled, has been setup (with key %s) and is running...", NxUtils
							.getMetadata(this.mainActivity).getString(JsonKeys.ADAPTER_ADJUST_KEY));
				} catch (Exception e) {
					NxLogger.error(TAG, "[setup] Adjust library not found!");
				}
			} else {
				NxLogger.error(TAG, "[setup] Adjust key not found in manifest! Adapter won't be added...");
			}
		} else {
			NxLogger.info(TAG, "[setup] Adjust not enabled in manifest. Adapter won't be added...");
		}

		// Start every registered adapter
		this.startAdapters();
    }

    public String getApiKey() {
    	return this.apiKey;
    }

    public void setOptions(NxSignalOptions pSignalOptions) {
        // Only the console-logging flag is copied; every other option in the argument is ignored.
        this.signalOptions.setOutputLoggingToConsole(pSignalOptions.isOutputLoggingToConsole());

		NxLogger.setIsOutputLoggingToConsole(pSignalOptions.isOutputLoggingToConsole());
    }

    public NxSignalOptions getOptions() {
        return this.signalOptions;
    }

	public String getEnvironment() {
		return this.signalOptions.getEnvironment();
	}

	public Activity getMainActivity() {
		return this.mainActivity;
	}

	private void startAdapters() {
		this.adapterManager.startAdapters();
	}

	public void sendEvent(String eventType, Map<String, Object> eventSpecificParameters, Map<String, Object> extras) {

		// Add our update event to the queue...
        // Captures the defaults in effect now, so a later setFieldDefaultValues doesn't change
        // events already queued.
        final Map<String, Object> overwriteParameters = this.overwriteParameters;
		// Creation runs later on the queue, so the caller never learns whether an event was built;
		// a null event is only logged.
		internalQueue.add(new Runnable() {
			public void run() {
				// Get the event and pass it to the adapters
				NxEvent event = NxEventManager.getInstance().createEvent(eventType, overwriteParameters, eventSpecificParameters, extras);
				if (event != null) {
					NxLogger.verbose(
							TAG,
							"[sendEvent:run] Event of type %s was created. Forwarding to adapters...",
							event.getType());
					adapterManager.sendEvent(event);
				} else {
					NxLogger.error(TAG, "[sendEvent:run] No event was created.");
				}
			}
		});
	}

	public boolean isSetup() {
		return this.apiKey != null;
	}

	private final class NxActivityManagerLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
			onResumeUpdate(activity);
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}

	/**
	 * isFirstResume is cleared on every call, even for other activities or with auto-tracking off.
	 * If another activity resumes first, the main activity's first launch event is reported as
	 * RESUME.
	 */
	public void onResumeUpdate(Activity activity) {
		// If flag is set to true, try to create launch event
		if (this.signalOptions.isAutoTrackLaunchEvents()) {
			// Check to see that the activity calling the update is the same as our main activity
			if (activity == this.mainActivity) {
				Map<String, Object> fields = new HashMap<>();
				// Check type of launch
				if (!isFirstResume) {
					fields.put(JsonKeys.EVENT_LAUNCH_TYPE, NxLaunchType.RESUME.toString());
				} else {
					fields.put(JsonKeys.EVENT_LAUNCH_TYPE, NxLaunchType.APP_OPEN.toString());
				}
				// Send fields to the event manager to create a launch event
				sendEvent(JsonKeys.EVENT_NAME_LAUNCH, fields, null);
			}
		}
		// Set flag to false
		isFirstResume = false;
	}

    public NxAdapter getAdjustAdapter() {
        return this.adjustAdapter;
    }
    
    /**
     * Called by reflection, so it is a no-op without the Adjust adapter, and any failure is logged
     * instead of thrown.
     */
    public void sendAdjustEventWithCallbackValues(String token, Map values){
        try {
            if (this.adjustAdapter!=null) {
				Method m = this.adjustAdapter.getClass().getMethod("sendAdjustEventWithCallbackValues", String.class, Map.class);
				m.invoke(adjustAdapter, token, values);
			}
		} catch (Exception e) {
        	NxLogger.error(TAG, "[sendAdjustEventWithCallbackValues] Failed to send Adjust event");
		}
    }
}
