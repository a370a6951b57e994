// Stand-in for the app's SOAP web service and web pages (not the real service): a loopback HTTP
// server answering SOAP 1.1 calls at /app/app.asmx from stubs/server/seed.json, the pages the app's
// WebViews open, and the media its replies name. Started by tests in-process or by main().
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Routes every request through handle. A POST to /app/app.asmx is parsed as namespace-aware XML:
 * the first element in Body gives the method, and its child elements become parameters. The JSON
 * that Service.call returns is escaped and wrapped in a CBCWEB-namespaced Response/Result pair. An
 * unparsable call or an IllegalArgumentException yields a soap:Client fault, while any other
 * runtime error yields soap:Server, both with status 500. Paths under /media/ return fixed bytes
 * chosen by extension. Other paths are rendered by Pages from the query merged with any form body.
 * Each start generates a fresh RSA key pair.
 */
public final class StubServer {
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final KeyPair keys;
    private final Service service;
    private final Pages pages;

    private StubServer(int port) throws IOException, NoSuchAlgorithmException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        keys = gen.generateKeyPair();
        service = new Service(loadSeed(), baseUrl(), keys.getPublic());
        pages = new Pages(service);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the stand-in on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The private key matching the order fields' encryption: PKCS#8 DER, base64, one line. */
    public String privateKeyBase64() {
        return Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded());
    }

    /** Marks an order paid (the only way one becomes paid); throws IllegalArgumentException for an unknown number. */
    public void markPaid(String orderNumber) {
        service.markPaid(orderNumber);
    }

    /** Sets the version Get_ADR_Edition offers (seed: "1.0", the app's own); a test that raises it sets it back. */
    public void setEdition(String version) {
        synchronized (service) {
            service.seed.getAsJsonObject("edition").addProperty("adredition", version);
        }
    }

    /** Sets the type of launch ad Get_APP_ADinfo offers from the seed: "1" image (the default), "2" video. */
    public void setAdType(String type) {
        synchronized (service) {
            service.adType = type;
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in service: " + s.baseUrl() + "  (SOAP endpoint " + s.baseUrl() + "/app/app.asmx)");
        System.out.println("Private key (PKCS#8, base64): " + s.privateKeyBase64());
    }

    private static JsonObject loadSeed() throws IOException {
        Path file = Path.of("stubs", "server", "seed.json");
        if (Files.isRegularFile(file)) return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IOException("seed.json not found at " + file.toAbsolutePath() + " nor on the class path");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
            if (path.equalsIgnoreCase("/app/app.asmx") && post) {
                soap(ex);
            } else if (path.startsWith("/media/")) {
                String name = path.substring(7);
                if (name.endsWith(".apk")) send(ex, 200, "application/vnd.android.package-archive", Pages.text("stand-in update package"));
                else if (name.endsWith(".mp4")) send(ex, 200, "video/mp4", Pages.text("stand-in video"));
                else send(ex, 200, "image/png", Pages.image(name));
            } else {
                Map<String, String> q = form(ex.getRequestURI().getRawQuery());
                if (post) q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                send(ex, 200, "text/html; charset=utf-8", Pages.text(pages.page(path, q, post)));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", Pages.text(String.valueOf(e)));
        }
    }

    private void soap(HttpExchange ex) throws IOException {
        String method;
        Map<String, String> params = new LinkedHashMap<>();
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            javax.xml.parsers.DocumentBuilder db = f.newDocumentBuilder();
            db.setErrorHandler(new org.xml.sax.helpers.DefaultHandler()); // report through the fault only
            Document doc = db.parse(ex.getRequestBody());
            Node body = doc.getElementsByTagNameNS("*", "Body").item(0);
            Element call = firstElement(body);
            if (call == null) throw new IllegalArgumentException("No method element in the SOAP body");
            method = call.getLocalName();
            for (Element c = firstElement(call); c != null; c = nextElement(c)) params.put(c.getLocalName(), c.getTextContent());
        } catch (Exception e) {
            fault(ex, "soap:Client", "Bad request: " + e.getMessage());
            return;
        }
        String json;
        try {
            json = service.call(method, params);
        } catch (IllegalArgumentException e) {
            fault(ex, "soap:Client", e.getMessage());
            return;
        } catch (RuntimeException e) {
            e.printStackTrace();
            fault(ex, "soap:Server", String.valueOf(e));
            return;
        }
        send(ex, 200, "text/xml; charset=utf-8", Pages.text(envelope("<" + method + "Response xmlns=\"CBCWEB\"><" + method + "Result>"
                + xml(json) + "</" + method + "Result></" + method + "Response>")));
    }

    private void fault(HttpExchange ex, String code, String message) throws IOException {
        send(ex, 500, "text/xml; charset=utf-8", Pages.text(envelope("<soap:Fault><faultcode>" + code + "</faultcode><faultstring>"
                + xml(message) + "</faultstring></soap:Fault>")));
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\" "
                + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>";
    }

    private static String xml(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Element firstElement(Node parent) {
        if (parent == null) return null;
        Node n = parent.getFirstChild();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
        return (Element) n;
    }

    private static Element nextElement(Node node) {
        Node n = node.getNextSibling();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
        return (Element) n;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8).trim());
        }
        return out;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
