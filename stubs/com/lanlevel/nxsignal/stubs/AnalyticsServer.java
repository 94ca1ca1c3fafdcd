// Stand-in for the analytics server, which can't be reached from here. It takes the signal
// adapter's POSTs on 127.0.0.1, prints each event it receives as one JSON line and keeps it, and
// answers 200, or 400 for a body that isn't a JSON array.
// Start: mvn -q compile exec:java [-Dexec.args=PORT]   (port 8765 when none is given)
package com.lanlevel.nxsignal.stubs;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnalyticsServer {

    public final List<JSONObject> receivedEvents = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public AnalyticsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int status = 200;
            try {
                JSONArray events = new JSONArray(body);
                for (int i = 0; i < events.length(); i++) {
                    JSONObject event = events.getJSONObject(i);
                    receivedEvents.add(event);
                    System.out.println(event);
                }
            } catch (JSONException e) {
                status = 400;
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AnalyticsServer server = new AnalyticsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Analytics stand-in listening on http://127.0.0.1:" + server.getPort() + "/");
    }
}
