package link.admin_side.register;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import link.general.TotalApp;
import standin.server.ServerStandIn;

/**
 * Part 05's tests against the server stand-in: serves src/test/resources/part05/&lt;data&gt; on
 * localhost, points the app's domain at it and reads back the requests the app sent. One server a
 * test class: a JVM trusts the certificate of the first one only.
 */
public final class Part05Server {

    private final ServerStandIn server;
    private final Path log;
    private final int port;

    public Part05Server(String data) throws Exception {
        Path dir = Files.createTempDirectory("part05");
        log = dir.resolve("requests.log");
        Path store = dir.resolve("trust.p12");
        server = new ServerStandIn(Paths.get("src/test/resources/part05", data), log);
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server.start(store, InetAddress.getByName("127.0.0.1"), port);
        System.setProperty("javax.net.ssl.trustStore", store.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", ServerStandIn.STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        this.port = port;
        point();
    }

    /** Points the app at this server (again, after a new application of the next test). */
    public void point() {
        TotalApp.token = "test-token";
        TotalApp.setDomain("localhost:" + port);
    }

    /** What Picasso's own provider does in an app whose manifest merges the library's. */
    public static void initPicasso() {
        try {
            com.squareup.picasso.Picasso.setSingletonInstance(new com.squareup.picasso.Picasso.Builder(
                    org.robolectric.RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException alreadySet) {
            // one instance per test process
        }
    }

    public void stop() throws Exception {
        server.stop();
    }

    /** Every request so far, one JSON object each (method, path, query, form, json ...). */
    public List<JsonObject> requests() throws Exception {
        List<JsonObject> out = new ArrayList<>();
        if (Files.exists(log)) {
            for (String line : Files.readAllLines(log, StandardCharsets.UTF_8)) {
                out.add(JsonParser.parseString(line).getAsJsonObject());
            }
        }
        return out;
    }

    /** The last request whose query or form names this task, or null. */
    public JsonObject request(String task) throws Exception {
        JsonObject found = null;
        for (JsonObject r : requests()) {
            if (r.toString().contains("\"task\":\"" + task + "\"")) found = r;
        }
        return found;
    }

    /** Runs the main looper until the condition holds (the network answers on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of every TextView under the view, joined by newlines. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    /** The first view with this id under root whose texts contain the given text, or null. */
    public static View find(View root, int id, String text) {
        if (root.getId() == id && texts(root).contains(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }
}
