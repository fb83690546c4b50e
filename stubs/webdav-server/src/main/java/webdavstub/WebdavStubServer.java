/*
 * Stand-in for the WebDAV server that the WebDAV parts (001 and 003) were written for: a small
 * WebDAV server on the JDK alone that does the real work on a folder of this machine, bound to
 * localhost. It is not a product; it answers as those parts expect.
 */
package webdavstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Serves a folder as WebDAV at "/" of http://localhost:PORT/, with Basic authentication, locks
 * and dead properties (kept in memory). Requests whose request line carries an absolute URI, as
 * sent to a proxy, are served too, so it can stand in for a proxy in front of itself.
 */
public class WebdavStubServer {
    private static final String DAV = "DAV:";
    private static final String REALM = "WebDAV stand-in";

    private final Path root;
    private final HttpServer server;
    /** name -> password */
    private final Map<String, String> users = new LinkedHashMap<>();
    private final Set<String> readOnlyUsers = new HashSet<>();
    private final Map<String, String> proxyUsers = new LinkedHashMap<>();
    /** normalised path -> lock */
    private final Map<String, Lock> locks = new ConcurrentHashMap<>();
    /** normalised path -> ("{ns}local" -> value) */
    private final Map<String, Map<String, String>> deadProps = new ConcurrentHashMap<>();
    /** every request line served, as "METHOD uri" (a test reads it to see what reached the server) */
    public final List<String> requests = new ArrayList<>();

    static class Lock {
        String token;
        String owner;
        long timeoutSeconds;
        long expires;
    }

    /**
     * @param root  the folder served
     * @param port  the port on localhost, 0 for a free one
     * @param users "name:password" or "name:password:ro"; none means no authentication
     * @param proxyUsers "name:password" asked of requests sent as to a proxy; none means none asked
     */
    public WebdavStubServer(File root, int port, List<String> users, List<String> proxyUsers)
            throws IOException {
        this.root = root.toPath().toAbsolutePath().normalize();
        for (String u : users) {
            String[] p = u.split(":", 3);
            this.users.put(p[0], p[1]);
            if (p.length > 2 && p[2].equals("ro")) {
                readOnlyUsers.add(p[0]);
            }
        }
        for (String u : proxyUsers) {
            String[] p = u.split(":", 2);
            this.proxyUsers.put(p[0], p[1]);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, null, null);
            } finally {
                ex.close();
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Usage: WebdavStubServer FOLDER PORT [user:password[:ro] ...] [--proxy-user user:password ...] */
    public static void main(String[] args) throws IOException {
        List<String> users = new ArrayList<>();
        List<String> proxyUsers = new ArrayList<>();
        for (int i = 2; i < args.length; i++) {
            if (args[i].equals("--proxy-user")) {
                proxyUsers.add(args[++i]);
            } else {
                users.add(args[i]);
            }
        }
        WebdavStubServer s = new WebdavStubServer(new File(args[0]), Integer.parseInt(args[1]), users, proxyUsers);
        s.start();
        System.out.println("WebDAV stand-in serving " + s.root + " at http://localhost:" + s.getPort() + "/");
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws Exception {
        URI uri = ex.getRequestURI();
        String method = ex.getRequestMethod();
        synchronized (requests) {
            requests.add(method + " " + uri);
        }
        if (uri.isAbsolute() && !proxyUsers.isEmpty()
                && userOf(ex.getRequestHeaders().getFirst("Proxy-Authorization"), proxyUsers) == null) {
            ex.getResponseHeaders().set("Proxy-Authenticate", "Basic realm=\"" + REALM + " proxy\"");
            send(ex, 407, null, null);
            return;
        }
        String user = null;
        if (!users.isEmpty()) {
            user = userOf(ex.getRequestHeaders().getFirst("Authorization"), users);
            if (user == null) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"" + REALM + "\"");
                send(ex, 401, null, null);
                return;
            }
        }
        boolean readOnly = readOnlyUsers.contains(user);
        byte[] body = ex.getRequestBody().readAllBytes();
        String path = normalise(uri.getRawPath());
        Path file = fileOf(path);
        if (file == null) {
            send(ex, 403, null, null);
            return;
        }
        expireLocks();
        switch (method) {
            case "OPTIONS":
                ex.getResponseHeaders().set("DAV", "1,2");
                ex.getResponseHeaders().set("Allow",
                        "OPTIONS, GET, HEAD, PUT, DELETE, PROPFIND, PROPPATCH, MKCOL, COPY, MOVE, LOCK, UNLOCK");
                send(ex, 200, null, null);
                return;
            case "GET":
            case "HEAD":
                get(ex, file, method.equals("HEAD"));
                return;
            case "PROPFIND":
                propfind(ex, path, file, body, readOnly);
                return;
            case "PUT": case "DELETE": case "MKCOL": case "COPY": case "MOVE":
            case "PROPPATCH": case "LOCK": case "UNLOCK":
                if (readOnly) {
                    send(ex, 403, null, null);
                    return;
                }
                break;
            default:
                send(ex, 405, null, null);
                return;
        }
        if (!method.equals("LOCK") && !method.equals("UNLOCK") && !method.equals("MKCOL")
                && !method.equals("COPY") && !lockAllows(ex, path)) {
            send(ex, 423, null, null);
            return;
        }
        switch (method) {
            case "PUT": put(ex, file, body); break;
            case "DELETE": delete(ex, path, file); break;
            case "MKCOL": mkcol(ex, file); break;
            case "COPY": case "MOVE": copyOrMove(ex, path, file, method.equals("MOVE")); break;
            case "PROPPATCH": proppatch(ex, path, file, body); break;
            case "LOCK": lock(ex, path, file, body); break;
            default: unlock(ex, path);
        }
    }

