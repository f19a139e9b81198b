/*
 * StubServer: a stand-in for the outside servers the app reaches, for the tests and the local start
 * only. It answers for the OpenWeatherMap API (current weather by lat/lon or by city name, daily
 * forecast), the Google time-zone API (https) and the theme-catalogue server with its icons.
 * The JVM under test uses it as its http/https proxy: plain http requests arrive with absolute URIs,
 * https arrives as CONNECT followed by TLS with a certificate made here with keytool.
 * Every answer is computed from the request and the data files next to this one (cities.csv,
 * themes.csv); nothing is a canned whole answer.
 *
 * Run: java stubs/server/StubServer.java <workdir> [parent pid]
 * When ready it prints "PORT <n>", "TRUSTSTORE <path>" and "TRUSTSTORE_PASSWORD <pw>". With a parent
 * pid it exits when that process ends.
 */

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

public class StubServer {
    static final String PASS = "stubpass";
    static final int PAGE = 10;
    static final List<String[]> cities = new ArrayList<>();
    static final List<String[]> themes = new ArrayList<>();
    // id, main, description, icon code (day icons)
    static final String[][] CONDITIONS = {
            {"800", "Clear", "clear sky", "01"}, {"801", "Clouds", "few clouds", "02"},
            {"802", "Clouds", "scattered clouds", "03"}, {"803", "Clouds", "broken clouds", "04"},
            {"521", "Rain", "shower rain", "09"}, {"500", "Rain", "light rain", "10"},
            {"211", "Thunderstorm", "thunderstorm", "11"}, {"600", "Snow", "light snow", "13"},
            {"701", "Mist", "mist", "50"}};
    static SSLContext ssl;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        File work = new File(args.length > 0 ? args[0] : "target/stub-server").getAbsoluteFile();
        work.mkdirs();
        File data = dataDir();
        load(new File(data, "cities.csv"), cities);
        load(new File(data, "themes.csv"), themes);
        File trust = makeStores(work);
        if (args.length > 1) {
            ProcessHandle.of(Long.parseLong(args[1])).ifPresent(p -> p.onExit().thenRun(() -> System.exit(0)));
        }
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        System.out.println("PORT " + server.getLocalPort());
        System.out.println("TRUSTSTORE " + trust);
        System.out.println("TRUSTSTORE_PASSWORD " + PASS);
        System.out.flush();
        while (true) {
            Socket s = server.accept();
            new Thread(() -> serve(s)).start();
        }
    }

    static File dataDir() {
        try {
            // In source-file mode the code source is this .java file.
            File f = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (new File(f.getParentFile(), "cities.csv").exists()) return f.getParentFile();
        } catch (Exception ignored) {
        }
        return new File("stubs/server");
    }

    static void load(File f, List<String[]> into) throws IOException {
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) into.add(line.split(","));
        }
    }

    /** Makes a key pair for maps.googleapis.com and a trust store holding its certificate. */
    static File makeStores(File work) throws Exception {
        File keys = new File(work, "server.p12"), cert = new File(work, "server.cer"), trust = new File(work, "trust.p12");
        keys.delete();
        cert.delete();
        trust.delete();
        keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=maps.googleapis.com", "-ext", "SAN=dns:maps.googleapis.com",
                "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", PASS, "-keypass", PASS);
        keytool("-exportcert", "-rfc", "-alias", "stub", "-keystore", keys.getPath(), "-storepass", PASS, "-file", cert.getPath());
        keytool("-importcert", "-noprompt", "-alias", "stub", "-file", cert.getPath(),
                "-keystore", trust.getPath(), "-storetype", "PKCS12", "-storepass", PASS);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            ks.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return trust;
    }

    static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + cmd);
    }

    static void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String[] request = readRequest(in);
            if (request == null) return;
            if (request[0].equals("CONNECT")) {
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                s.getOutputStream().flush();
                String host = request[1].split(":")[0];
                SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(s, host, s.getPort(), true);
                tls.setUseClientMode(false);
                String[] inner = readRequest(tls.getInputStream());
                if (inner != null) answer(tls.getOutputStream(), URI.create("https://" + host + inner[1]));
                tls.close();
            } else {
                answer(s.getOutputStream(), URI.create(request[1]));
            }
        } catch (Exception e) {
            System.err.println("StubServer: " + e);
        }
    }

    /** Reads the request line and skips the headers (only GET and CONNECT come here). */
    static String[] readRequest(InputStream in) throws IOException {
        String first = readLine(in);
        if (first == null || first.isEmpty()) return null;
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
        }
        return first.split(" ");
    }

    static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') sb.append((char) c);
        }
        return c == -1 && sb.length() == 0 ? null : sb.toString();
    }

    static void answer(OutputStream out, URI uri) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        Map<String, String> q = query(uri.getRawQuery());
        String host = uri.getHost(), path = uri.getPath();
        if ("api.openweathermap.org".equals(host)
                && (path.equals("/data/2.5/weather") || path.equals("/data/2.5/forecast/daily"))) {
            // Unlike the live OpenWeatherMap service, every value here is derived from the city's
            // row in cities.csv and its index rather than observed, so a city gets the same
            // conditions on every call; only dt follows the clock.
            String[] answer = weather(path.endsWith("/daily"), q);
            status = Integer.parseInt(answer[0]);
            body = answer[1].getBytes(StandardCharsets.UTF_8);
        } else if ("maps.googleapis.com".equals(host) && path.equals("/maps/api/timezone/json")) {
            body = timeZone(q).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/applock_theme/Api_screenlock_theme/theme_list")) {
            body = themePage(host, q).getBytes(StandardCharsets.UTF_8);
        } else if (path.matches("/applock_theme/icons/\\d+\\.png")
                && Integer.parseInt(path.replaceAll("\\D", "")) >= 1
                && Integer.parseInt(path.replaceAll("\\D", "")) <= themes.size()) {
            type = "image/png";
            body = icon(Integer.parseInt(path.replaceAll("\\D", "")));
        } else {
            status = 404;
            type = "text/plain";
            body = ("no stand-in for " + uri).getBytes(StandardCharsets.UTF_8);
        }
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : status == 404 ? " Not Found" : " Bad Request")
                + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nCache-Control: no-store\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    // ---- weather: the city is found by name (q) or as the nearest to lat/lon ----

    /** Returns the index of the city, -1 when no city has that name; throws on a bad lat/lon. */
    static int findCity(Map<String, String> q) {
        if (q.containsKey("q")) {
            String name = q.get("q").split(",")[0].trim();
            for (int i = 0; i < cities.size(); i++) {
                if (cities.get(i)[0].equalsIgnoreCase(name)) return i;
            }
            return -1;
        }
        // Unlike the live service, which answers for any point, coordinates in range resolve to
        // the nearest city in cities.csv; comparing the haversine term a orders the cities the
        // same way as their true distance does.
        double lat = Double.parseDouble(q.get("lat")), lon = Double.parseDouble(q.get("lon"));
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180) throw new NumberFormatException("out of range");
        int best = 0;
        double bestDist = Double.MAX_VALUE;
        for (int i = 0; i < cities.size(); i++) {
            double dLat = Math.toRadians(Double.parseDouble(cities.get(i)[2]) - lat);
            double dLon = Math.toRadians(Double.parseDouble(cities.get(i)[3]) - lon);
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(Double.parseDouble(cities.get(i)[2]))) * Math.pow(Math.sin(dLon / 2), 2);
            if (a < bestDist) {
                bestDist = a;
                best = i;
            }
        }
        return best;
    }

    /** The current weather or the daily forecast of the city the request names. */
    static String[] weather(boolean daily, Map<String, String> q) {
        int i;
        try {
            i = findCity(q);
        } catch (RuntimeException e) {
            return new String[]{"400", "{\"cod\":\"400\",\"message\":\"wrong latitude\"}"};
        }
        if (i < 0) return new String[]{"404", "{\"cod\":\"404\",\"message\":\"city not found\"}"};
        return daily ? dailyForecast(i, q) : currentWeather(i);
    }

    static String[] currentWeather(int i) {
        String[] c = cities.get(i);
        double t = Double.parseDouble(c[4]);
        return new String[]{"200", "{\"coord\":" + coord(c) + ",\"weather\":[" + condition(i, 0, t) + "],\"base\":\"stations\","
                + "\"main\":{\"temp\":" + kelvin(t) + ",\"temp_min\":" + kelvin(t - 2.5) + ",\"temp_max\":" + kelvin(t + 3)
                + ",\"pressure\":" + pressure(i, 0) + ",\"humidity\":" + humidity(i, 0) + "},\"visibility\":10000,"
                + "\"wind\":" + wind(i, 0) + ",\"dt\":" + System.currentTimeMillis() / 1000
                + ",\"sys\":{\"country\":\"" + c[1] + "\"},\"timezone\":" + zoneHours(Double.parseDouble(c[3])) * 3600
                + ",\"id\":" + (1000 + i) + ",\"name\":\"" + c[0] + "\",\"cod\":200}"};
    }

    static String[] dailyForecast(int i, Map<String, String> q) {
        int cnt = 7;
        try {
            cnt = Math.max(1, Math.min(16, Integer.parseInt(q.get("cnt"))));
        } catch (RuntimeException ignored) {
        }
        String[] c = cities.get(i);
        double base = Double.parseDouble(c[4]);
        long noon = System.currentTimeMillis() / 86400000L * 86400L + 43200L;
        StringBuilder list = new StringBuilder();
        for (int d = 0; d < cnt; d++) {
            double day = base + ((d * 3 + i) % 5 - 2);
            double min = day - 3 - d % 2, max = day + 2 + d % 3;
            String w = wind(i, d);
            list.append(d == 0 ? "" : ",").append("{\"dt\":").append(noon + d * 86400L)
                    .append(",\"temp\":{\"day\":").append(kelvin(day)).append(",\"min\":").append(kelvin(min))
                    .append(",\"max\":").append(kelvin(max)).append(",\"night\":").append(kelvin(min + 1))
                    .append(",\"eve\":").append(kelvin(day - 1)).append(",\"morn\":").append(kelvin(min + 0.5))
                    .append("},\"pressure\":").append(pressure(i, d)).append(",\"humidity\":").append(humidity(i, d))
                    .append(",\"weather\":[").append(condition(i, d, day)).append("],")
                    .append(w, 1, w.length() - 1).append('}');
        }
        return new String[]{"200", "{\"city\":{\"id\":" + (1000 + i) + ",\"name\":\"" + c[0] + "\",\"coord\":" + coord(c)
                + ",\"country\":\"" + c[1] + "\"},\"cod\":\"200\",\"message\":0,\"cnt\":" + cnt + ",\"list\":[" + list + "]}"};
    }

    static String coord(String[] c) {
        return "{\"lon\":" + c[3] + ",\"lat\":" + c[2] + "}";
    }

    static String kelvin(double celsius) {
        return String.format(Locale.ROOT, "%.2f", celsius + 273.15);
    }

    static String condition(int city, int day, double celsius) {
        int k = (city * 2 + day) % CONDITIONS.length;
        if (k == 7 && celsius > 1) k = 5;      // snow only when it is cold, rain otherwise
        if (celsius <= 1 && k >= 4) k = 7;
        String[] w = CONDITIONS[k];
        return "{\"id\":" + w[0] + ",\"main\":\"" + w[1] + "\",\"description\":\"" + w[2] + "\",\"icon\":\"" + w[3] + "d\"}";
    }

    static String pressure(int city, int day) {
        return (1000 + (city * 5 + day * 3) % 30) + ".6";
    }

    static int humidity(int city, int day) {
        return 35 + (city * 13 + day * 7) % 60;
    }

    static String wind(int city, int day) {
        return String.format(Locale.ROOT, "{\"speed\":%.2f,\"deg\":%d}", 1.5 + (city * 3 + day) % 8 * 0.75, (city * 40 + day * 25) % 360);
    }

    // ---- time zone: whole hours from the longitude, named as in the Etc/GMT zones ----

    static long zoneHours(double lon) {
        // Unlike Google's Time Zone API, which gives the point's real zone with daylight saving,
        // this takes longitude over 15 rounded to whole hours, and dstOffset is always 0:
        // longitude 13.4 gives 0.89, rounded to 1, so rawOffset is 3600 and the id is Etc/GMT-1.
        return Math.round(lon / 15.0);
    }

    static String timeZone(Map<String, String> q) {
        double lat, lon;
        try {
            String[] loc = q.get("location").split(",");
            lat = Double.parseDouble(loc[0]);
            lon = Double.parseDouble(loc[1]);
            // The timestamp is only checked for being a number; the real API uses it to choose the
            // offset in force at that moment, which here never changes.
            Long.parseLong(q.get("timestamp"));
        } catch (RuntimeException e) {
            return "{\"status\":\"ZERO_RESULTS\"}";
        }
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180) return "{\"status\":\"ZERO_RESULTS\"}";
        long h = zoneHours(lon);
        // Etc/GMT names carry the opposite sign: one hour east of Greenwich is Etc/GMT-1.
        String id = h == 0 ? "Etc/GMT" : "Etc/GMT" + (h > 0 ? "-" : "+") + Math.abs(h);
        String name = String.format(Locale.ROOT, "GMT%s%02d:00", h < 0 ? "-" : "+", Math.abs(h));
        return "{\"dstOffset\":0,\"rawOffset\":" + h * 3600 + ",\"status\":\"OK\",\"timeZoneId\":\"" + id
                + "\",\"timeZoneName\":\"" + name + "\"}";
    }

    // ---- theme catalogue: pages of ten, page_no is the next page or -1 ----

    static String themePage(String host, Map<String, String> q) {
        int page = 0;
        try {
            page = Integer.parseInt(q.get("page_no"));
        } catch (RuntimeException ignored) {
        }
        int from = (page - 1) * PAGE;
        if (page < 1 || from >= themes.size()) {
            return "{\"status_code\":\"0\",\"msg\":\"No themes found\",\"page_no\":\"-1\",\"info\":[]}";
        }
        int to = Math.min(themes.size(), from + PAGE);
        StringBuilder info = new StringBuilder();
        for (int n = from; n < to; n++) {
            info.append(n == from ? "" : ",").append("{\"app_name\":\"").append(themes.get(n)[0])
                    .append("\",\"app_icon\":\"http://").append(host).append("/applock_theme/icons/").append(n + 1)
                    .append(".png\",\"app_package_name\":\"").append(themes.get(n)[1]).append("\"}");
        }
        return "{\"status_code\":\"1\",\"msg\":\"Success\",\"page_no\":\"" + (to < themes.size() ? page + 1 : -1)
                + "\",\"info\":[" + info + "]}";
    }

    /** A solid tile in the theme's colour from themes.csv. */
    static byte[] icon(int n) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(themes.get(n - 1)[2], 16);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
