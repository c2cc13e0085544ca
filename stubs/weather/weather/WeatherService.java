// Stand-in for the outdoor weather web service, not the real one: a small JDK HTTP server on a
// loopback port that answers GET /data/2.5/weather?lat=..&lon=..&appid=.. with
// {"main":{"temp":<Kelvin>,"humidity":<%>}} for the nearest of the places it was started with.
// A missing appid gets a 401, a missing or out-of-range lat or lon a 400, each with a JSON message.
// It is for tests and the start only, and is not compiled into the app.
package weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherService {
    /** A place's current reading. */
    public static class Place {
        final double lat, lon, celsius, humidity;

        public Place(double lat, double lon, double celsius, double humidity) {
            this.lat = lat;
            this.lon = lon;
            this.celsius = celsius;
            this.humidity = humidity;
        }
    }

    private final List<Place> places;
    private HttpServer server;

    public WeatherService(List<Place> places) {
        this.places = places;
    }

    /** Starts on a free loopback port and returns the base address, e.g. http://127.0.0.1:40123. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/data/2.5/weather", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        Double lat = number(query.get("lat")), lon = number(query.get("lon"));
        // Any non-empty appid is accepted here, while the real service answers 401 to a key it
        // does not know.
        if (query.getOrDefault("appid", "").isEmpty()) {
            reply(exchange, 401, message("appid is missing"));
        } else if (lat == null || !(lat >= -90 && lat <= 90)) {
            reply(exchange, 400, message("lat must be a number from -90 to 90"));
        } else if (lon == null || !(lon >= -180 && lon <= 180)) {
            reply(exchange, 400, message("lon must be a number from -180 to 180"));
        } else {
            Place nearest = null;
            double best = Double.MAX_VALUE;
            for (Place p : places) {
                double d = distance(lat, lon, p.lat, p.lon);
                if (d < best) {
                    best = d;
                    nearest = p;
                }
            }
            // Only main.temp and main.humidity are sent, while the real service's reply holds many
            // more fields, such as coord, weather, wind and name.
            reply(exchange, 200, String.format(Locale.ROOT, "{\"main\":{\"temp\":%.2f,\"humidity\":%.1f}}",
                    nearest.celsius + 273.15, nearest.humidity));
        }
    }

    private static Double number(String s) {
        try {
            return s == null ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Central angle between two points, which orders places as great-circle distance does. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dp / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
        return 2 * Math.asin(Math.sqrt(Math.min(1, a)));
    }

    private static String message(String text) {
        // The real service's error body also carries a cod field beside the message.
        return "{\"message\":\"" + text + "\"}";
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
