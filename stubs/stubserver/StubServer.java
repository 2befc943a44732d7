/*
 * Stand-in for the app's servers: the wallet's own API, the server lookup (GLD), push
 * registration, the China service's card calls, rewards and card art, in one small HTTP server on
 * the loopback address only (127.0.0.1). It answers each request the app's code sends with an
 * answer made from that request and from the records it keeps while it runs (StubStore): ids are
 * issued and given back, a card enrolled is then listed. Nothing reaches any other address.
 *
 * Tests and the start command start it and point the app at it:
 *   StubServer server = StubServer.start();      // port from -Dstubserver.port, else one the OS picks
 *   String base = StubServer.baseUrl();          // "http://127.0.0.1:<port>", also in -Dstubserver.baseUrl
 *   …                                            // ConfProvider hands it to NetworkVariable as "base_uri"
 *   StubServer.stop();
 * From a shell: java -cp <classes:deps> stubserver.StubServer [port]  (prints the base URL, runs until killed).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class StubServer {
    /** System property (or environment variable STUBSERVER_PORT) with the port to listen on; 0 or unset: any free port. */
    public static final String PORT_PROPERTY = "stubserver.port";
    /** System property the running server's base URL is written to. */
    public static final String BASE_URL_PROPERTY = "stubserver.baseUrl";
    private static final String HOST = "127.0.0.1";
    private static final int MAX_KEPT_REQUESTS = 2000;

    private static StubServer running;

    private final HttpServer http;
    private final ExecutorService executor;
    private final StubStore store = new StubStore();
    private final List<StubRequest> requests = new ArrayList<>();
    private final ProvisioningApi provisioning;
    private final ServerLookupApi lookup;
    private final PushApi push;
    private final ChinaApi china;
    private final RewardsApi rewards;
    private final CardArtApi cardArt;
    private final AppStoreApi appStore;
    private final SolarisApi solaris = new SolarisApi();
    private final IdentHubApi identHub = new IdentHubApi();
    private final VasLogApi vasLog = new VasLogApi();
    private final PartnerApi partners = new PartnerApi();
    private final BmsApi bms = new BmsApi();
    private volatile boolean verbose;

    private StubServer(int port) throws IOException {
        provisioning = new ProvisioningApi(store);
        lookup = new ServerLookupApi(this);
        push = new PushApi(store);
        china = new ChinaApi(store, this, provisioning);
        rewards = new RewardsApi(store, provisioning);
        cardArt = new CardArtApi();
        appStore = new AppStoreApi(store);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 0);
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stubserver");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
    }

    // ---- lifecycle ----

    /** Starts the server (or returns the running one) on the configured port, else a free one. */
    public static synchronized StubServer start() {
        return start(configuredPort());
    }

    /** Starts the server on the port (0: a free one), or returns the running one. */
    public static synchronized StubServer start(int port) {
        if (running != null) {
            if (port != 0 && port != running.port()) {
                throw new IllegalStateException("stub server already runs on port " + running.port());
            }
            return running;
        }
        try {
            StubServer server = new StubServer(port);
            server.http.start();
            running = server;
            System.setProperty(BASE_URL_PROPERTY, server.url());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not listen on " + HOST + ":" + port, e);
        }
    }

    /** Stops the running server; its records are dropped. */
    public static synchronized void stop() {
        if (running == null) {
            return;
        }
        running.http.stop(0);
        running.executor.shutdownNow();
        running = null;
        System.clearProperty(BASE_URL_PROPERTY);
    }

    /** The base URL of the running server ("http://127.0.0.1:<port>"), or null when none runs. */
    public static synchronized String baseUrl() {
        return running == null ? null : running.url();
    }

    /** The running server, or null. */
    public static synchronized StubServer current() {
        return running;
    }

    private static int configuredPort() {
        String value = System.getProperty(PORT_PROPERTY);
        if (value == null || value.isEmpty()) {
            value = System.getenv("STUBSERVER_PORT");
        }
        if (value == null || value.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(PORT_PROPERTY + " is not a port: " + value, e);
        }
    }

    // ---- this server ----

    public String host() {
        return HOST;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://" + HOST + ":" + port();
    }

    /** The records kept so far. */
    public StubStore store() {
        return store;
    }

    public ChinaApi china() {
        return china;
    }

    /** The bank's records (SolarisApi). */
    public SolarisApi solaris() {
        return solaris;
    }

    /** The partner apps the common server knows (PartnerApi). */
    public PartnerApi partners() {
        return partners;
    }

    /** The requests received so far, oldest first (the last 2000). */
    public List<StubRequest> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The VAS logs received so far, decoded. */
    public List<com.google.gson.JsonObject> vasLogs() {
        return vasLog.logs();
    }

    /** Whether each request and its answer's status are printed to standard output. */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    // ---- serving ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            StubRequest request = read(exchange);
            synchronized (requests) {
                requests.add(request);
                if (requests.size() > MAX_KEPT_REQUESTS) {
                    requests.remove(0);
                }
            }
            StubResponse response;
            try {
                response = dispatch(request);
            } catch (RuntimeException e) {
                response = StubResponse.fail(500, "STUB5N0001", "stub server failed on " + request.path + ": " + e);
            }
            if (verbose) {
                System.out.println(request + " -> " + response.status);
            }
            write(exchange, request, response);
        } finally {
            exchange.close();
        }
    }

    /**
     * An end-to-end encrypted body ("encData") is decrypted and served as if sent plain; with
     * "encResp=Y" (or an encrypted GET's "=" query) a successful answer goes back encrypted.
     */
    StubResponse dispatch(StubRequest request) {
        String encData = request.param("encData");
        if (encData == null || encData.isEmpty()) {
            StubResponse plain = dispatchPlain(request);
            // An encrypted GET of the banking client has no body; it carries an empty-named query
            // parameter (BankingApiClient.dispatchRequest) and wants its answer encrypted once
            // the app has given its key.
            if (request.method.equals("GET") && request.params.containsKey("") && store.e2e.hasClientKey()
                    && plain.status >= 200 && plain.status < 300) {
                plain = StubResponse.text(plain.status, plain.contentType, store.e2e.encrypt(plain.bodyText()));
            }
            return plain;
        }
        String body = store.e2e.decrypt(encData);
        if (body == null) {
            return StubResponse.fail(400, "STUB4N0400", "encData cannot be decrypted");
        }
        StubResponse response = dispatchPlain(
                new StubRequest(request.method, request.path, request.rawQuery, request.headers, body));
        if ("Y".equals(request.param("encResp")) && response.status >= 200 && response.status < 300) {
            response = StubResponse.text(response.status, response.contentType, store.e2e.encrypt(response.bodyText()));
        }
        return response;
    }

    private StubResponse dispatchPlain(StubRequest request) {
        StubResponse response = provisioning.handle(request);
        if (response == null) {
            response = lookup.handle(request);
        }
        if (response == null) {
            response = push.handle(request);
        }
        if (response == null) {
            response = china.handle(request);
        }
        if (response == null) {
            response = rewards.handle(request);
        }
        if (response == null) {
            response = cardArt.handle(request);
        }
        if (response == null) {
            response = appStore.handle(request);
        }
        if (response == null) {
            response = solaris.handle(request);
        }
        if (response == null) {
            response = identHub.handle(request);
        }
        if (response == null) {
            response = vasLog.handle(request);
        }
        if (response == null) {
            response = partners.handle(request);
        }
        if (response == null) {
            response = bms.handle(request);
        }
        if (response == null) {
            response = StubResponse.fail(404, "STUB4N0404", "no such API: " + request.method + " /" + request.path);
        }
        return response;
    }

    private static StubRequest read(HttpExchange exchange) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
            if (e.getKey() != null && !e.getValue().isEmpty()) {
                headers.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().get(0));
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
        }
        byte[] raw = body.toByteArray();
        if (raw.length > 2 && raw[0] == (byte) 0x1f && raw[1] == (byte) 0x8b) {
            // A gzip body (the VAS log SDK's) is read unpacked.
            body.reset();
            try (InputStream in = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(raw))) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
            }
        }
        return new StubRequest(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                exchange.getRequestURI().getRawQuery(), headers, body.toString("UTF-8"));
    }

    private static void write(HttpExchange exchange, StubRequest request, StubResponse response) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        boolean noBody = request.method.equals("HEAD");
        exchange.sendResponseHeaders(response.status, noBody ? -1 : response.body.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        }
    }

    // ---- start command ----

    /** Runs the server until the process is stopped: java stubserver.StubServer [port]. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : configuredPort();
        StubServer server = start(port);
        server.setVerbose(true);
        System.out.println("stub server: " + server.url());
        CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            stop();
            stopped.countDown();
        }));
        while (!stopped.await(1, TimeUnit.HOURS)) {
            // runs until the process is stopped
        }
    }
}
