/*
 * Stand-in for the spreadsheet values service that APIInterface calls, which cannot be reached
 * here: a small HTTP server on a free loopback port. GET /{spreadsheetId}/values/{sheet}?key=K
 * answers {"range", "majorDimension": "ROWS", "values"} from {dataDir}/{spreadsheetId}/{sheet}.tsv,
 * read on every request. Like the real service it leaves each row's trailing empty cells out,
 * refuses a request without a key (403) and answers an unknown spreadsheet (404) or sheet (400)
 * with an error status.
 */
package stubs.sheets;

import com.google.gson.Gson;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SheetsValuesServer {

    private final HttpServer server;
    private final Path dataDir;

    private SheetsValuesServer(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static SheetsValuesServer start(Path dataDir) throws IOException {
        return new SheetsValuesServer(dataDir);
    }

    /** The address to hand to APIClient's setting. */
    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String query = exchange.getRequestURI().getRawQuery();
        String key = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("key=")) {
                key = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
            }
        }
        // Only a key query parameter is accepted here, unlike the real service, which also takes
        // the key in an X-Goog-Api-Key header or lets an OAuth bearer token stand in for it.
        if (key == null || key.isEmpty()) {
            error(exchange, 403, "PERMISSION_DENIED", "The request is missing a valid API key.");
        } else if (!"GET".equals(exchange.getRequestMethod()) || path.length != 4 || !"values".equals(path[2])) {
            error(exchange, 404, "NOT_FOUND", "Not found.");
        } else if (!Files.isDirectory(dataDir.resolve(path[1]))) {
            error(exchange, 404, "NOT_FOUND", "Requested entity was not found.");
        } else if (!Files.isRegularFile(dataDir.resolve(path[1]).resolve(path[3] + ".tsv"))) {
            error(exchange, 400, "INVALID_ARGUMENT", "Unable to parse range: " + path[3]);
        } else {
            List<List<String>> rows = readSheet(dataDir.resolve(path[1]).resolve(path[3] + ".tsv"));
            int width = rows.stream().mapToInt(List::size).max().orElse(1);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("range", path[3] + "!A1:" + (char) ('A' + width - 1) + rows.size());
            body.put("majorDimension", "ROWS");
            // The values list is always sent, even when the sheet file has no data rows, unlike
            // the real service, which leaves the values field out of the response when the range
            // holds no data.
            body.put("values", rows);
            send(exchange, 200, body);
        }
    }

    private static List<List<String>> readSheet(Path file) throws IOException {
        List<List<String>> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.isEmpty()) {
                continue;
            }
            List<String> cells = new ArrayList<>(Arrays.asList(line.replace("\\n", "\n").split("\t", -1)));
            while (!cells.isEmpty() && cells.get(cells.size() - 1).isEmpty()) {
                cells.remove(cells.size() - 1);
            }
            rows.add(cells);
        }
        return rows;
    }

    private static void error(HttpExchange exchange, int code, String status, String message) throws IOException {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", code);
        error.put("message", message);
        error.put("status", status);
        send(exchange, code, Map.of("error", error));
    }

    private static void send(HttpExchange exchange, int code, Object body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
