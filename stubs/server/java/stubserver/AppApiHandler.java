/* Stand-in server: answers app-api.example (the app's API: the channel list). */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

final class AppApiHandler implements HttpHandler {

  @Override
  public void handle(HttpExchange exchange) throws IOException {
    StubServer.send(exchange, 404, "text/plain", "not found");
  }
}
