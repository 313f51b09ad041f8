// Stand-in for the third-party weather API that the weather_api configuration points at.
// GET /weather/{city}?key=KEY answers the JSON that WeatherResponse reads, made for the city asked:
// its time zone (the JDK's zone of that name, else this machine's), and three days from today with
// figures drawn from the city and the date. A key other than the one it was given answers 401.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Locale;
import java.util.Random;
import java.util.StringJoiner;

class WeatherApiStandIn {

    static void start(int port, String key) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/weather/", exchange -> {
            String city = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(9), StandardCharsets.UTF_8);
            boolean keyed = ("key=" + key).equals(exchange.getRequestURI().getQuery());
            byte[] body = (keyed ? forecast(city) : "{\"error\":\"invalid key\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(keyed ? 200 : 401, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    static String forecast(String city) {
        ZoneId zone = ZoneId.getAvailableZoneIds().stream()
                .filter(id -> id.substring(id.lastIndexOf('/') + 1).equalsIgnoreCase(city.replace(' ', '_')))
                .findFirst().map(ZoneId::of).orElse(ZoneId.systemDefault());
        StringJoiner days = new StringJoiner(",");
        for (LocalDate date = LocalDate.now(zone), end = date.plusDays(3); date.isBefore(end); date = date.plusDays(1)) {
            Random random = new Random((city.toLowerCase(Locale.ROOT) + date).hashCode());
            double temp = Math.round(random.nextGaussian() * 80 + 200) / 10.0;
            days.add(String.format(Locale.ROOT, "{\"datetime\":\"%s\",\"temp\":%.1f,\"feelslike\":%.1f,\"humidity\":%.1f,"
                            + "\"windspeed\":%d,\"sunrise\":\"%s\",\"sunset\":\"%s\",\"description\":\"%s\",\"icon\":\"%s\"}",
                    date, temp, temp - random.nextInt(40) / 10.0, 20 + random.nextInt(700) / 10.0, random.nextInt(40),
                    LocalTime.of(5, 0).plusMinutes(random.nextInt(150)), LocalTime.of(17, 0).plusMinutes(random.nextInt(180)),
                    temp > 25 ? "Warm and mostly clear." : "Cool with some clouds.", temp > 25 ? "clear-day" : "partly-cloudy-day"));
        }
        return String.format("{\"resolvedAddress\":\"%s\",\"timezone\":\"%s\",\"days\":[%s]}", city.replace("\"", ""), zone.getId(), days);
    }
}
