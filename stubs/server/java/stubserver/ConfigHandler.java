/* Stand-in server: answers config.example (the SDK config and its JS file). */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

final class ConfigHandler implements HttpHandler {

  @Override
  public void handle(HttpExchange exchange) throws IOException {
    StubServer.send(exchange, 404, "text/plain", "not found");
  }
}