    // ------------------------------------------------------------------ methods

    private void get(HttpExchange ex, Path file, boolean head) throws IOException {
        if (!Files.exists(file)) {
            send(ex, 404, null, null);
            return;
        }
        byte[] data;
        if (Files.isDirectory(file)) {
            StringBuilder names = new StringBuilder();
            for (Path p : children(file)) {
                names.append(p.getFileName()).append(Files.isDirectory(p) ? "/" : "").append('\n');
            }
            data = names.toString().getBytes(StandardCharsets.UTF_8);
        } else {
            data = Files.readAllBytes(file);
        }
        ex.getResponseHeaders().set("Content-Type", contentType(file));
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        send(ex, 200, contentType(file), data);
    }

    private void put(HttpExchange ex, Path file, byte[] body) throws IOException {
        if (!Files.isDirectory(file.getParent())) {
            send(ex, 409, null, null);
        } else if (Files.isDirectory(file)) {
            send(ex, 405, null, null);
        } else {
            Files.write(file, body);
            // This stub answers 200 whether the file was new or overwritten, whereas a WebDAV
            // server answers 201 Created when a PUT makes a new resource.
            send(ex, 200, null, null);
        }
    }

    private void delete(HttpExchange ex, String path, Path file) throws IOException {
        if (!Files.exists(file)) {
            send(ex, 404, null, null);
            return;
        }
        deleteTree(file);
        forget(path);
        send(ex, 204, null, null);
    }

    private void mkcol(HttpExchange ex, Path file) throws IOException {
        if (Files.exists(file)) {
            send(ex, 405, null, null);
        } else if (!Files.isDirectory(file.getParent())) {
            send(ex, 409, null, null);
        } else {
            Files.createDirectory(file);
            send(ex, 201, null, null);
        }
    }

    private void copyOrMove(HttpExchange ex, String path, Path file, boolean move) throws IOException {
        String dest = ex.getRequestHeaders().getFirst("Destination");
        if (!Files.exists(file)) {
            send(ex, 404, null, null);
            return;
        }
        if (dest == null) {
            send(ex, 400, null, null);
            return;
        }
        String destPath = normalise(URI.create(dest).getRawPath());
        Path target = fileOf(destPath);
        if (target == null || target.equals(file)) {
            send(ex, 403, null, null);
            return;
        }
        if (!Files.isDirectory(target.getParent())) {
            send(ex, 409, null, null);
            return;
        }
        boolean existed = Files.exists(target);
        if (existed && "F".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Overwrite"))) {
            send(ex, 412, null, null);
            return;
        }
        if (existed && !lockAllows(ex, destPath)) {
            send(ex, 423, null, null);
            return;
        }
        if (existed) {
            deleteTree(target);
            forget(destPath);
        }
        copyTree(file, target);
        Map<String, String> props = deadProps.get(path);
        if (props != null) {
            deadProps.put(destPath, new ConcurrentHashMap<>(props));
        }
        if (move) {
            deleteTree(file);
            forget(path);
        }
        send(ex, existed ? 204 : 201, null, null);
    }

