/*
 * Stand-in server: answers config.example (the SDK config and its JS file), from
 * data/sdk-config.json and the JS file it names. Every hit is recorded under "config" + its path.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;

final class ConfigHandler implements HttpHandler {

  @Override
  public void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    StubServer.record("config" + path).add(String.valueOf(StubServer.params(exchange)));
    JsonObject conf = JsonParser.parseString(StubServer.readData("sdk-config.json")).getAsJsonObject();
    String jsFile = conf.get("jsFile").getAsString();
    if (path.equals("/mobile/config/vc2.0.txt")) {
      JsonObject answer = new JsonObject();
      answer.addProperty("jsUrl", "https://" + exchange.getRequestHeaders().getFirst("Host") + "/mobile/js/" + jsFile);
      answer.addProperty("jsVersion", conf.get("jsVersion").getAsInt());
      answer.addProperty("jsMd5", StubServer.md5(Files.readAllBytes(StubServer.data(jsFile))));
      StubServer.send(exchange, 200, "text/plain; charset=utf-8", answer.toString());
    } else if (path.equals("/mobile/js/" + jsFile)) {
      StubServer.send(exchange, 200, "application/javascript; charset=utf-8", Files.readAllBytes(StubServer.data(jsFile)));
    } else {
      StubServer.send(exchange, 404, "text/plain", "not found");
    }
  }
}
