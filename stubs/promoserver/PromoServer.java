// Stand-in for the promo / house-ad server (portal.example, adhost.example), an ad service that can't be had here.
// Start: java -cp target/classes promoserver.PromoServer [port]; the app reaches it through the JVM settings
// http.proxyHost=127.0.0.1 and http.proxyPort=<port>, which send the code's URLs here unchanged.
package promoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class PromoServer {
    /** Package, name and picture colour of each app the server promotes. */
    static final String[][] APPS = {
            {"com.IxroZo", "Flashlight", "rgb(230,180,0)"},
            {"com.example.compass", "Compass", "rgb(0,120,200)"},
            {"com.example.level", "Bubble Level", "rgb(40,160,60)"},
    };

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Promo server stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/games/", PromoServer::answer);
        server.start();
        return server;
    }

    static void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String appName = query != null && query.startsWith("appName=") ? query.substring(8) : "";
        String path = exchange.getRequestURI().getPath();
        String body = path.endsWith("/gameNameNew.asp") ? newApp(appName)
                : path.endsWith("/gamenameImage2.asp") ? housePage(appName) : null;
        System.out.println("PromoServer: " + exchange.getRequestURI() + (body == null ? " -> 404" : ""));
        byte[] bytes = (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The app after appName in the list, as image URL, html and package: JavaScript strings joined by _split_. */
    public static String newApp(String appName) {
        int next = 0;
        for (int i = 0; i < APPS.length; i++)
            if (APPS[i][0].equals(appName))
                next = (i + 1) % APPS.length;
        String[] app = APPS[next];
        String image = "data:image/svg+xml,<svg xmlns='http://www.w3.org/2000/svg' width='96' height='96'>"
                + "<rect width='96' height='96' fill='" + app[2] + "'/></svg>";
        return literal(image) + "_split_" + literal("<b>" + app[1] + "</b>") + "_split_" + literal(app[0]);
    }

    static String housePage(String appName) {
        StringBuilder page = new StringBuilder("<html><body style='font-family: sans-serif'><h3>More apps</h3>");
        for (String[] app : APPS)
            if (!app[0].equals(appName))
                page.append("<p><a href='http://play.google.com/store/apps/details?id=").append(app[0])
                        .append("'>").append(app[1]).append("</a></p>");
        return page.append("</body></html>").toString();
    }

    static String literal(String text) {
        return "'" + text.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }
}