    private void proppatch(HttpExchange ex, String path, Path file, byte[] body) throws Exception {
        if (!Files.exists(file)) {
            send(ex, 404, null, null);
            return;
        }
        Map<String, String> props = deadProps.computeIfAbsent(path, k -> new ConcurrentHashMap<>());
        StringBuilder names = new StringBuilder();
        for (Element change : childElements(parse(body).getDocumentElement())) {
            boolean set = "set".equals(change.getLocalName());
            for (Element prop : childElements(change)) {
                for (Element p : childElements(prop)) {
                    String key = "{" + (p.getNamespaceURI() == null ? "" : p.getNamespaceURI()) + "}" + p.getLocalName();
                    if (set) {
                        // Any property is stored here and reported with 200, live ones such as
                        // getcontentlength included, although response() keeps showing the live
                        // value wherever one exists; a WebDAV server refuses changes to protected
                        // live properties with 403.
                        props.put(key, p.getTextContent());
                    } else {
                        props.remove(key);
                    }
                    names.append(element(key, ""));
                }
            }
        }
        String xml = "<response><href>" + escapeHref(path, Files.isDirectory(file)) + "</href>"
                + "<propstat><prop>" + names + "</prop><status>HTTP/1.1 200 OK</status></propstat>"
                + "</response>";
        sendMultistatus(ex, xml);
    }

