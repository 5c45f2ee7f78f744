// Stand-in for the app's backend (the real server can't be had): the mini-program version check and the file
// server that hands out the app's .apk, the mini-programs' .wgt packages and the adverts' pictures.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * v3/applets/version answers the seeded applets newer than the versions the app sends; /files/ serves
 * "<appId>-<version>.wgt" (a zip holding the manifest.json the uni SDK reads), any "*.apk" (plain bytes) and "*.png",
 * made when asked, with byte ranges as the downloader asks them. Each download is recorded as files/<name>.
 */
public final class UpdateEndpoints {

    private UpdateEndpoints() {
    }

    public static void register(Map<String, Handler> endpoints, HttpServer server, Store store) {
        endpoints.put("v3/applets/version", UpdateEndpoints::appletsVersion);
        store.filesUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
        server.createContext("/files/", ex -> file(store, ex));
    }

    /** AppletsReqList {appletsIdList: [{appletsId, appletsVersion}]}. respDetail: AppletsRespList {appletsIdUpdatedList}. */
    static Result appletsVersion(Store store, JsonObject req, String token) {
        JsonArray updated = new JsonArray();
        JsonArray asked = req.has("appletsIdList") ? req.getAsJsonArray("appletsIdList") : new JsonArray();
        for (JsonElement e : asked) {
            JsonObject a = e.getAsJsonObject();
            for (JsonElement s : store.applets) {
                JsonObject applet = s.getAsJsonObject().deepCopy();
                String version = applet.get("appletsVersion").getAsString();
                if (applet.get("appletsId").getAsString().equals(LoginEndpoints.string(a, "appletsId"))
                        && version.compareTo(String.valueOf(LoginEndpoints.string(a, "appletsVersion"))) > 0) {
                    applet.addProperty("packageUrl", store.filesUrl + applet.get("appletsId").getAsString() + "-" + version + ".wgt");
                    updated.add(applet);
                }
            }
        }
        JsonObject body = new JsonObject();
        body.add("appletsIdUpdatedList", updated);
        return Result.ok(body);
    }

    static void file(Store store, HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        String range = ex.getRequestHeaders().getFirst("Range");
        JsonObject detail = new JsonObject();
        detail.addProperty("range", range);
        store.record(new Received("files/" + name, detail, null, new JsonObject()));
        byte[] content = content(name);
        if (content == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        int from = 0, to = content.length - 1;
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", -1);
            from = Integer.parseInt(r[0].trim());
            if (!r[1].trim().isEmpty()) to = Math.min(to, Integer.parseInt(r[1].trim()));
        }
        ex.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(content, from, to - from + 1);
        }
    }

    /** The file named, or null: a .png is a plain blue picture; an .apk is 64 KiB of its name repeated; a .wgt is "<appId>-<version>.wgt". */
    static byte[] content(String name) throws IOException {
        if (name.endsWith(".png")) {
            BufferedImage image = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0x2F6BFF));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        }
        if (name.endsWith(".apk")) {
            byte[] unit = name.getBytes(StandardCharsets.UTF_8), apk = new byte[64 * 1024];
            for (int i = 0; i < apk.length; i++) apk[i] = unit[i % unit.length];
            return apk;
        }
        int dash = name.lastIndexOf('-');
        if (!name.endsWith(".wgt") || dash < 0) return null;
        String appId = name.substring(0, dash), version = name.substring(dash + 1, name.length() - 4);
        JsonObject manifest = new JsonObject(), v = new JsonObject();
        v.addProperty("name", version);
        v.addProperty("code", version);
        manifest.addProperty("id", appId);
        manifest.add("version", v);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(manifest.toString().getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
