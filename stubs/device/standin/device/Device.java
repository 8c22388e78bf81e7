/*
 * STAND-IN (not the project's code): the start of a run on this machine, in place of a device.
 *
 * Starts the server stand-in (standin.server.ServerStandIn) with the run's data folder, then the app under
 * Robolectric (standin.device.DeviceSession, run through JUnit as Robolectric runs outside JUnit only with
 * difficulty), which reads typed commands on stdin. tools/start.sh builds the classpath and the -D settings:
 *
 *   java -Djdk.net.hosts.file=<hosts> -Djavax.net.ssl.trustStore=<store.p12> -Djavax.net.ssl.trustStorePassword=changeit
 *        [-Dstandin.log=<requests.jsonl>] [-Dstandin.address=127.0.0.1] [-Dstandin.port=443]
 *        [-Dstandin.qualifiers=w800dp-h1280dp] standin.device.Device <data folder> [Activity [extras]]
 */
package standin.device;

import com.google.gson.Gson;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import standin.server.ServerStandIn;

public class Device {

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            // Only these extra kinds (and -e) are taken; am start also has others, such as --ef
            // for a float and --eu for a uri.
            System.err.println("usage: Device <data folder> [Activity [--es key value | --ei key n | --el key n | --ez key bool]...]");
            System.exit(2);
        }
        String store = System.getProperty("javax.net.ssl.trustStore");
        if (store == null) {
            System.err.println("Device: set -Djavax.net.ssl.trustStore=<file> (the server stand-in writes it)");
            System.exit(2);
        }
        Path data = Paths.get(args[0]);
        Path log = Paths.get(System.getProperty("standin.log", "server-requests.jsonl")).toAbsolutePath();
        System.setProperty("standin.log", log.toString());
        Process server = ServerStandIn.startProcess(data, log, Paths.get(store),
                System.getProperty("standin.address", "127.0.0.1"), Integer.parseInt(System.getProperty("standin.port", "443")));
        System.out.println("server stand-in: " + data.toAbsolutePath() + " for " + ServerStandIn.hostNames(data)
                + ", requests logged to " + log);

        System.setProperty("standin.activity", args.length > 1 ? args[1] : "");
        System.setProperty("standin.extras", new Gson().toJson(args.length > 2
                ? Arrays.copyOfRange(args, 2, args.length) : new String[0]));
        Result result = new JUnitCore().run(DeviceSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("device stopped: " + failure.getMessage());
            System.out.println(failure.getTrace());
        }
        server.getOutputStream().close();
        server.waitFor();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
