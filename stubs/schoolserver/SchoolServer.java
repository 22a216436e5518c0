package schoolserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the school server the app talks to (its real server can't be had here). It listens
 * on one local port as the HTTP proxy of the app's JVM: plain requests arrive in absolute form, and
 * https hosts arrive as CONNECT tunnels that it answers with TLS from the build's certificate. Every
 * host name the app uses reaches the same data. POST .../index.php/?api/ENDPOINT is answered by
 * {@link Endpoints}; the web portal's token login, .../?login/login_by_android_token/TOKEN, gets the
 * user's portal page or is refused; any other path gets the file stored under it, or is not found.
 */
public class SchoolServer {
    private final ServerSocket serverSocket;
    private final SSLContext sslContext;
    private volatile Endpoints endpoints;

    public SchoolServer(int port, String keystorePath) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystorePath)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);
        endpoints = new Endpoints(Data.seed());
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        Thread acceptor = new Thread(this::acceptLoop, "school-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts over from the seed data. */
    public void reset() {
        endpoints = new Endpoints(Data.seed());
    }

    public Data data() {
        return endpoints.data;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread worker = new Thread(() -> serve(socket), "school-server-conn");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            Request request = Request.read(in);
            if (request == null) {
                return;
            }
            if (request.method.equals("CONNECT")) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                String host = request.target.split(":")[0];
                SSLSocket tls = (SSLSocket) sslContext.getSocketFactory().createSocket(s, host, 443, true);
                tls.setUseClientMode(false);
                tls.startHandshake();
                Request inner = Request.read(tls.getInputStream());
                if (inner != null) {
                    respond(inner, tls.getOutputStream());
                }
                tls.close();
            } else {
                respond(request, out);
            }
        } catch (Exception e) {
            // A broken connection only ends that connection.
        }
    }

    private void respond(Request request, OutputStream out) throws IOException {
        String path = request.target.replaceFirst("^[a-z]+://[^/]+", "");
        int api = path.indexOf("?api/");
        byte[] body;
        String type;
        int code = 200;
        if (api >= 0) {
            String endpoint = path.substring(api + 5).split("[/?&]")[0];
            JsonObject reply = endpoints.handle(endpoint, request.params());
            body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else if (path.contains("?login/login_by_android_token/")) {
            JsonObject reply = endpoints.handle("login_by_android_token", Collections.singletonMap("user_token", path.substring(path.lastIndexOf('/') + 1)));
            code = "1".equals(reply.get("status").getAsString()) ? 200 : 403;
            body = reply.get(code == 200 ? "page" : "message").getAsString().getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else if (endpoints.data.files.containsKey(path.split("\\?")[0])) {
            body = endpoints.data.files.get(path.split("\\?")[0]);
            type = "application/octet-stream";
        } else {
            code = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : code == 403 ? " Forbidden" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** Runs the server until the process ends: port and keystore path as arguments. */
    public static void main(String[] args) throws Exception {
        SchoolServer server = new SchoolServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("School server on 127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }

    /** One HTTP request: its line, headers and body, with the body's fields decoded. */
    static class Request {
        String method;
        String target;
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];

        static Request read(InputStream in) throws IOException {
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return null;
            }
            Request r = new Request();
            String[] parts = line.split(" ");
            r.method = parts[0];
            r.target = parts[1];
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                r.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
            if (r.headers.containsKey("content-length")) {
                r.body = readFully(in, Integer.parseInt(r.headers.get("content-length")));
            } else if ("chunked".equalsIgnoreCase(r.headers.get("transfer-encoding"))) {
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0;
                     size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                    all.write(readFully(in, size));
                    readLine(in);
                }
                readLine(in);
                r.body = all.toByteArray();
            }
            return r;
        }

        /** The form, multipart or JSON fields of the body, and the query's fields after the endpoint. */
        Map<String, String> params() {
            Map<String, String> params = new LinkedHashMap<>();
            int query = target.indexOf('&');
            if (query >= 0) {
                decodeForm(target.substring(query + 1), params);
            }
            String type = headers.getOrDefault("content-type", "");
            String text = new String(body, StandardCharsets.UTF_8);
            if (type.startsWith("multipart/")) {
                String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
                String latin = new String(body, StandardCharsets.ISO_8859_1);
                for (String part : latin.split(java.util.regex.Pattern.quote(boundary))) {
                    int split = part.indexOf("\r\n\r\n");
                    if (split < 0) {
                        continue;
                    }
                    String partHead = part.substring(0, split);
                    String name = partHead.replaceFirst("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                    String value = part.substring(split + 4).replaceFirst("\r\n$", "");
                    if (partHead.contains("filename=\"")) {
                        String fileName = partHead.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
                        params.put(name, fileName);
                        params.put(name + "#bytes", value);
                    } else {
                        params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                    }
                }
            } else if (text.trim().startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            } else {
                decodeForm(text, params);
            }
            return params;
        }

        private static void decodeForm(String form, Map<String, String> into) {
            for (String pair : form.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                try {
                    into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1 && c != '\n') {
                if (c != '\r') {
                    line.write(c);
                }
            }
            return c == -1 && line.size() == 0 ? null : line.toString("ISO-8859-1");
        }

        private static byte[] readFully(InputStream in, int length) throws IOException {
            byte[] data = new byte[length];
            int read = 0;
            while (read < length) {
                int n = in.read(data, read, length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        }
    }
}
