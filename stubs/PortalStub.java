// Stand-in for the news portal's category API (Constatnts.CATEGORY_LIST), which can't be had here.
// It answers /api/catedata.php/, GET or POST alike, with {"records":[{"id":ID,"categoryname":"NAME"},...]}
// built from a data file of "ID NAME" lines, read anew on each request, in the file's order; other paths
// get 404. It runs with the JDK alone and prints the port it listens on (0 picks a free one):
//   java stubs/PortalStub.java PORT FILE
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class PortalStub {
    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            if (!exchange.getRequestURI().getPath().equals("/api/catedata.php/")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            StringBuilder records = new StringBuilder();
            for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
                String[] field = line.trim().split(" ", 2);
                if (field.length < 2) {
                    continue;
                }
                String name = field[1].trim().replace("\\", "\\\\").replace("\"", "\\\"");
                records.append(records.length() == 0 ? "" : ",")
                        .append("{\"id\":").append(field[0]).append(",\"categoryname\":\"").append(name).append("\"}");
            }
            byte[] body = ("{\"records\":[" + records + "]}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println(server.getAddress().getPort());
    }
}
