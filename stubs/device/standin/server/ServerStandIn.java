/*
 * STAND-IN (not the project's code): the nursery's server, which cannot be had here.
 *
 * An HTTPS server on this machine (okhttp's MockWebServer) that answers each request from a data folder that
 * the run gives it, and records every request, so a run can read what the app sent. It invents no answers:
 *  - a request with option/controller/task (query or form/multipart fields) is answered from
 *    <data>/<option>/<controller>/<task>.json (the parts that are present, joined with '/'), or, before it,
 *    from <task>.<field>=<value>.json for the first of the request's other fields (query, then form) that has
 *    one (e.g. gallery_ajax/ajax.var=month.json for ...&task=ajax&var=month), so one task asked twice with
 *    other fields can get other answers;
 *  - any other request from <data>/<path> (Retrofit paths, images, uploaded files ...);
 *  - <answer>.headers (optional, beside the answer) holds header lines "Name: value" of the answer; a line
 *    "Status: NNN" sets its status code;
 *  - a request with no data gets 404 Not Found, as a server does.
 * Each request is written to the log as one JSON line: time, method, host, url, path, query, form (url-encoded
 * or multipart fields), json, multipart (parts: name, filename, contentType, value or size), body, status, answer.
 * The certificate is self-signed for the host names of <data>/hosts.txt (one a line, # comments) and is
 * written as a PKCS12 trust store (password "changeit") that the run passes as javax.net.ssl.trustStore;
 * the run maps the same names to the server's address with -Djdk.net.hosts.file (tools/start.sh).
 * URLs of the app have no port: the server listens on 443 (as root).
 *
 * Alone: java ... standin.server.ServerStandIn <data folder> <log file> <trust store> [address [port]]
 * (serves until its stdin ends); startProcess() runs it so from a device or a test.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

public class ServerStandIn extends Dispatcher {

    public static final String STORE_PASSWORD = "changeit";

    private volatile Path data;
    private final Path logFile;
    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public ServerStandIn(Path data, Path logFile) {
        this.data = data.toAbsolutePath().normalize();
        this.logFile = logFile;
    }

    /** Answers from another data folder from now on (one server, and so one certificate, for a whole test run). */
    public void setData(Path data) {
        this.data = data.toAbsolutePath().normalize();
    }

    /** The host names the data folder is served for (<data>/hosts.txt). */
    public static List<String> hostNames(Path data) throws IOException {
        List<String> names = new ArrayList<>();
        Path file = data.resolve("hosts.txt");
        if (Files.isRegularFile(file)) {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                line = line.replaceAll("#.*", "").trim();
                if (!line.isEmpty()) {
                    names.add(line);
                }
            }
        }
        return names;
    }

    /** Makes the certificate for the data's host names, writes the trust store and listens on address:port. */
    public void start(Path trustStore, InetAddress address, int port) throws Exception {
        HeldCertificate.Builder builder = new HeldCertificate.Builder().commonName("server stand-in");
        List<String> names = hostNames(data);
        names.add("localhost");
        for (String name : names) {
            builder.addSubjectAlternativeName(name);
        }
        HeldCertificate certificate = builder.build();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("server-stand-in", certificate.certificate());
        if (trustStore.getParent() != null) {
            Files.createDirectories(trustStore.getParent());
        }
        try (OutputStream out = new FileOutputStream(trustStore.toFile())) {
            store.store(out, STORE_PASSWORD.toCharArray());
        }
        HandshakeCertificates handshake = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        server.useHttps(handshake.sslSocketFactory(), false);
        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1)); // requests keep their Host header
        server.setDispatcher(this);
        if (logFile.getParent() != null) {
            Files.createDirectories(logFile.getParent());
        }
        server.start(address, port);
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath() == null ? "/" : request.getPath();
        HttpUrl url = HttpUrl.parse("https://host" + path);
        Map<String, Object> query = new LinkedHashMap<>();
        if (url != null) {
            for (String name : url.queryParameterNames()) {
                put(query, name, url.queryParameterValues(name).size() == 1
                        ? url.queryParameter(name) : url.queryParameterValues(name));
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("time", Instant.now().toString());
        entry.addProperty("method", request.getMethod());
        entry.addProperty("host", request.getHeader("Host"));
        entry.addProperty("url", "https://" + request.getHeader("Host") + path);
        entry.addProperty("path", url == null ? path : url.encodedPath());
        entry.add("query", gson.toJsonTree(query));

        Map<String, Object> fields = new LinkedHashMap<>();
        readBody(request, entry, fields);

        Path answer = answerFile(url == null ? path : url.encodedPath(), query, fields);
        MockResponse response = new MockResponse();
        try {
            if (answer == null) {
                response.setResponseCode(404).setHeader("Content-Type", "text/plain").setBody("404 Not Found");
            } else {
                response.setResponseCode(200).setHeader("Content-Type", contentType(answer));
                Path headers = Paths.get(answer + ".headers");
                if (Files.isRegularFile(headers)) {
                    for (String line : Files.readAllLines(headers, StandardCharsets.UTF_8)) {
                        int colon = line.indexOf(':');
                        if (colon <= 0) {
                            continue;
                        }
                        String name = line.substring(0, colon).trim();
                        String value = line.substring(colon + 1).trim();
                        if (name.equalsIgnoreCase("Status")) {
                            response.setResponseCode(Integer.parseInt(value));
                        } else if (name.equalsIgnoreCase("Content-Type")) {
                            response.setHeader(name, value);
                        } else {
                            response.addHeader(name, value);
                        }
                    }
                }
                response.setBody(new Buffer().write(Files.readAllBytes(answer)));
            }
        } catch (IOException | RuntimeException e) {
            response = new MockResponse().setResponseCode(500).setBody("500 " + e);
        }
        entry.addProperty("status", Integer.parseInt(response.getStatus().split(" ")[1]));
        entry.addProperty("answer", answer == null ? null : data.relativize(answer).toString());
        log(entry);
        return response;
    }

    /** <data>/<option>/<controller>/<task>.json when the request names them, else <data>/<path>; null when absent. */
    private Path answerFile(String path, Map<String, Object> query, Map<String, Object> fields) {
        List<String> parts = new ArrayList<>();
        for (String key : new String[]{"option", "controller", "task"}) {
            Object value = query.containsKey(key) ? query.get(key) : fields.get(key);
            if (value instanceof List) {
                value = ((List<?>) value).get(0);
            }
            if (value != null && !value.toString().isEmpty()) {
                parts.add(value.toString());
            }
        }
        Path file;
        if (!parts.isEmpty()) {
            String task = String.join("/", parts);
            file = data.resolve(task + ".json");
            List<Map.Entry<String, Object>> given = new ArrayList<>(query.entrySet());
            given.addAll(fields.entrySet());
            for (Map.Entry<String, Object> field : given) {
                if (field.getKey().matches("option|controller|task")) {
                    continue;
                }
                for (Object value : field.getValue() instanceof List ? (List<?>) field.getValue()
                        : Collections.singletonList(field.getValue())) {
                    Path byField = data.resolve(task + "." + field.getKey() + "=" + value + ".json").normalize();
                    if (byField.startsWith(data) && Files.isRegularFile(byField)) {
                        return byField;
                    }
                }
            }
        } else {
            String relative = path;
            try {
                relative = URLDecoder.decode(path, "UTF-8");
            } catch (IOException | IllegalArgumentException ignored) {
            }
            file = data.resolve(relative.replaceFirst("^/+", ""));
        }
        file = file.normalize();
        if (!file.startsWith(data) || file.equals(data) || !Files.isRegularFile(file)) {
            return null;
        }
        return file;
    }

    /** Reads the form fields, JSON or multipart parts of the body into the log entry (and fields). */
    private void readBody(RecordedRequest request, JsonObject entry, Map<String, Object> fields) {
        byte[] body = request.getBody().readByteArray();
        if (body.length == 0) {
            return;
        }
        String type = request.getHeader("Content-Type") == null ? "" : request.getHeader("Content-Type");
        String lower = type.toLowerCase();
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                put(fields, decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            entry.add("form", gson.toJsonTree(fields));
        } else if (lower.startsWith("multipart/")) {
            entry.add("multipart", gson.toJsonTree(readMultipart(body, type, fields)));
            entry.add("form", gson.toJsonTree(fields));
        } else {
            String text = new String(body, StandardCharsets.UTF_8);
            try {
                JsonElement json = JsonParser.parseString(text);
                if (json.isJsonObject() || json.isJsonArray()) {
                    entry.add("json", json);
                    return;
                }
            } catch (RuntimeException ignored) {
            }
            entry.addProperty("contentType", type);
            if (lower.startsWith("text/") || lower.contains("json") || lower.isEmpty()) {
                entry.addProperty("body", text);
            } else {
                entry.addProperty("bodySize", body.length);
            }
        }
    }

    private List<Map<String, Object>> readMultipart(byte[] body, String type, Map<String, Object> fields) {
        List<Map<String, Object>> parts = new ArrayList<>();
        String boundary = null;
        for (String param : type.split(";")) {
            param = param.trim();
            if (param.toLowerCase().startsWith("boundary=")) {
                boundary = param.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return parts;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length;
            if (headersStart + 1 < body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') {
                break;
            }
            headersStart += 2; // CRLF
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || headersEnd > next) {
                break;
            }
            Map<String, Object> part = new LinkedHashMap<>();
            String partType = null;
            for (String line : new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8).split("\r\n")) {
                String lowerLine = line.toLowerCase();
                if (lowerLine.startsWith("content-disposition:")) {
                    for (String param : line.substring(20).split(";")) {
                        param = param.trim();
                        int eq = param.indexOf('=');
                        if (eq > 0) {
                            part.put(param.substring(0, eq).trim(), param.substring(eq + 1).trim().replace("\"", ""));
                        }
                    }
                } else if (lowerLine.startsWith("content-type:")) {
                    partType = line.substring(13).trim();
                    part.put("contentType", partType);
                }
            }
            int contentStart = headersEnd + 4;
            int size = next - contentStart;
            boolean isFile = part.containsKey("filename")
                    || (partType != null && !partType.toLowerCase().startsWith("text/"));
            if (isFile) {
                part.put("size", size);
            } else {
                String value = new String(body, contentStart, size, StandardCharsets.UTF_8);
                part.put("value", value);
                if (part.get("name") != null) {
                    put(fields, part.get("name").toString(), value);
                }
            }
            parts.add(part);
            start = next + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> map, String key, Object value) {
        Object old = map.get(key);
        if (old == null) {
            map.put(key, value);
        } else {
            List<Object> values;
            if (old instanceof List) {
                values = (List<Object>) old;
            } else {
                values = new ArrayList<>();
                values.add(old);
                map.put(key, values);
            }
            values.add(value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String contentType(Path file) throws IOException {
        String name = file.getFileName().toString().toLowerCase();
        if (name.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        String probed = Files.probeContentType(file);
        return probed != null ? probed : "application/octet-stream";
    }

    private synchronized void log(JsonObject entry) {
        try (Writer out = Files.newBufferedWriter(logFile, StandardCharsets.UTF_8,
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND)) {
            out.write(gson.toJson(entry));
            out.write("\n");
        } catch (IOException e) {
            System.err.println("server stand-in: cannot write " + logFile + ": " + e);
        }
    }

    /**
     * Starts the server in a JVM of its own (as a server is: apart from the device, whose Robolectric puts its
     * own security provider into the JVM) and returns once it listens; closing the process's stdin stops it.
     */
    public static Process startProcess(Path data, Path logFile, Path trustStore, String address, int port)
            throws IOException {
        Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), ServerStandIn.class.getName(),
                data.toString(), logFile.toString(), trustStore.toString(), address, String.valueOf(port))
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = out.readLine()) != null && !line.startsWith(READY)) {
            System.err.println(line);
        }
        if (line == null) {
            throw new IOException("the server stand-in did not start (exit " + waitFor(process) + ")");
        }
        Thread copy = new Thread(() -> {
            try {
                for (String l; (l = out.readLine()) != null; ) {
                    System.err.println(l);
                }
            } catch (IOException ignored) {
            }
        }, "server stand-in output");
        copy.setDaemon(true);
        copy.start();
        return process;
    }

    private static int waitFor(Process process) {
        try {
            return process.waitFor();
        } catch (InterruptedException e) {
            return -1;
        }
    }

    private static final String READY = "server stand-in: serving";

    /** Serves until its stdin ends. */
    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: ServerStandIn <data folder> <log file> <trust store> [address [port]]");
            System.exit(2);
        }
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        ServerStandIn server = new ServerStandIn(Paths.get(args[0]), Paths.get(args[1]));
        server.start(Paths.get(args[2]), InetAddress.getByName(args.length > 3 ? args[3] : "127.0.0.1"),
                args.length > 4 ? Integer.parseInt(args[4]) : 443);
        System.out.println(READY + " " + args[0] + " on " + (args.length > 3 ? args[3] : "127.0.0.1") + ":"
                + (args.length > 4 ? args[4] : "443") + ", log " + args[1]);
        System.out.flush();
        while (System.in.read() >= 0) {
            // serves until the starter closes stdin (or ends)
        }
        server.stop();
        System.exit(0);
    }
}
