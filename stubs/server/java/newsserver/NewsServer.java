/*
 * Stand-in for the app's news server (the real one can't be had): one HTTPS server on port 443 of
 * the loopback address that answers for the API hosts, the web hosts and the radio charts host.
 * The JVM finds it through the hosts file named by -Djdk.net.hosts.file (written here, every served
 * host name mapped to the loopback address) and trusts it through a self-signed certificate that
 * is made with the JDK's keytool at first start and set as this JVM's default trust and trust
 * store. The answers are built by NewsContent from the files in stubs/server/data and from the
 * request; what the app posts is kept in memory while the process runs. Used by the tests and the
 * launcher (start()), and by hand:
 *   java -Djdk.net.hosts.file=/tmp/hosts -cp <classes>:<gson.jar> newsserver.NewsServer
 */
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class NewsServer {
    static final String LIVE_API = "api.newsportal.example";
    static final String DEV_API = "api-dev.newsportal.example";
    static final String LIVE_WEB = "www.newsportal.example";
    static final String DEV_WEB = "dev.newsportal.example";
    /** The charts host of at/lorlerex/radiofm1/views/ListActivity.java. */
    static final String CHARTS_HOST = "songinfo.station-one-news.example";
    private static final int PORT = 443;
    private static final String RUNNING = "newsserver.running";
    private static final String ALIAS = "newsserver";
    private static final char[] STOREPASS = "newsserver".toCharArray();

    /**
     * Starts the server once per JVM: a later call, also from a class loaded anew by another
     * Robolectric sandbox, finds the flag or the port taken and only makes sure the certificate of
     * the running server is trusted.
     */
    public static synchronized void start() {
        if (System.getProperty(RUNNING) != null) {
            return;
        }
        try {
            String hostsFile = System.getProperty("jdk.net.hosts.file");
            if (hostsFile == null) {
                throw new IllegalStateException("the JVM needs -Djdk.net.hosts.file=<file> to reach the news server");
            }
            File dir = new File(hostsFile).getAbsoluteFile().getParentFile();
            dir.mkdirs();
            writeHosts(new File(hostsFile));
            File keystoreFile = new File(dir, "newsserver.p12");
            if (!keystoreFile.exists()) {
                makeCertificate(keystoreFile);
            }
            KeyStore keystore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystoreFile)) {
                keystore.load(in, STOREPASS);
            }
            Certificate certificate;
            try {
                HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 50);
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keystore, STOREPASS);
                SSLContext serverContext = SSLContext.getInstance("TLS");
                serverContext.init(kmf.getKeyManagers(), null, null);
                server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
                NewsContent content = new NewsContent(new File(System.getProperty("newsserver.data", "stubs/server/data")));
                server.createContext("/", exchange -> answer(content, exchange));
                server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                    Thread t = new Thread(r, "newsserver");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
                certificate = keystore.getCertificate(ALIAS);
            } catch (BindException e) {
                // Another JVM (or sandbox) serves already: trust the certificate it presents.
                certificate = certificateOfRunningServer();
            }
            trust(certificate, new File(dir, "newsserver-trust.p12"));
            System.setProperty(RUNNING, "true");
        } catch (Exception e) {
            throw new IllegalStateException("the news server could not start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        System.setProperty("newsserver.log", "true");
        start();
        System.out.println("news server on https port " + PORT + " of " + InetAddress.getLoopbackAddress().getHostAddress()
                + " for " + String.join(", ", hostNames()));
        Thread.currentThread().join();
    }

    static List<String> hostNames() {
        return List.of(LIVE_API, DEV_API, LIVE_WEB, DEV_WEB, CHARTS_HOST);
    }

    private static void writeHosts(File file) throws IOException {
        String loopback = InetAddress.getLoopbackAddress().getHostAddress();
        StringBuilder hosts = new StringBuilder();
        for (String name : hostNames()) {
            hosts.append(loopback).append(' ').append(name).append('\n');
        }
        Files.write(file.toPath(), hosts.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void makeCertificate(File keystoreFile) throws IOException, InterruptedException {
        StringBuilder san = new StringBuilder("SAN=");
        for (String name : hostNames()) {
            san.append(san.length() > 4 ? "," : "").append("dns:").append(name);
        }
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=" + LIVE_API + ", O=NEWSPORTAL stand-in", "-ext", san.toString(),
                "-storetype", "PKCS12", "-keystore", keystoreFile.getPath(),
                "-storepass", new String(STOREPASS), "-keypass", new String(STOREPASS))
                .redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            keystoreFile.delete();
            throw new IOException("keytool failed: " + output);
        }
    }

    private static Certificate certificateOfRunningServer() throws Exception {
        X509Certificate[] seen = new X509Certificate[1];
        TrustManager recorder = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) {
                seen[0] = chain[0];
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{recorder}, null);
        try (SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket(InetAddress.getLoopbackAddress(), PORT)) {
            socket.startHandshake();
        }
        return seen[0];
    }

    private static void trust(Certificate certificate, File trustStoreFile) throws Exception {
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry(ALIAS, certificate);
        // HTTP clients that make their own trust from the JVM's default trust store (Picasso's
        // OkHttp) read it from this file.
        try (OutputStream out = new FileOutputStream(trustStoreFile)) {
            trusted.store(out, STOREPASS);
        }
        System.setProperty("javax.net.ssl.trustStore", trustStoreFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(STOREPASS));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    private static void answer(NewsContent content, HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Request request = new Request(exchange);
            answer = content.answer(request);
            if (System.getProperty("newsserver.log") != null) {
                System.out.println(answer.status + " " + request.method + " https://" + request.host + exchange.getRequestURI());
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = Answer.text(500, "text/plain", String.valueOf(e));
        }
        for (Map.Entry<String, String> header : answer.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        if (answer.type != null) {
            exchange.getResponseHeaders().set("Content-Type", answer.type);
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(answer.status, head || answer.body.length == 0 ? -1 : answer.body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer.body);
            }
        }
        exchange.close();
    }

    /** What the handlers read of a request: method, host, path and all parameters. */
    static class Request {
        final String method;
        final String host;
        final String path;
        final String cookie;
        /** Query and body parameters (form, multipart or JSON body), the body's winning. */
        final Map<String, String> params = new LinkedHashMap<>();
        /** Multipart file parts: field name and file name, with the size in bytes. */
        final List<String> files = new ArrayList<>();

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = hostHeader == null ? LIVE_API : hostHeader.replaceFirst(":\\d+$", "").toLowerCase();
            URI uri = exchange.getRequestURI();
            path = uri.getRawPath();
            cookie = exchange.getRequestHeaders().getFirst("Cookie");
            parseForm(uri.getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0) {
                if (type != null && type.startsWith("multipart/form-data")) {
                    parseMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
                } else if (type != null && type.contains("json")) {
                    com.google.gson.JsonObject json = com.google.gson.JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                    for (String key : json.keySet()) {
                        params.put(key, json.get(key).isJsonPrimitive() ? json.get(key).getAsString() : json.get(key).toString());
                    }
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8));
                }
            }
        }

        String param(String name) {
            return params.get(name);
        }

        String param(String name, String fallback) {
            String value = params.get(name);
            return value == null ? fallback : value;
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                if (!key.isEmpty()) {
                    params.put(key, value);
                }
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                String name = headers.replaceFirst("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
                if (headers.contains("filename=\"")) {
                    files.add(name + ":" + headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1") + ":" + content.length());
                } else {
                    params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        /**
         * Percent-decodes once, '+' as space; a '%' not followed by two hex digits stays as it is,
         * since the app sends most values unencoded.
         */
        static String decode(String s) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < bytes.length; i++) {
                byte b = bytes[i];
                if (b == '+') {
                    out.write(' ');
                } else if (b == '%' && i + 2 < bytes.length && hex(bytes[i + 1]) >= 0 && hex(bytes[i + 2]) >= 0) {
                    out.write(hex(bytes[i + 1]) * 16 + hex(bytes[i + 2]));
                    i += 2;
                } else {
                    out.write(b);
                }
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }

        private static int hex(byte b) {
            return Character.digit((char) b, 16);
        }

        private static byte[] readAll(InputStream in) throws IOException {
            return in.readAllBytes();
        }
    }

    /** A status, a content type, a body and extra headers. */
    static class Answer {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Answer text(int status, String type, String body) {
            return new Answer(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        Answer header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
