// Stand-in for Google's DNS-over-HTTPS JSON service (GET /resolve?name=N&type=T), which these
// machines can't reach. It answers from a records file, one record a line: owner name, type, data.
// Run: java stubs/DohResolver.java PORT RECORDS_FILE   (listens on 127.0.0.1)
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

public class DohResolver {
    static final Map<String, Integer> TYPES = Map.of("A", 1, "CNAME", 5, "TXT", 16, "AAAA", 28, "SRV", 33);

    public static void main(String[] args) throws Exception {
        List<String[]> records = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of(args[1]))) {
            if (!line.isBlank()) records.add(line.trim().split("\\s+", 3));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/resolve", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String name = canonical(query.getOrDefault("name", ""));
            String type = query.getOrDefault("type", "A").toUpperCase(Locale.ROOT);
            StringJoiner answer = new StringJoiner(",");
            for (String[] record : records) {
                if (canonical(record[0]).equals(name) && record[1].equalsIgnoreCase(type)) {
                    answer.add(String.format("{\"name\":\"%s.\",\"type\":%d,\"TTL\":300,\"data\":\"%s\"}",
                            name, TYPES.getOrDefault(type, 0), record[2].replace("\"", "\\\"")));
                }
            }
            String body = answer.length() == 0 ? "{\"Status\":3}" : "{\"Status\":0,\"Answer\":[" + answer + "]}";
            System.out.println(name + " " + type + " -> " + body);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.out.println("DohResolver listening on 127.0.0.1:" + args[0]);
    }

    static String canonical(String name) {
        name = name.toLowerCase(Locale.ROOT);
        return name.endsWith(".") ? name.substring(0, name.length() - 1) : name;
    }
}
