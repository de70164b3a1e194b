// Stand-in for the content servers the app names (epg-server.example, tvback.example,
// media.example, download.example and update.example, all on port 8081), which can't be had here.
// stubs/hosts points those names at this machine; update.example is served over TLS on 127.0.0.2,
// with the certificate in stubs/update.p12 that the JVMs running the app trust. Everything it
// serves is computed from the files in stubs/data and stubs/icons and from this machine's clock.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ContentServer {
    public static final int PORT = 8081;
    /** Length of each catch-up chapter, in seconds. */
    static final int CHAPTER_SECONDS = 1800;

    /** Set by a test: requests whose path ends with this answer 404. */
    public static volatile String refused;
    /** Set by a test: today's programmes end with the one on air. */
    public static volatile boolean endOnAir;

    private static HttpServer running;
    private final Path data;
    private final Path icons;

    ContentServer(Path stubs) {
        data = stubs.resolve("data");
        icons = stubs.resolve("icons");
    }

    /** Starts the server on 127.0.0.1:8081, and over TLS on 127.0.0.2:8081, once per JVM; the files are read from ./stubs. */
    public static synchronized void startOnce() {
        if (running != null) {
            return;
        }
        HttpsServer secure;
        try {
            running = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            secure = HttpsServer.create(new InetSocketAddress("127.0.0.2", PORT), 0);
            secure.setHttpsConfigurator(new HttpsConfigurator(tls(Paths.get("stubs", "update.p12"))));
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("port " + PORT + " is taken or stubs/update.p12 is unreadable", e);
        }
        ContentServer server = new ContentServer(Paths.get("stubs"));
        running.createContext("/", server::handle);
        running.start();
        secure.createContext("/", server::handle);
        secure.start();
    }

    private static SSLContext tls(Path keyStore) throws IOException, GeneralSecurityException {
        char[] password = "stubpass".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore.toFile())) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    public static void main(String[] args) {
        startOnce();
        System.out.println("content server on 127.0.0.1:" + PORT + " and 127.0.0.2:" + PORT + " (TLS)");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body;
        String type = "text/xml; charset=utf-8";
        try {
            if (refused != null && path.endsWith(refused)) {
                body = null;
            } else if (path.endsWith("/getchanneltype.do")) {
                body = channelTypes();
            } else if (path.endsWith("/getchannel.do")) {
                body = channels();
            } else if (path.endsWith("/getServerTime.do")) {
                body = text(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            } else if (path.endsWith("/getepg.do")) {
                body = epg(query.get("tvid"), query.get("date"));
            } else if (path.endsWith("/getplayback.do")) {
                body = chapters(query.get("tvid"), query.get("date"), Integer.parseInt(query.get("slot")));
                type = "application/json";
            } else if (path.endsWith("/icons.zip")) {
                body = iconZip();
                type = "application/zip";
            } else if (path.contains("/tvplayback/icon/")) {
                body = Files.readAllBytes(icon(path.substring(path.lastIndexOf('/') + 1)));
                type = "image/png";
            } else if (path.endsWith("/ver/LiveTV")) {
                body = Files.readAllBytes(data.resolve("version.json"));
                type = "application/json";
            } else if (path.endsWith("/apk/LiveTV.apk")) {
                // The app's own package as aapt builds it.
                body = Files.readAllBytes(Paths.get("target", "resources.ap_"));
                type = "application/vnd.android.package-archive";
            } else {
                body = null;
            }
        } catch (IOException | RuntimeException | ParseException e) {
            body = null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static byte[] text(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** The lines of a data file, without comments and blank lines. */
    private List<String> lines(String name) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve(name), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    // The app's parsers keep leaf text untrimmed: no space inside the leaves. A type or a programme
    // starts right with its first field.
    private byte[] channelTypes() throws IOException {
        List<String> lines = lines("types.txt");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<channeltypes>\n");
        xml.append("    <updatetime>").append(lines.get(0)).append("</updatetime>\n");
        for (String line : lines.subList(1, lines.size())) {
            String[] type = line.split("=", 2);
            xml.append("    <channeltype><typeid>").append(type[0]).append("</typeid>\n        <typename>")
                    .append(type[1]).append("</typename>\n    </channeltype>\n");
        }
        return text(xml.append("</channeltypes>\n").toString());
    }

    private byte[] channels() throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<channellist>\n");
        for (String line : lines("channels.txt")) {
            String[] c = line.split("\\|");
            xml.append("    <channel>\n")
                    .append("        <id>").append(c[0]).append("</id>\n")
                    .append("        <name>").append(c[1]).append("</name>\n")
                    .append("        <type>").append(c[2]).append("</type>\n")
                    .append("        <iconname>").append(c[3]).append("</iconname>\n")
                    .append("        <urls>").append(c[4]).append("</urls>\n")
                    .append("    </channel>\n");
        }
        return text(xml.append("</channellist>\n").toString());
    }

    private String[] programmes(String tvid) throws IOException {
        for (String line : lines("programmes.txt")) {
            if (line.startsWith(tvid + "=")) {
                return line.substring(tvid.length() + 1).split(",");
            }
        }
        return null;
    }

    /**
     * The day's programmes in equal slots from 00:00, and the next day's first one at 24:00, so the
     * last programme of the day has a next one; none for a channel without programmes. programtype from this machine's clock: 1 over (with
     * its catch-up URL), 2 on air, 3 later.
     */
    private byte[] epg(String tvid, String date) throws IOException, ParseException {
        String[] names = programmes(tvid);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<list>\n");
        if (names == null) {
            return text(xml.append("</list>\n").toString());
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long start = day.parse(date).getTime();
        long slot = 24L * 3600 * 1000 / names.length;
        long now = System.currentTimeMillis();
        for (int i = 0; i <= names.length; i++) {
            long begin = start + i * slot;
            long end = begin + slot;
            int type = now >= end ? 1 : now >= begin ? 2 : 3;
            long minutes = i * slot / 60000;
            xml.append("    <program><index>").append(i + 1).append("</index>\n")
                    .append("        <time>").append(String.format("%02d:%02d", minutes / 60, minutes % 60)).append("</time>\n")
                    .append("        <starttime>").append(stamp.format(new Date(begin))).append("</starttime>\n")
                    .append("        <endtime>").append(stamp.format(new Date(end))).append("</endtime>\n")
                    .append("        <content>").append(names[i % names.length]).append("</content>\n")
                    .append("        <programtype>").append(type).append("</programtype>\n");
            if (type == 1) {
                xml.append("        <playbackurl>http://tvback.example:8081/TVBackServer/getplayback.do?tvid=").append(tvid)
                        .append("&amp;date=").append(date).append("&amp;slot=").append(i).append("</playbackurl>\n");
            }
            xml.append("    </program>\n");
            if (endOnAir && type == 2) {
                break;
            }
        }
        return text(xml.append("</list>\n").toString());
    }

    /** A programme's recording: its length and the chapters it is cut into. */
    private byte[] chapters(String tvid, String date, int slot) throws IOException {
        String[] names = programmes(tvid);
        if (names == null) {
            return null;
        }
        int total = 24 * 3600 / names.length;
        StringBuilder json = new StringBuilder("{\"video\":{\"totalLength\":\"").append(total).append("\",\"chapters\":[");
        for (int i = 0; i * CHAPTER_SECONDS < total; i++) {
            json.append(i == 0 ? "" : ",").append("{\"url\":\"http://media.example:8081/playback/").append(tvid).append('/')
                    .append(date).append('/').append(slot).append('/').append(i + 1).append(".ts\",\"duration\":\"")
                    .append(Math.min(CHAPTER_SECONDS, total - i * CHAPTER_SECONDS)).append("\"}");
        }
        return text(json.append("]}}\n").toString());
    }

    private Path icon(String name) {
        Path file = icons.resolve(name).normalize();
        if (!file.getParent().equals(icons.normalize())) {
            throw new IllegalArgumentException(name);
        }
        return file;
    }

    private byte[] iconZip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            try (java.util.stream.Stream<Path> files = Files.list(icons)) {
                for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                    zip.putNextEntry(new ZipEntry(file.getFileName().toString()));
                    zip.write(Files.readAllBytes(file));
                    zip.closeEntry();
                }
            }
        }
        return bytes.toByteArray();
    }
}
