/*
 * Stand-in server: answers sdkconf.example (the ad SDK's update config and zip).
 * GET /[apsconf/]<arch><bits>/<platform...> gives the update config from data/adsdk/<platform...>.json
 * with url and checksum filled in where the data leaves them out (url: the zip below, checksum: the
 * md5 of the library inside it); only for this machine's processor, whose library it has.
 * GET /sdk/<arch><bits>/libLetvAdSDK.zip gives a zip made now from the stand-in library that the
 * build made (found on java.library.path). Each request's scheme and path ("https:/sdk/...") is
 * recorded under "sdkconf".
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class SdkConfHandler implements HttpHandler {

  private static final String LIB = "libLetvAdSDK.so";

  @Override
  public void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    StubServer.record("sdkconf").add((exchange instanceof HttpsExchange ? "https:" : "http:") + path);
    String arch = System.getProperty("os.arch", "");
    String platform = (arch.contains("86") || arch.contains("amd") ? "x86" : "arm") + (arch.contains("64") ? "64" : "32");
    Path lib = library();
    String name = "adsdk/" + path.replaceFirst("^/(apsconf/)?" + platform + "/", "") + ".json";
    if (lib == null) {
      StubServer.send(exchange, 404, "text/plain", "no " + LIB + " on java.library.path");
    } else if (path.equals("/sdk/" + platform + "/libLetvAdSDK.zip")) {
      StubServer.send(exchange, 200, "application/zip", zip(Files.readAllBytes(lib)));
    } else if (path.matches("/(apsconf/)?" + platform + "/\\w+(/\\w+)*") && Files.exists(StubServer.data(name))) {
      JsonObject conf = JsonParser.parseString(StubServer.readData(name)).getAsJsonObject();
      String url = "https://sdkconf.example/sdk/" + platform + "/libLetvAdSDK.zip";
      String md5 = StubServer.md5(Files.readAllBytes(lib));
      fill(conf, url, md5);
      for (String version : conf.get("except").getAsString().split(";")) {
        if (conf.has(version)) {
          fill(conf.getAsJsonObject(version), url, md5);
        }
      }
      StubServer.send(exchange, 200, "application/json", conf.toString());
    } else {
      StubServer.send(exchange, 404, "text/plain", "no update for " + path);
    }
  }

  private static void fill(JsonObject conf, String url, String md5) {
    if (!conf.has("url")) {
      conf.addProperty("url", url);
    }
    if (!conf.has("checksum")) {
      conf.addProperty("checksum", md5);
    }
  }

  private static Path library() {
    for (String dir : System.getProperty("java.library.path", "").split(File.pathSeparator)) {
      Path lib = Paths.get(dir, LIB);
      if (!dir.isEmpty() && Files.exists(lib)) {
        return lib;
      }
    }
    return null;
  }

  private static byte[] zip(byte[] lib) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      zip.putNextEntry(new ZipEntry(LIB));
      zip.write(lib);
      zip.closeEntry();
    }
    return bytes.toByteArray();
  }
}
