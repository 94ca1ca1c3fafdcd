package com.lanlevel.nxsignal.example;

import android.app.Activity;
import android.os.Bundle;

import com.lanlevel.nxsignal.NxActivityManager;
import com.lanlevel.nxsignal.NxSignalOptions;

import java.util.HashMap;
import java.util.Map;

// Example: a game's main activity that sets the SDK up and sends one event of its own
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NxSignalOptions options = new NxSignalOptions();
        options.setGame_id("example-game");
        // The stand-in analytics server in stubs/, on this machine
        options.setServerUrl("http://127.0.0.1:8765/");
        NxActivityManager sdk = NxActivityManager.getInstance();
        sdk.setup(this, "example-api-key", options);

        Map<String, Object> defaults = new HashMap<>();
        defaults.put("developer_player_id", 42);
        sdk.setFieldDefaultValues(defaults);

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("level", 2);
        sdk.sendEvent("level_up", parameters, null);
    }
}
