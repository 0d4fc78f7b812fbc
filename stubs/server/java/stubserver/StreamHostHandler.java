/*
 * Stand-in server: answers api.stream-host.example (the SDK's /rtmp/* calls and the log hits), from
 * data/stream-host.json. Every hit is recorded under "stream-host" + its path.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class StreamHostHandler implements HttpHandler {

  @Override
  public void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    Map<String, String> params = StubServer.params(exchange);
    List<String> hits = StubServer.record("stream-host" + path);
    hits.add(new TreeMap<>(params).toString());
    if (path.startsWith("/log/")) {
      StubServer.send(exchange, 200, "text/plain", "");
      return;
    }
    String id = params.containsKey("id") ? params.get("id") : params.get("activityId");
    if (id == null) {
      StubServer.send(exchange, 400, "text/plain", "no activity id");
      return;
    }
    JsonObject activity = JsonParser.parseString(StubServer.readData("stream-host.json"))
        .getAsJsonObject().getAsJsonObject("activities").getAsJsonObject(id);
    if (activity == null) {
      StubServer.send(exchange, 404, "text/plain", "no activity " + id);
      return;
    }
    JsonObject answer = new JsonObject();
    switch (path) {
      case "/rtmp/getOnlineUserCount":
        answer.addProperty("count", activity.getAsJsonArray("online").size());
        break;
      case "/rtmp/reportActivity":
        answer.addProperty("reports", hits.stream().filter(h -> h.contains("activityId=" + id + ",")).count());
        break;
      case "/rtmp/getPlayerConfigeration":
        answer = activity.getAsJsonObject("config").deepCopy();
        break;
      default:
        StubServer.send(exchange, 404, "text/plain", "not found");
        return;
    }
    answer.addProperty("activityId", id);
    StubServer.send(exchange, 200, "application/json; charset=utf-8", answer.toString());
  }
}
