// Stand-in for the app's backend (kids-portal.example) used by runs and tests: an HTTP server on
// 127.0.0.1:80 that parses the app's multipart POSTs (as httpmime 4.5 MultipartEntity sends them) and
// answers from a fresh Store per start; it also serves placeholder images and videos and the uploaded
// story files. Run alone: java -cp <test classes>:<android-all jar> backend.Backend (from the project root).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Backend {
    static final String SEED = "stubs/server/seed.json";
    private static final int[] COLOURS = {0xF4A261, 0x2A9D8F, 0xE9C46A, 0x8AB17D, 0x6D97C8, 0xB392AC, 0xE76F51, 0x90BE6D};
    private static Backend running;

    /** The data this instance answers from. */
    public final Store store;
    private final HttpServer server;
    private final ExecutorService pool;

    private Backend(Store store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/app/", this::serve);
    }

    /** Starts a stand-in with a fresh store from the seed, stopping the one running (if any) first. */
    public static synchronized Backend start() throws Exception {
        if (running != null) running.stop();
        Backend b = new Backend(new Store(new String(readAll(new FileInputStream(SEED)), StandardCharsets.UTF_8)));
        // The server's dispatcher thread inherits daemon status from the thread that starts it.
        Thread starter = new Thread(b.server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        running = b;
        return b;
    }

    public synchronized void stop() {
        server.stop(0);
        pool.shutdownNow();
        synchronized (Backend.class) {
            if (running == this) running = null;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Backend stand-in for kids-portal.example listening on 127.0.0.1:80 (Ctrl+C stops it)");
        Thread.currentThread().join();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/app/".length());
            if (path.startsWith("images/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(COLOURS[(path.hashCode() & 0x7fffffff) % COLOURS.length]));
            } else if (path.startsWith("videos/")) {
                send(ex, 200, "video/mp4", VIDEO);
            } else if (path.startsWith("uploads/")) {
                byte[] file = store.upload(path);
                if (file == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.US_ASCII));
                else send(ex, 200, contentType(path), file);
            } else {
                Map<String, String> fields = new HashMap<>();
                Map<String, Store.Upload> files = new HashMap<>();
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                    parseMultipart(readAll(ex.getRequestBody()), type, fields, files);
                }
                JSONObject reply = store.handle(path.endsWith("/") ? path.substring(0, path.length() - 1) : path, fields, files);
                if (reply == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.US_ASCII));
                else send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".3gp")) return "video/3gpp";
        return "application/octet-stream";
    }

    // ---- multipart/form-data: string parts become fields, parts with a filename become files

    static void parseMultipart(byte[] body, String contentType, Map<String, String> fields, Map<String, Store.Upload> files) {
        String boundary = param(contentType, "boundary");
        if (boundary == null) return;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            int end = indexOf(body, next, headEnd + 4);
            if (end < 0) break;
            String disposition = null, type = null;
            for (String line : new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String header = line.substring(0, colon).trim();
                if (header.equalsIgnoreCase("Content-Disposition")) disposition = line.substring(colon + 1);
                if (header.equalsIgnoreCase("Content-Type")) type = line.substring(colon + 1);
            }
            String name = param(disposition, "name"), filename = param(disposition, "filename");
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, end);
            if (name != null && filename != null) {
                files.put(name, new Store.Upload(filename, content));
            } else if (name != null) {
                String charset = param(type, "charset");
                fields.put(name, new String(content, charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset)));
            }
            pos = end + 2;
        }
    }

    /** A parameter of a header value ("...; name=value" or name="value"), or null. */
    private static String param(String header, String key) {
        if (header == null) return null;
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.toLowerCase().startsWith(key + "=")) {
                String v = p.substring(key.length() + 1).trim();
                return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    // ---- placeholders: a one-colour 64x64 PNG, and an MP4 header only (nothing plays it under Robolectric)

    private static final byte[] VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    static byte[] png(int rgb) throws IOException {
        int size = 64;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(pixels);
        z.write(raw);
        z.close();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return bytes.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
