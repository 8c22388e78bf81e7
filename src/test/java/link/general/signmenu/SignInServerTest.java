/*
 * Runs ServerStandIn as a separate process that serves the example data over HTTPS on a free
 * localhost port, and points both the JVM trust store and RemoteServiceFactory at it. A password
 * login then goes through AuthRemoteDataSource. The test checks the request as the server logged
 * it, then the session that AuthSettings builds from the answer. startServer and stopServer
 * bracket each test, and the system properties are put back afterwards.
 */
package link.general.signmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;

import link.general.TotalApp;
import link.general.models.BaseResponse;
import link.general.models.Region;
import link.general.network.RemoteServiceFactory;
import link.general.signmenu.data.LoginData;
import link.general.signmenu.data.LoginRequestModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;
import standin.server.ServerStandIn;

/**
 * The sign-in calls of the app's own client (RemoteServiceFactory + AuthRemoteDataSource) against the
 * server stand-in with the example data (stubs/server-data/example), on localhost.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInServerTest {

    private Process server;
    private Path log;
    /**
     * Cloned when JUnit creates the test instance, which happens before startServer changes the
     * properties.
     */
    private final Properties before = (Properties) System.getProperties().clone();

    @Before
    public void startServer() throws Exception {
        Path dir = Files.createTempDirectory("signin");
        log = dir.resolve("requests.jsonl");
        Path store = dir.resolve("trust.p12");
        int port;
        // Port 0 lets the system pick a free port. The socket is closed before the server binds
        // that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = ServerStandIn.startProcess(Paths.get("stubs/server-data/example"), log, store, "127.0.0.1", port);
        // The trust store is the file passed to startProcess, so HTTPS calls to the server are
        // accepted.
        System.setProperty("javax.net.ssl.trustStore", store.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", ServerStandIn.STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        RemoteServiceFactory.INSTANCE.setProtocol("https://");
        RemoteServiceFactory.INSTANCE.setDomain("localhost:" + port);
    }

    @After
    public void stopServer() throws Exception {
        RemoteServiceFactory.INSTANCE.setDomain("");
        // Putting back the clone removes the three trust-store properties this test set.
        System.setProperties(before);
        server.getOutputStream().close();
        server.waitFor();
    }

    private List<String> requests() throws Exception {
        // Each line of the log is one request as JSON, in the order received.
        return Files.readAllLines(log, StandardCharsets.UTF_8);
    }

    @Test
    public void passwordLoginSendsTheUserAndItsAnswerSetsTheSession() throws Exception {
        // With the token emptied, no session left by an earlier test can go with the login.
        TotalApp.token = "";
        Response<BaseResponse<LoginData>> response = RemoteServiceFactory.INSTANCE.create(AuthRemoteDataSource.class)
                .login(LoginRequestModel.Companion.getForLogin(" anna ", "secret", "push-token", "en", true))
                .execute();

        JsonObject sent = JsonParser.parseString(requests().get(0)).getAsJsonObject();
        assertEquals("POST", sent.get("method").getAsString());
        assertEquals("login", sent.getAsJsonObject("query").get("task").getAsString());
        assertFalse(sent.getAsJsonObject("query").has("access_token"));
        assertEquals("anna", sent.getAsJsonObject("json").get("username").getAsString());
        assertTrue(sent.getAsJsonObject("json").get("doReceivePushes").getAsBoolean());

        assertTrue(response.body().result.success);
        // setData copies the answer's data into TotalApp's static session fields checked below.
        AuthSettings.setData(response.body().data);
        assertEquals("example-token", TotalApp.token);
        assertEquals("1", TotalApp.ACL);
        assertEquals("Anna", TotalApp.FirstName);
        assertEquals(Region.british, TotalApp.REGION);
    }
}
