// Stand-in for the sponsor server that the app calls (that server can't be had here): a small
// working replacement on the JDK's own HTTP server, listening on 127.0.0.1.
//   java stubs/server/sponsor/SponsorServer.java [port, default 8080] [folder, default stubs/server/sponsor]
// It answers the sponsor line from sponser_ad_details.txt in its folder, serves that folder's PNG
// images under /images/, and counts sponsor clicks and rates per package with their phone ids.
package sponsor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SponsorServer {
    /** The fields of the sponsor line that name an image of this folder. */
    private static final int[] IMAGE_FIELDS = {0, 3, 7};

    private final HttpServer server;
    private final Path folder;
    /** Counts per "counter path package_name", and the phone ids that were counted. */
    public final Map<String, Integer> counts = new ConcurrentHashMap<>();
    public final Map<String, Set<String>> phoneIds = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        SponsorServer sponsorServer = new SponsorServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/server/sponsor"));
        System.out.println("sponsor server on http://127.0.0.1:" + sponsorServer.port());
    }

    public SponsorServer(int port, Path folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/a_e_videos/sponser_ad_details.php", this::details);
        server.createContext("/a_e_videos/click_count_sponser_ad_one.php", this::count);
        server.createContext("/a_e_videos/click_count_sponser_ad_two.php", this::count);
        server.createContext("/updates_newpack/updatenew_ratecount.php", this::count);
        server.createContext("/images/", this::image);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(1);
    }

    /** image;link;name;image2;link2;name2;flag;exit image;exit link;buddy link, with image URLs. */
    private void details(HttpExchange exchange) throws IOException {
        String[] fields = Files.readAllLines(folder.resolve("sponser_ad_details.txt"), StandardCharsets.UTF_8)
                .get(0).trim().split(";", -1);
        for (int field : IMAGE_FIELDS) {
            if (!fields[field].contains("://")) {
                fields[field] = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/" + fields[field];
            }
        }
        answer(exchange, 200, "text/plain", String.join(";", fields).getBytes(StandardCharsets.UTF_8));
    }

    /** Counts one click or rate of package_name for android_phone_id, and answers the new count. */
    private void count(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                query.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        String packageName = query.get("package_name");
        if (packageName == null) {
            answer(exchange, 400, "text/plain", "package_name missing".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String key = exchange.getHttpContext().getPath() + " " + packageName;
        int count = counts.merge(key, 1, Integer::sum);
        phoneIds.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet())
                .add(query.getOrDefault("android_phone_id", ""));
        System.out.println(key + " -> " + count);
        answer(exchange, 200, "text/plain", String.valueOf(count).getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        Path file = folder.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (!file.toString().endsWith(".png") || !Files.isRegularFile(file)) {
            answer(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        answer(exchange, 200, "image/png", Files.readAllBytes(file));
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
