// Stand-in for the school's server (SOAP web service and the JSON/form paths the app calls), on 127.0.0.1 at
// the ports the app's URLs name; stubs/hosts points the app's host names here. Each API class registers its answers
// (see API_CLASSES); data comes from SchoolData, reloaded at each start; every request is recorded.
package com.example.schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.xml.parsers.DocumentBuilderFactory;

public final class SchoolServer {

    public static final String HOST = "127.0.0.1";
    /** 8084: app/weather hosts (SOAP, isschool, isedu); 80: wx, portal, online-edu, findPassOnPhone */
    public static final int[] PORTS = {8084, 80};
    /** Classes in this package, each with {@code public static void register(SchoolServer server)}; missing ones are skipped. */
    static final String[] API_CLASSES = {"LoginApi", "WebApi", "QuanApi", "ChatApi", "MonitorApi", "RemoteApi", "PayApi"};

    /** A SOAP method's answer: the text of {@code out} (null or "" gives an empty out, read as "anyType{}"). Throwing gives a SOAP Fault. */
    public interface SoapMethod {
        String answer(Request request) throws Exception;
    }

    /** A path's answer. Throwing gives HTTP 500. */
    public interface PathHandler {
        Reply handle(Request request) throws Exception;
    }

    /** An uploaded file of a multipart form. */
    public static class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Upload(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A request received: a SOAP call (soapMethod, args) or a path call (query, form, files, body). */
    public static class Request {
        public final int port;
        public final String host;
        public final String method;
        /** path with repeated slashes made one, without the query */
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<String, String>();
        public final Map<String, String> form = new LinkedHashMap<String, String>();
        public final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
        /** the raw body as UTF-8 text ("" for multipart) */
        public String body = "";
        /** SOAP method name, null for a path call */
        public String soapMethod;
        /** SOAP parameters in0…inN in order (null for a nil one) */
        public final List<String> args = new ArrayList<String>();

        Request(int port, String host, String method, String path) {
            this.port = port;
            this.host = host;
            this.method = method;
            this.path = path;
        }

        /** the SOAP method name, or the path */
        public String name() {
            return soapMethod != null ? soapMethod : path;
        }

        public String arg(int index) {
            return index < args.size() ? args.get(index) : null;
        }

        /** a form field, else a query parameter */
        public String param(String name) {
            return form.containsKey(name) ? form.get(name) : query.get(name);
        }

        @Override
        public String toString() {
            return soapMethod != null ? "SOAP " + soapMethod + args : method + " " + host + path + " " + query + " " + form + " " + files.keySet();
        }
    }

    /** An HTTP reply. */
    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(String json) {
            return text(200, "application/json;charset=UTF-8", json);
        }

        public static Reply text(String text) {
            return text(200, "text/plain;charset=UTF-8", text);
        }

        public static Reply html(String html) {
            return text(200, "text/html;charset=UTF-8", html);
        }

        public static Reply status(int status, String text) {
            return text(status, "text/plain;charset=UTF-8", text);
        }

        private static Reply text(int status, String contentType, String text) {
            try {
                return new Reply(status, contentType, text.getBytes("UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static SchoolServer running;

    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    private final ExecutorService executor;
    private final Map<String, SoapMethod> soapMethods = new ConcurrentHashMap<String, SoapMethod>();
    private final Map<String, PathHandler> paths = new ConcurrentHashMap<String, PathHandler>();
    private final List<Request> calls = new CopyOnWriteArrayList<Request>();
    private final SchoolData data;

    private SchoolServer(SchoolData data) {
        this.data = data;
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "school-server");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /** Starts the server (or returns the running one): fresh data from the data file, the API classes' answers, both ports. */
    public static synchronized SchoolServer start() throws IOException {
        if (running != null) {
            return running;
        }
        SchoolServer server = new SchoolServer(SchoolData.load());
        for (String apiClass : API_CLASSES) {
            Class<?> type;
            try {
                type = Class.forName(SchoolServer.class.getPackage().getName() + "." + apiClass);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                type.getMethod("register", SchoolServer.class).invoke(null, server);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(apiClass + ".register failed", e);
            }
        }
        try {
            for (int port : PORTS) {
                server.listen(port);
            }
        } catch (IOException e) {
            server.close();
            throw e;
        }
        running = server;
        return server;
    }

    /** Stops the running server, if any; its data and records are dropped. */
    public static synchronized void stop() {
        if (running != null) {
            running.close();
            running = null;
        }
    }

    /** The running server. */
    public static synchronized SchoolServer get() {
        if (running == null) {
            throw new IllegalStateException("SchoolServer is not started");
        }
        return running;
    }

    /** Start command: runs until the process is stopped. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("school server on " + HOST + " ports 8084 and 80");
        Thread.sleep(Long.MAX_VALUE);
    }

    public SchoolData data() {
        return data;
    }

    /** Answers the SOAP method of this name (on any SOAP URL). */
    public void soap(String methodName, SoapMethod answer) {
        soapMethods.put(methodName, answer);
    }

    /** Answers this path (GET or POST, on either port), e.g. "/isschool/data/phone/chat/init.json". */
    public void path(String path, PathHandler handler) {
        paths.put(path, handler);
    }

    /** All requests received, oldest first. */
    public List<Request> calls() {
        return new ArrayList<Request>(calls);
    }

    /** The requests of this SOAP method or path. */
    public List<Request> calls(String name) {
        List<Request> found = new ArrayList<Request>();
        for (Request request : calls) {
            if (request.name().equals(name)) {
                found.add(request);
            }
        }
        return found;
    }

    /** The last request of this SOAP method or path, or null. */
    public Request lastCall(String name) {
        List<Request> found = calls(name);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    public void clearCalls() {
        calls.clear();
    }

    private void listen(final int port) throws IOException {
        HttpServer server = null;
        // another test JVM on this machine may hold the port for a while: wait for it
        for (int tries = 0; server == null; tries++) {
            try {
                server = HttpServer.create(new InetSocketAddress(HOST, port), 50);
            } catch (BindException e) {
                if (tries >= 60) {
                    throw e;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(port, exchange);
            }
        });
        server.start();
        servers.add(server);
    }

    private void close() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        executor.shutdownNow();
    }

    private void serve(int port, HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String host = exchange.getRequestHeaders().getFirst("Host");
            String path = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            Request request = new Request(port, host, exchange.getRequestMethod(), URLDecoder.decode(path, "UTF-8"));
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            contentType = contentType == null ? "" : contentType;
            parseForm(exchange.getRequestURI().getRawQuery(), request.query);
            if (exchange.getRequestHeaders().containsKey("SOAPAction") || contentType.contains("xml") && new String(body, "UTF-8").contains("Envelope")) {
                reply = serveSoap(request, body);
            } else {
                if (contentType.startsWith("multipart/form-data")) {
                    parseMultipart(body, contentType, request);
                } else {
                    request.body = new String(body, "UTF-8");
                    if (contentType.startsWith("application/x-www-form-urlencoded")) {
                        parseForm(request.body, request.form);
                    }
                }
                calls.add(request);
                PathHandler handler = paths.get(request.path);
                if (handler == null) {
                    reply = Reply.status(404, "no answer for " + request.path);
                } else {
                    try {
                        reply = handler.handle(request);
                    } catch (Exception e) {
                        reply = Reply.status(500, String.valueOf(e));
                    }
                }
            }
        } catch (Exception e) {
            reply = Reply.status(400, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private Reply serveSoap(Request request, byte[] body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        Element call = firstElement(firstChildNamed(doc.getDocumentElement(), "Body"));
        request.soapMethod = call.getLocalName();
        request.body = new String(body, "UTF-8");
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element arg = (Element) n;
                boolean nil = "true".equals(arg.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"));
                request.args.add(nil ? null : arg.getTextContent());
            }
        }
        calls.add(request);
        String namespace = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
        SoapMethod method = soapMethods.get(request.soapMethod);
        String envelope;
        int status = 200;
        try {
            if (method == null) {
                throw new IllegalArgumentException("no SOAP method " + request.soapMethod);
            }
            String out = method.answer(request);
            envelope = "<ns1:" + request.soapMethod + "Response xmlns:ns1=\"" + escape(namespace) + "\">"
                    + (out == null || out.isEmpty() ? "<ns1:out/>" : "<ns1:out>" + escape(out) + "</ns1:out>")
                    + "</ns1:" + request.soapMethod + "Response>";
        } catch (Exception e) {
            status = 500;
            envelope = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e))
                    + "</faultstring></soap:Fault>";
        }
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soap:Body>" + envelope + "</soap:Body></soap:Envelope>";
        return new Reply(status, "text/xml;charset=UTF-8", xml.getBytes("UTF-8"));
    }

    private static void parseForm(String encoded, Map<String, String> into) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** multipart/form-data: text parts go to form, parts with a filename to files. */
    private static void parseMultipart(byte[] body, String contentType, Request request) throws IOException {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        int semicolon = boundary.indexOf(';');
        if (semicolon >= 0) {
            boundary = boundary.substring(0, semicolon);
        }
        byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // CRLF
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), partStart);
            String headers = new String(body, partStart, headersEnd - partStart, "UTF-8");
            byte[] content = new byte[Math.max(0, next - 2 - (headersEnd + 4))];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            if (fileName != null) {
                String type = null;
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        type = line.substring(13).trim();
                    }
                }
                String key = name;
                for (int n = 2; request.files.containsKey(key); n++) {
                    key = name + n; // repeated part names (several "file" parts) are kept as file, file2, …
                }
                request.files.put(key, new Upload(fileName, type, content));
            } else if (name != null) {
                request.form.put(name, new String(content, "UTF-8"));
            }
            start = next;
        }
    }

    private static String headerParam(String headers, String param) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + param + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Element firstChildNamed(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("no " + localName + " element");
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("empty SOAP body");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
