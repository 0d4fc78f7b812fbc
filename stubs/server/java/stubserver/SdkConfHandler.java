/* Stand-in server: answers sdkconf.example (the ad SDK's update config and zip). */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

final class SdkConfHandler implements HttpHandler {

  @Override
  public void handle(HttpExchange exchange) throws IOException {
    StubServer.send(exchange, 404, "text/plain", "not found");
  }
}
