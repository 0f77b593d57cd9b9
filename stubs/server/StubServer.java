/*
 * Stand-in for the Zennenix server (an ad service) and the MiraLio content server, for the start
 * example: a plain-JDK HTTP server on this machine that answers each path with the JSON file of
 * that name under stubs/data ("/initClient.do" -> stubs/data/initClient.do.json) and prints each
 * request it gets. Run: java stubs/server/StubServer.java [port] [data folder]
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StubServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data").toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            System.out.println("stub server: " + exchange.getRequestMethod() + " " + path
                    + (body.isEmpty() ? "" : " " + URLDecoder.decode(body, StandardCharsets.UTF_8)));
            Path file = data.resolve(path.substring(1) + ".json");
            byte[] answer = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (answer != null) out.write(answer);
            }
        });
        server.start();
        System.out.println("stub server: listening on http://127.0.0.1:" + port + "/ with " + data);
    }
}
