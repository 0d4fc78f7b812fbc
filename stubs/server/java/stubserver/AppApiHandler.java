/*
 * Stand-in server: answers app-api.example, the app's API. /channel/list gives the channels of a
 * tenant and gtp id from data/channels.json, each with its image and icon URLs;
 * /image/<name>.png is a small solid placeholder whose colour comes from the name.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

final class AppApiHandler implements HttpHandler {

  private static final String HOST = "http://app-api.example";

  @Override
  public void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    if (path.equals("/channel/list")) {
      channels(exchange);
    } else if (path.startsWith("/image/") && path.endsWith(".png")) {
      BufferedImage image = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
      int rgb = path.hashCode() | 0x404040;
      for (int x = 0; x < 16; x++) {
        for (int y = 0; y < 9; y++) {
          image.setRGB(x, y, rgb);
        }
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ImageIO.write(image, "png", out);
      StubServer.send(exchange, 200, "image/png", out.toByteArray());
    } else {
      StubServer.send(exchange, 404, "text/plain", "not found");
    }
  }

  private void channels(HttpExchange exchange) throws IOException {
    Map<String, String> params = StubServer.params(exchange);
    JsonObject answer = new JsonObject();
    for (JsonElement entry : JsonParser.parseString(StubServer.readData("channels.json")).getAsJsonArray()) {
      JsonObject tenant = entry.getAsJsonObject();
      if (tenant.get("tenantId").getAsString().equals(params.get("tenantId"))
          && tenant.get("gtpId").getAsString().equals(params.get("gtpId"))) {
        JsonArray list = tenant.getAsJsonArray("channels");
        int index = 0;
        for (JsonElement channel : list) {
          JsonObject item = channel.getAsJsonObject();
          item.addProperty("imageUrl", HOST + "/image/channel" + index + ".png");
          item.addProperty("iconUrl", HOST + "/image/icon" + index++ + ".png");
        }
        answer.addProperty("code", 0);
        answer.add("data", list);
        StubServer.send(exchange, 200, "application/json", new Gson().toJson(answer));
        return;
      }
    }
    answer.addProperty("code", 1);
    answer.addProperty("message", "no channels for this tenant and gtp id");
    StubServer.send(exchange, 404, "application/json", new Gson().toJson(answer));
  }
}
