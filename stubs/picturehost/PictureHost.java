// Stand-in for the pictures' web host: serves the placeholder pictures
// in stubs/picturehost/pictures on localhost.
package picturehost;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PictureHost {
    public static final int PORT = 18080;
    private static HttpServer server;

    public static synchronized void start() {
        if (server != null) return; // already running
        try {
            Path root = Paths.get("stubs/picturehost/pictures").toAbsolutePath().normalize();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), PORT), 0);
            server.createContext("/", exchange -> {
                Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
                if (!Files.isRegularFile(file)) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                String name = file.getFileName().toString();
                String type = name.endsWith(".gif") ? "image/gif"
                        : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                        : "application/octet-stream";
                byte[] bytes = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
