/*
 * Stand-in for the servers that the app and its SDKs call (all on .example hosts). One JDK
 * HttpServer on 127.0.0.1:80 and one HttpsServer on 127.0.0.1:443 answer by Host header, from the
 * data files in stubs/server/data. The hosts file stubs/server/hosts points the names here.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer implements HttpHandler {

  /** Kept in the system properties: Robolectric loads this class once per sandbox. */
  private static final String RUNNING = "stub.server.instances";

  private final Map<String, HttpHandler> hosts = new HashMap<>();

  private StubServer() {
    hosts.put("api.stream-host.example", new StreamHostHandler());
    hosts.put("config.example", new ConfigHandler());
    hosts.put("sdkconf.example", new SdkConfHandler());
    hosts.put("vod-dispatch.example", new DispatchHandler());
    hosts.put("media.example", new DispatchHandler());
    hosts.put("app-api.example", new AppApiHandler());
  }

  public static void main(String[] args) throws Exception {
    start();
    System.out.println("stand-in server on 127.0.0.1:80 and :443");
    Thread.currentThread().join();
  }

  /** Starts the server once per JVM; later calls do nothing while it runs. */
  public static synchronized void start() {
    if (System.getProperties().get(RUNNING) != null) {
      return;
    }
    try {
      StubServer router = new StubServer();
      HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
      HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
      https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
      for (HttpServer server : new HttpServer[] {http, https}) {
        server.createContext("/", router);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
      }
      System.getProperties().put(RUNNING, new HttpServer[] {http, https});
    } catch (Exception e) {
      throw new IllegalStateException("stand-in server did not start", e);
    }
  }

  /** Stops the server (a test of the network failing); start() brings it back. */
  public static synchronized void stop() {
    HttpServer[] servers = (HttpServer[]) System.getProperties().remove(RUNNING);
    if (servers != null) {
      for (HttpServer server : servers) {
        server.stop(0);
      }
    }
  }

  private static SSLContext sslContext() throws Exception {
    char[] pass = "changeit".toCharArray();
    KeyStore store = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(System.getProperty("stub.server.keystore", "target/server.p12"))) {
      store.load(in, pass);
    }
    KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keys.init(store, pass);
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(keys.getKeyManagers(), null, null);
    return context;
  }

  @Override
  public void handle(HttpExchange exchange) throws IOException {
    String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
    HttpHandler handler = hosts.get(host);
    try {
      if (handler == null) {
        send(exchange, 404, "text/plain", "unknown host " + host);
      } else {
        handler.handle(exchange);
      }
    } catch (RuntimeException e) {
      send(exchange, 500, "text/plain", String.valueOf(e));
    } finally {
      exchange.close();
    }
  }

  /** A file under stubs/server/data. */
  public static Path data(String name) {
    return Paths.get(System.getProperty("stub.server.data", "stubs/server/data"), name);
  }

  public static String readData(String name) throws IOException {
    return new String(Files.readAllBytes(data(name)), StandardCharsets.UTF_8);
  }

  /** The query string's and a form body's parameters, decoded. */
  public static Map<String, String> params(HttpExchange exchange) throws IOException {
    Map<String, String> params = new HashMap<>();
    String query = exchange.getRequestURI().getRawQuery();
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
      int eq = part.indexOf('=');
      if (eq > 0) {
        params.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
            URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    return params;
  }

  /**
   * A list that the server records into (hits, reports) under a name, shared by every sandbox's
   * copy of these classes in this JVM.
   */
  @SuppressWarnings("unchecked")
  public static List<String> record(String name) {
    Map<String, List<String>> records = (Map<String, List<String>>) System.getProperties()
        .computeIfAbsent("stub.server.records", k -> new ConcurrentHashMap<String, List<String>>());
    return records.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<String>()));
  }

  /** The lower-case hex md5 of the bytes. */
  public static String md5(byte[] data) {
    try {
      StringBuilder hex = new StringBuilder();
      for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  public static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
    send(exchange, code, type, text.getBytes(StandardCharsets.UTF_8));
  }

  public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
    exchange.getResponseBody().write(body);
  }
}
