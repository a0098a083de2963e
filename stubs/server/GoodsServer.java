/*
 * Stand-in for the app's own goods server, which can't be had here: a small working replacement on
 * the JDK alone. It serves GetGoodList.php (a page of the goods in its data file, of one type when
 * "type" is given) and AppConfig.php (whether the client's version "v" is older than the latest).
 *
 * Run: java stubs/server/GoodsServer.java [port, 8080; 0 picks a free one] [data file]
 *      [latest version, 1.1] [update URL]
 * The data file is tab-separated: a header of the good's keys after "type", then a good a line; the
 * text null stands for JSON null. It prints the port it listens on.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsServer {
    static final int PAGE_SIZE = 5;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String dataFile = args.length > 1 ? args[1] : "stubs/server/goods.tsv";
        String latest = args.length > 2 ? args[2] : "1.1";
        List<String> lines = Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8);
        String[] keys = lines.get(0).split("\t");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String updateUrl = args.length > 3 ? args[3]
                : "http://127.0.0.1:" + server.getAddress().getPort() + "/Baicai.apk";
        server.createContext("/GetGoodList.php", exchange -> {
            Map<String, String> query = query(exchange);
            String type = query.get("type");
            List<String> goods = new ArrayList<>();
            for (String line : lines.subList(1, lines.size())) {
                String[] values = line.split("\t", -1);
                if (type == null || type.equals(values[0])) {
                    List<String> fields = new ArrayList<>();
                    for (int i = 1; i < keys.length; i++) {
                        fields.add(quote(keys[i]) + ":" + ("null".equals(values[i]) ? "null" : quote(values[i])));
                    }
                    goods.add("{" + String.join(",", fields) + "}");
                }
            }
            int from = Math.min(Integer.parseInt(query.getOrDefault("page", "0")) * PAGE_SIZE, goods.size());
            List<String> page = goods.subList(from, Math.min(from + PAGE_SIZE, goods.size()));
            reply(exchange, "{\"good\":[" + String.join(",", page) + "]}");
        });
        server.createContext("/AppConfig.php", exchange -> reply(exchange, "{\"needUpdate\":"
                + quote(isOlder(query(exchange).getOrDefault("v", "0"), latest) ? "YES" : "NO")
                + ",\"updateUrl\":" + quote(updateUrl) + "}"));
        server.start();
        System.out.println("Goods server on port " + server.getAddress().getPort());
    }

    static boolean isOlder(String version, String latest) {
        String[] a = version.split("\\.");
        String[] b = latest.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
