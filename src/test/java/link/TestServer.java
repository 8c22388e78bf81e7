package link;

import standin.device.DeviceHost;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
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
 * The tests' server: one server stand-in for the whole run (loopj keeps the first trust store it sees),
 * answering from the data folder src/test/resources/&lt;data&gt; that each test names; the app's domain points
 * at it, and a test reads back the requests its screens sent.
 */
public final class TestServer {


    private static ServerStandIn server;
    private static Path log;
    private static String domain;
    private final int mark;

    /** Serves src/test/resources/&lt;data&gt; from now on; the requests seen are those sent after this call. */
    public static TestServer start(String data) throws Exception {
        Path folder = Paths.get("src/test/resources", data);
        // The server is made once per run, because loopj keeps the first trust store it sees.
        // Later calls only switch the data folder.
        if (server == null) {
            Path dir = Files.createTempDirectory("server");
            log = dir.resolve("requests.log");
            Path store = dir.resolve("trust.p12");
            server = new ServerStandIn(folder, log);
            int port;
            // Binding to port 0 and closing the socket finds a free port, which the server then
            // binds.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            server.start(store, InetAddress.getByName("127.0.0.1"), port);
            // These properties make the JVM's default trust store the server's own store, so HTTPS
            // to it is accepted.
            System.setProperty("javax.net.ssl.trustStore", store.toString());
            System.setProperty("javax.net.ssl.trustStorePassword", ServerStandIn.STORE_PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            // Host and port only, with no scheme.
            domain = "localhost:" + port;
        }
        server.setData(folder);
        TestServer started = new TestServer(all().size());
        started.point();
        return started;
    }

    private TestServer(int mark) {
        this.mark = mark;
    }

    /** Points the app at the server again (a screen under test may have set another domain). */
    public void point() throws Exception {
        // Every request made after this carries this token.
        TotalApp.token = "test-token";
        TotalApp.setDomain(domain);
        DeviceHost.installProviders();
    }

    /** The server keeps running for the next test. */
    public void stop() {
    }

    private static List<JsonObject> all() throws Exception {
        List<JsonObject> out = new ArrayList<>();
        // Before any request is logged there is no file, which gives an empty list.
        if (Files.exists(log)) {
            for (String line : Files.readAllLines(log, StandardCharsets.UTF_8)) {
                out.add(JsonParser.parseString(line).getAsJsonObject());
            }
        }
        return out;
    }

    /** The requests sent since this test started, one JSON object each (method, path, query, form, json ...). */
    public List<JsonObject> requests() throws Exception {
        List<JsonObject> all = all();
        return all.subList(mark, all.size());
    }

    /** The last request whose query or form names this task, or null. */
    public JsonObject request(String task) throws Exception {
        JsonObject found = null;
        for (JsonObject r : requests()) {
            // Matches on the JSON text Gson writes, with no spaces, as "task":"x". When several
            // requests match, the last one wins.
            if (r.toString().contains("\"task\":\"" + task + "\"")) found = r;
        }
        return found;
    }

    /** Waits (running the main looper) for a request that names this task, and returns it or null. */
    public JsonObject await(String task) throws Exception {
        waitFor(() -> {
            try {
                return request(task) != null;
            } catch (Exception e) {
                return false;
            }
        });
        return request(task);
    }

    /** Runs the main looper until the condition holds (the network answers on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s. It returns even when the condition never holds,
        // so the caller must check the result.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more pass, so main-thread work posted by the last answer runs before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown dialog holding the view, once one is up (a loading dialog may be the latest meanwhile). */
    public static Dialog dialogWith(int viewId) throws InterruptedException {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                // Only a dialog that is still showing counts; among several, the last match is
                // kept.
                if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Scrolls the view into the screen as a finger would, and tells whether it is then shown there. */
    public static boolean scrolledIntoView(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        // true scrolls at once, without animation.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        return view.getGlobalVisibleRect(new Rect());
    }

    /** A finger's touch on the view (down, then up), for rows that listen to touches, not clicks. */
    public static void touch(View view) {
        // Both events fall at (1, 1) inside the view, so the row takes them as one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The texts of every TextView under the view, joined by newlines. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    /** The first view with this id under root whose texts contain the given text, or null. */
    public static View find(View root, int id, String text) {
        // The root is checked before its children, so the outermost matching view wins.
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
        // Subclasses of TextView, such as buttons, count too; each text is followed by a newline.
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }
}
