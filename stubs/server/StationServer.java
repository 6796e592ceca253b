/*
 * Stand-in for the broadcaster's servers (api.broadcast.example, app.station.example,
 * app.stream-host.example and the podcast hosts): one small HTTP server that the app reaches
 * through the JVM's proxy settings (http.proxyHost/Port, https.proxyHost/Port). It answers by the
 * file name of the path, whatever the host, in the XML the app reads: one <list> element per row,
 * one child per field, and RSS <item>s for the feeds under /rss/. HTTPS (the report) comes as
 * CONNECT and is spoken with the self-signed certificate in station.p12 beside this file.
 * Seed data: station.txt beside this file. Everything else is kept in memory while it runs.
 *
 * Start: java stubs/server/StationServer.java [port [data file]]   (port 18080 by default)
 */
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class StationServer {

    static final ZoneId SEOUL = ZoneId.of("Asia/Seoul");
    static final List<String[]> records = new ArrayList<>();
    static final Map<String, Map<String, String>> members = new LinkedHashMap<>();
    static final List<Map<String, String>> scripts = new ArrayList<>();
    static final List<Map<String, String>> comments = new ArrayList<>();
    static final List<Map<String, String>> questions = new ArrayList<>();
    static final List<Map<String, String>> reports = new ArrayList<>();
    static int lastId = 100;
    static SSLSocketFactory tls;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/station.txt");
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            if (f[0].equals("member")) {
                members.put(f[1], row("mm_idx", f[1], "device", f[2], "mm_nick", f[3], "push_ok", f[4], "push_script", f[5]));
            } else if (f[0].equals("script")) {
                scripts.add(row("sc_idx", f[1], "mm_idx", f[2], "pci_idx", f[3]));
            } else {
                records.add(f);
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(Paths.get("stubs/server/station.p12").toFile())) {
            keys.load(in, "station".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "station".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        tls = context.getSocketFactory();

        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("Station server stand-in on 127.0.0.1:" + port);
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket)).start();
        }
    }

    static void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            Request r = Request.read(in);
            if (r != null && r.method.equals("CONNECT")) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket ssl = (SSLSocket) tls.createSocket(s, "app.station.example", 443, true);
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                in = new BufferedInputStream(ssl.getInputStream());
                out = ssl.getOutputStream();
                r = Request.read(in);
            }
            if (r == null) return;
            String answer;
            synchronized (StationServer.class) {
                answer = answer(r);
            }
            byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            String head = "HTTP/1.1 " + (answer == null ? "404 Not Found" : "200 OK")
                    + "\r\nContent-Type: text/xml; charset=UTF-8\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
            System.out.println(r.method + " " + r.target + (answer == null ? " -> 404" : ""));
        } catch (Exception e) {
            System.out.println("error: " + e);
        }
    }

    /** The answer to one request, null for an unknown address. */
    static String answer(Request r) {
        Map<String, String> q = r.params;
        Map<String, String> member = members.get(q.getOrDefault("IDX", ""));
        List<Map<String, String>> rows = new ArrayList<>();
        if (r.dir.equals("rss")) return rss(r.name);
        switch (r.name) {
            case "set_member_add.php": {
                String device = q.getOrDefault("DEVICE", "");
                for (Map<String, String> m : members.values()) {
                    if (m.get("device").equals(device)) return list(row("result", "false", "mm_idx_dup", m.get("mm_idx")));
                }
                String idx = String.valueOf(++lastId);
                members.put(idx, row("mm_idx", idx, "device", device, "mm_nick", "", "push_ok", "1", "push_script", "0"));
                return list(row("result", "true", "mm_idx", idx));
            }
            case "set_member_nick.php":
                if (member != null) member.put("mm_nick", q.getOrDefault("NICK", ""));
                return result(member != null);
            case "set_push_update.php":
                if (member != null) member.put("0".equals(q.get("POS")) ? "push_ok" : "push_script", q.getOrDefault("KIND", "0"));
                return result(member != null);
            case "xml_member_list.php":
                if (member == null) return result(false);
                return list(row("result", "true", "mm_nick", member.get("mm_nick"),
                        "push_ok", member.get("push_ok"), "push_script", member.get("push_script")));
            case "xml_script_list.php":
                for (Map<String, String> sc : scripts) {
                    if (!sc.get("mm_idx").equals(q.get("IDX"))) continue;
                    for (String[] p : records("podcast")) {
                        if (!p[1].equals(sc.get("pci_idx"))) continue;
                        rows.add(row("sc_idx", sc.get("sc_idx"), "pci_idx", p[1], "pci_title", p[2], "pci_content", p[3],
                                "pci_photo", p[4], "pci_catgory", p[5], "pci_audiokind", p[6], "pci_rss_url", p[7],
                                "pci_videokind", p[8], "regdate", p[9]));
                    }
                }
                return list(rows);
            case "set_script_del.php":
                return result(scripts.removeIf(sc -> sc.get("sc_idx").equals(q.get("SCIDX")) && sc.get("mm_idx").equals(q.get("IDX"))));
            case "xml_new_script_list.php":
                return list(row("count", String.valueOf(scripts.stream().filter(sc -> sc.get("mm_idx").equals(q.get("IDX"))).count())));
            case "xml_notice_list.php":
                for (String[] n : records("notice")) rows.add(row("nt_idx", n[1], "nt_title", n[2], "nt_content", n[3], "regdate", n[4]));
                return list(rows);
            case "set_qna_add.php":
                if (member != null) questions.add(row("mm_idx", q.get("IDX"), "subject", q.get("SUBJECT"), "content", q.get("CONTENT")));
                return result(member != null);
            case "xml_radio_time_list.php": {
                ZonedDateTime now = ZonedDateTime.now(SEOUL);
                String day = String.valueOf(now.getDayOfWeek().getValue());
                String time = now.format(DateTimeFormatter.ofPattern("HH:mm"));
                for (String[] p : records("program")) {
                    if (p[2].contains(day) && p[3].compareTo(time) <= 0 && time.compareTo(p[4]) < 0) {
                        rows.add(row("rt_idx", p[1], "rt_title", p[5], "rt_content", p[6], "rt_photo", p[7]));
                    }
                }
                return list(rows);
            }
            case "xml_recomment_list.php":
                for (Map<String, String> c : comments) {
                    if (!c.get("rt_idx").equals(q.get("RTIDX")) || !c.get("kind").equals(q.get("KIND")) || !c.get("parent").isEmpty()) continue;
                    rows.add(commentRow(c, "0"));
                    for (Map<String, String> reply : comments) {
                        if (reply.get("parent").equals(c.get("rc_idx"))) rows.add(commentRow(reply, "1"));
                    }
                }
                return list(rows);
            case "set_recomment_add.php": {
                boolean ok = member != null && !q.getOrDefault("CONTENT", "").isEmpty();
                if (ok) {
                    comments.add(row("rc_idx", String.valueOf(++lastId), "mm_idx", q.get("IDX"), "rt_idx", q.get("RTIDX"),
                            "kind", q.get("KIND"), "parent", q.getOrDefault("RCIDX", ""), "rc_content", q.get("CONTENT"),
                            "regdate", ZonedDateTime.now(SEOUL).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))));
                }
                return result(ok);
            }
            case "set_recomment_del.php": {
                String rc = q.getOrDefault("RCIDX", "");
                return result(comments.removeIf(c -> c.get("rc_idx").equals(rc) || c.get("parent").equals(rc)));
            }
            case "set_report_add.php": {
                boolean ok = "report".equals(q.get("mode")) && member != null;
                if (ok) reports.add(q);
                System.out.println("report: " + q);
                return result(ok);
            }
            default:
                return null;
        }
    }

    static Map<String, String> commentRow(Map<String, String> c, String kind) {
        Map<String, String> m = members.get(c.get("mm_idx"));
        return row("rc_idx", c.get("rc_idx"), "mm_idx", c.get("mm_idx"), "mm_nick", m == null ? "" : m.get("mm_nick"),
                "regdate", c.get("regdate"), "rc_content", c.get("rc_content"), "rc_photo", "", "recom_kind", kind);
    }

    static List<String[]> records(String kind) {
        List<String[]> out = new ArrayList<>();
        for (String[] f : records) if (f[0].equals(kind)) out.add(f);
        return out;
    }

    static String rss(String feed) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\" xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"><channel><title>")
                .append(esc(feed)).append("</title>\n");
        for (String[] i : records("item")) {
            if (!i[1].equals(feed)) continue;
            sb.append("<item><title>").append(esc(i[2])).append("</title><itunes:summary>").append(esc(i[3]))
                    .append("</itunes:summary><itunes:duration>").append(esc(i[4])).append("</itunes:duration><pubDate>")
                    .append(esc(i[5])).append("</pubDate><guid>").append(esc(i[6])).append("</guid></item>\n");
        }
        return sb.append("</channel></rss>\n").toString();
    }

    static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    static String result(boolean ok) {
        return list(row("result", String.valueOf(ok)));
    }

    static String list(Map<String, String> one) {
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(one);
        return list(rows);
    }

    static String list(List<Map<String, String>> rows) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data>\n");
        for (Map<String, String> r : rows) {
            sb.append("<list>");
            r.forEach((k, v) -> sb.append('<').append(k).append('>').append(esc(v)).append("</").append(k).append('>'));
            sb.append("</list>\n");
        }
        return sb.append("</data>\n").toString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** One HTTP request: its method, target, the path's file name and folder, and its decoded fields. */
    static class Request {
        String method, target, name, dir = "";
        Map<String, String> params = new HashMap<>();

        static Request read(InputStream in) throws IOException {
            String line = line(in);
            if (line == null || line.isEmpty()) return null;
            Request r = new Request();
            String[] parts = line.split(" ");
            r.method = parts[0];
            r.target = parts[1];
            Map<String, String> headers = new HashMap<>();
            for (String h; (h = line(in)) != null && !h.isEmpty(); ) {
                int colon = h.indexOf(':');
                if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            if (r.method.equals("CONNECT")) return r;
            String path = r.target.replaceFirst("^[a-z]+://[^/]*", "");
            int question = path.indexOf('?');
            if (question >= 0) {
                form(path.substring(question + 1), r.params);
                path = path.substring(0, question);
            }
            String[] segments = path.split("/");
            r.name = segments.length > 0 ? segments[segments.length - 1] : "";
            r.dir = segments.length > 1 ? segments[segments.length - 2] : "";
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("multipart/form-data")) {
                multipart(new String(body, StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9), r.params);
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.UTF_8), r.params);
            }
            return r;
        }

        static String line(InputStream in) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int c; (c = in.read()) != '\n'; ) {
                if (c < 0) return b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
                if (c != '\r') b.write(c);
            }
            return b.toString(StandardCharsets.ISO_8859_1);
        }

        static void form(String text, Map<String, String> into) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) into.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        /**
         * Text fields are URL-encoded by the app; a file part is kept as its name and size. Parts
         * after the close delimiter are not read, as a multipart parser does.
         */
        static void multipart(String body, String boundary, Map<String, String> into) {
            body = body.split(java.util.regex.Pattern.quote("--" + boundary + "--"), 2)[0];
            for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                int nameAt = part.indexOf("name=\"");
                if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) continue;
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                String value = part.substring(headEnd + 4).replaceFirst("\r\n(--)?\r?\n?$", "");
                int fileAt = part.indexOf("filename=\"");
                if (fileAt >= 0 && fileAt < headEnd) {
                    into.put(name, part.substring(fileAt + 10, part.indexOf('"', fileAt + 10)) + " (" + value.length() + " bytes)");
                } else {
                    into.put(name, URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
        }
    }
}
