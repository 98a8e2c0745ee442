package stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in (stubs/) for the update server that ServerConnector and ServerConnector1 post to.
 * It takes their POST (programm_name, version, code, adress) and answers with an HTML body of
 * key=value pairs joined by "&amp;amp;": code, hasUpdate (the posted version is older than the latest
 * one it was started with), version, dateUpdate, descriptVersion, updatePath, updateFileName. It
 * serves the update file under /files/.
 * Start: java stubs.UpdateServer PORT LATEST_VERSION UPDATE_FILE [DESCRIPTION]
 */
public class UpdateServer {

    private final HttpServer server;

    public UpdateServer(int port, String latestVersion, File updateFile, String description) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/files/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/files/" + updateFile.getName())) {
                send(exchange, Files.readAllBytes(updateFile.toPath()), "application/octet-stream");
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.createContext("/", exchange -> {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String posted = form.getOrDefault("version", "0");
            String answer = "code=" + form.getOrDefault("code", "")
                    + "&amp;hasUpdate=" + (compareVersions(posted, latestVersion) < 0)
                    + "&amp;version=" + latestVersion
                    + "&amp;dateUpdate=" + new SimpleDateFormat("dd.MM.yyyy").format(new Date(updateFile.lastModified()))
                    + "&amp;descriptVersion=" + description
                    + "&amp;updatePath=http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/"
                    + "&amp;updateFileName=" + updateFile.getName();
            send(exchange, ("<html><body>" + answer + "</body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Compares dotted versions part by part as numbers: "1.4.39" &lt; "1.4.40" &lt; "1.10.0". */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), args[1], new File(args[2]),
                args.length > 3 ? args[3] : "Версия " + args[1]);
        server.start();
        System.out.println("update server on port " + server.getPort() + ", latest version " + args[1]);
    }
}