    private void lock(HttpExchange ex, String path, Path file, byte[] body) throws Exception {
        // A LOCK on a path with nothing there gets 404 in this stub, whereas WebDAV answers it by
        // creating an empty, locked resource.
        if (!Files.exists(file)) {
            send(ex, 404, null, null);
            return;
        }
        Lock lock = locks.get(path);
        long timeout = timeoutOf(ex.getRequestHeaders().getFirst("Timeout"));
        if (lock != null) {
            if (!tokensOf(ex.getRequestHeaders().getFirst("If")).contains(lock.token)) {
                send(ex, 423, null, null);
                return;
            }
        } else {
            lock = new Lock();
            lock.token = "opaquelocktoken:" + UUID.randomUUID();
            lock.owner = "";
            if (body.length > 0) {
                NodeList owners = parse(body).getElementsByTagNameNS(DAV, "owner");
                if (owners.getLength() > 0) {
                    lock.owner = innerXml(owners.item(0));
                }
            }
            locks.put(path, lock);
        }
        lock.timeoutSeconds = timeout;
        lock.expires = System.currentTimeMillis() + timeout * 1000;
        ex.getResponseHeaders().set("Lock-Token", "<" + lock.token + ">");
        byte[] xml = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><prop xmlns=\"DAV:\">"
                + lockdiscovery(lock) + "</prop>").getBytes(StandardCharsets.UTF_8);
        send(ex, 200, "text/xml; charset=\"utf-8\"", xml);
    }

    private void unlock(HttpExchange ex, String path) throws IOException {
        Lock lock = locks.get(path);
        if (lock == null || !tokensOf(ex.getRequestHeaders().getFirst("Lock-Token")).contains(lock.token)) {
            send(ex, 409, null, null);
            return;
        }
        locks.remove(path);
        send(ex, 204, null, null);
    }

    private void propfind(HttpExchange ex, String path, Path file, byte[] body, boolean readOnly)
            throws Exception {
        if (!Files.exists(file)) {
            send(ex, 404, null, null);
            return;
        }
        List<Element> named = null;
        if (body.length > 0) {
            NodeList props = parse(body).getElementsByTagNameNS(DAV, "prop");
            if (props.getLength() > 0) {
                named = childElements((Element) props.item(0));
            }
        }
        StringBuilder xml = new StringBuilder(response(path, file, named, readOnly));
        // Any Depth other than "0", including "infinity" or no header at all, lists only the
        // direct children here; under WebDAV a depth of infinity lists every descendant.
        if (Files.isDirectory(file) && !"0".equals(ex.getRequestHeaders().getFirst("Depth"))) {
            for (Path child : children(file)) {
                xml.append(response(normalise(path + "/" + child.getFileName()), child, named, readOnly));
            }
        }
        sendMultistatus(ex, xml.toString());
    }

    // ------------------------------------------------------------------ properties

    private String response(String path, Path file, List<Element> named, boolean readOnly) throws IOException {
        boolean dir = Files.isDirectory(file);
        Map<String, String> live = new LinkedHashMap<>();
        live.put("{DAV:}displayname", element("{DAV:}displayname", escape(path.equals("/") ? "" : file.getFileName().toString())));
        live.put("{DAV:}resourcetype", element("{DAV:}resourcetype", dir ? "<collection/>" : ""));
        if (!dir) {
            live.put("{DAV:}getcontentlength", element("{DAV:}getcontentlength", String.valueOf(Files.size(file))));
            live.put("{DAV:}getcontenttype", element("{DAV:}getcontenttype", contentType(file)));
        }
        live.put("{DAV:}getlastmodified", element("{DAV:}getlastmodified",
                DateTimeFormatter.RFC_1123_DATE_TIME.format(
                        Files.getLastModifiedTime(file).toInstant().atOffset(ZoneOffset.UTC))));
        live.put("{DAV:}current-user-privilege-set", element("{DAV:}current-user-privilege-set",
                "<privilege><read/></privilege>" + (readOnly ? "" : "<privilege><write/></privilege>")));
        Lock lock = locks.get(path);
        if (lock != null) {
            live.put("{DAV:}lockdiscovery", lockdiscovery(lock));
        }
        Map<String, String> dead = deadProps.getOrDefault(path, Map.of());
        dead.forEach((k, v) -> live.putIfAbsent(k, element(k, escape(v))));

        StringBuilder found = new StringBuilder();
        StringBuilder missing = new StringBuilder();
        if (named == null) {
            live.values().forEach(found::append);
        } else {
            for (Element e : named) {
                String key = "{" + (e.getNamespaceURI() == null ? "" : e.getNamespaceURI()) + "}" + e.getLocalName();
                if (live.containsKey(key)) {
                    found.append(live.get(key));
                } else {
                    missing.append(element(key, ""));
                }
            }
        }
        StringBuilder xml = new StringBuilder("<response><href>" + escapeHref(path, dir) + "</href>");
        xml.append("<propstat><prop>").append(found).append("</prop><status>HTTP/1.1 200 OK</status></propstat>");
        if (missing.length() > 0) {
            xml.append("<propstat><prop>").append(missing)
                    .append("</prop><status>HTTP/1.1 404 Not Found</status></propstat>");
        }
        return xml.append("</response>").toString();
    }

    /**
     * Every lock is kept and reported as an exclusive write lock of depth 0, whatever scope the
     * LOCK body asked for; WebDAV also defines shared and depth-infinity locks, which this stub
     * never grants.
     */
    private static String lockdiscovery(Lock lock) {
        return "<lockdiscovery><activelock><locktype><write/></locktype>"
                + "<lockscope><exclusive/></lockscope><depth>0</depth>"
                + "<owner>" + lock.owner + "</owner>"
                + "<timeout>Second-" + lock.timeoutSeconds + "</timeout>"
                + "<locktoken><href>" + lock.token + "</href></locktoken>"
                + "</activelock></lockdiscovery>";
    }

    /**
     * An element for a "{namespace}local" key, unprefixed: DAV: is the documents' default namespace,
     * and the callers look elements up by their bare tag names.
     */
    private static String element(String key, String content) {
        String ns = key.substring(1, key.indexOf('}'));
        String local = key.substring(key.indexOf('}') + 1);
        String xmlns = ns.equals(DAV) ? "" : " xmlns=\"" + escape(ns) + "\"";
        return "<" + local + xmlns + ">" + content + "</" + local + ">";
    }

    // ------------------------------------------------------------------ locks and auth

    private void expireLocks() {
        long now = System.currentTimeMillis();
        locks.values().removeIf(l -> l.expires < now);
    }

    /** True when the resource is not locked, or the If header carries its token. */
    private boolean lockAllows(HttpExchange ex, String path) {
        Lock lock = locks.get(path);
        return lock == null || tokensOf(ex.getRequestHeaders().getFirst("If")).contains(lock.token);
    }

    private static List<String> tokensOf(String header) {
        List<String> tokens = new ArrayList<>();
        if (header != null) {
            Matcher m = Pattern.compile("<([^>]*)>").matcher(header);
            while (m.find()) {
                tokens.add(m.group(1));
            }
        }
        return tokens;
    }

    private static long timeoutOf(String header) {
        if (header != null) {
            Matcher m = Pattern.compile("Second-(\\d+)").matcher(header);
            if (m.find()) {
                return Long.parseLong(m.group(1));
            }
        }
        return 3600;
    }

    /** The user named by a valid Basic header, else null. */
    private static String userOf(String header, Map<String, String> passwords) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        String pair;
        try {
            pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.ISO_8859_1);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = pair.indexOf(':');
        if (colon < 0) {
            return null;
        }
        String name = pair.substring(0, colon);
        return pair.substring(colon + 1).equals(passwords.get(name)) ? name : null;
    }

    // ------------------------------------------------------------------ files and paths

    /** Decoded, with single slashes and no trailing slash but for the root: "/dav/a b". */
    private static String normalise(String rawPath) {
        String p = URLDecoder.decode(rawPath == null ? "/" : rawPath.replace("+", "%2B"), StandardCharsets.UTF_8);
        p = ("/" + p).replaceAll("/+", "/");
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    /** The file for a path, or null when the path leaves the served folder. */
    private Path fileOf(String path) {
        Path f = root.resolve(path.substring(1)).normalize();
        return f.startsWith(root) ? f : null;
    }

    private static String escapeHref(String path, boolean dir) {
        StringBuilder href = new StringBuilder();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                href.append('/').append(encodeSegment(segment));
            }
        }
        return escape(href.length() == 0 || dir ? href + "/" : href.toString());
    }

    private static String encodeSegment(String segment) {
        StringBuilder out = new StringBuilder();
        for (byte b : segment.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if (Character.isLetterOrDigit(c) && c < 128 || "-_.~!$'()*,;=:@".indexOf(c) >= 0) {
                out.append(c);
            } else {
                out.append('%').append(String.format("%02X", b & 0xff));
            }
        }
        return out.toString();
    }

    private static String contentType(Path file) {
        if (Files.isDirectory(file)) {
            return "httpd/unix-directory";
        }
        String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
        return type == null ? "application/octet-stream" : type;
    }

    private static List<Path> children(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            return s.sorted().collect(java.util.stream.Collectors.toList());
        }
    }

    private static void deleteTree(Path p) throws IOException {
        if (Files.isDirectory(p)) {
            for (Path c : children(p)) {
                deleteTree(c);
            }
        }
        Files.delete(p);
    }

    private static void copyTree(Path from, Path to) throws IOException {
        Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
        if (Files.isDirectory(from)) {
            for (Path c : children(from)) {
                copyTree(c, to.resolve(c.getFileName().toString()));
            }
        }
    }

    /** Drops the locks and dead properties of a path and everything below it. */
    private void forget(String path) {
        locks.keySet().removeIf(k -> k.equals(path) || k.startsWith(path + "/"));
        deadProps.keySet().removeIf(k -> k.equals(path) || k.startsWith(path + "/"));
    }

    // ------------------------------------------------------------------ xml and io

    private static Document parse(byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
    }

    private static List<Element> childElements(Element e) {
        List<Element> list = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                list.add((Element) n);
            }
        }
        return list;
    }

    /** The owner's content as the client sent it: text, or elements such as an href. */
    private static String innerXml(Node node) {
        StringBuilder out = new StringBuilder();
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                String local = n.getLocalName();
                out.append(DAV.equals(n.getNamespaceURI())
                        ? "<" + local + ">" + innerXml(n) + "</" + local + ">"
                        : element("{" + n.getNamespaceURI() + "}" + local, innerXml(n)));
            } else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                out.append(escape(n.getNodeValue()));
            }
        }
        return out.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void sendMultistatus(HttpExchange ex, String responses) throws IOException {
        byte[] xml = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><multistatus xmlns=\"DAV:\">"
                + responses + "</multistatus>").getBytes(StandardCharsets.UTF_8);
        send(ex, 207, "text/xml; charset=\"utf-8\"", xml);
    }

    /** Always a Content-Length (old clients read no chunked bodies); no body for 204. */
    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        if (status == 204) {
            ex.sendResponseHeaders(204, -1);
            return;
        }
        byte[] data = body == null ? new byte[0] : body;
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }
}
