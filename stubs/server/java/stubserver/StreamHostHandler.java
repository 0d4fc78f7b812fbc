/* Stand-in server: answers api.stream-host.example (the SDK's /rtmp/* calls and the log hits). */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

final class StreamHostHandler implements HttpHandler {

  @Override
  public void handle(HttpExchange exchange) throws IOException {
    StubServer.send(exchange, 404, "text/plain", "not found");
  }
}
