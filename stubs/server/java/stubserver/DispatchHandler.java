/* Stand-in server: answers vod-dispatch.example and media.example (the video dispatch and its media files). */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

final class DispatchHandler implements HttpHandler {

  @Override
  public void handle(HttpExchange exchange) throws IOException {
    StubServer.send(exchange, 404, "text/plain", "not found");
  }
}
