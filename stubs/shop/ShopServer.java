// Stand-in for the print shop's server at www.printshop.example, which is not part of this project:
// http on port 80 and https on 443 of this machine, users and orders kept in memory with whether they
// came by https, the documents read from documents.tsv beside this file. The https key is the trust
// store that the JVM is given.
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopServer {
    static final List<String> USER_FIELDS = Arrays.asList("username", "email", "mobile", "college", "password",
            "idcard", "year", "section", "dept", "facorstu");
    static final List<String> ORDER_FIELDS = Arrays.asList("order_name", "order_college", "order_link", "order_cost",
            "order_numofcopies", "order_totalcost", "order_paymentcode", "order_transid", "order_type",
            "order_customername", "order_customeremail", "order_customermobile", "order_customerproof", "order_status");

    final List<Map<String, String>> users = new ArrayList<>();
    public final List<Map<String, String>> orders = new ArrayList<>();
    final List<Map<String, String>> documents = new ArrayList<>();
    private final HttpServer http;
    private final HttpsServer https;

    public ShopServer() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get("stubs/shop/documents.tsv"), UTF_8);
        List<String> columns = Arrays.asList(lines.get(0).split("\t"));
        for (String line : lines.subList(1, lines.size())) {
            Map<String, String> document = new LinkedHashMap<>();
            String[] values = line.split("\t");
            for (int i = 0; i < columns.size(); i++) {
                document.put(columns.get(i), values[i]);
            }
            documents.add(document);
        }

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/api_key/api/", this::handle);
            server.start();
        }
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        form.put("https", String.valueOf(exchange instanceof HttpsExchange));
        String path = exchange.getRequestURI().getPath();
        String answer;
        synchronized (this) {
            switch (path.substring(path.lastIndexOf('/') + 1)) {
                case "registerUser.php": answer = reply("LibroUserData", register(form)); break;
                case "loginUser.php": answer = reply("LibroUserData", login(form)); break;
                case "porderupload.php": answer = reply("LibroPOrderData", order(form)); break;
                case "getDocuments.php": answer = documents(form.get("college")); break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
            }
        }
        byte[] body = answer.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private Map<String, String> register(Map<String, String> form) {
        if (missing(form, USER_FIELDS)) {
            return status("error", "Please fill in all your details");
        }
        for (Map<String, String> user : users) {
            if (user.get("email").equals(form.get("email")) || user.get("mobile").equals(form.get("mobile"))) {
                return status("error", "This e-mail or mobile number is already registered");
            }
        }
        users.add(form);
        return status("ok", "Registered successfully");
    }

    private Map<String, String> login(Map<String, String> form) {
        String username = form.get("username");
        for (Map<String, String> user : users) {
            if ((user.get("email").equals(username) || user.get("mobile").equals(username))
                    && user.get("password").equals(form.get("password"))) {
                Map<String, String> answer = status("ok", "Welcome back");
                for (String field : USER_FIELDS) {
                    if (!field.equals("password")) {
                        answer.put(field.equals("username") ? "user_name" : "user_" + field, user.get(field));
                    }
                }
                return answer;
            }
        }
        return status("error", "Wrong e-mail, mobile number or password");
    }

    private Map<String, String> order(Map<String, String> form) {
        if (missing(form, ORDER_FIELDS)) {
            return status("error", "The order is missing some details");
        }
        orders.add(form);
        return status("ok", "Your order has been placed");
    }

    private String documents(String college) {
        return "{\"LibroDocumentData\":" + documents.stream().filter(document -> document.get("college").equals(college))
                .map(ShopServer::object).collect(Collectors.joining(",", "[", "]")) + "}";
    }

    private static boolean missing(Map<String, String> form, List<String> fields) {
        return fields.stream().anyMatch(field -> form.getOrDefault(field, "").isEmpty());
    }

    private static Map<String, String> status(String status, String message) {
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("message", message);
        answer.put("status", status);
        return answer;
    }

    private static String reply(String key, Map<String, String> data) {
        return "{\"" + key + "\":[" + object(data) + "]}";
    }

    private static String object(Map<String, String> map) {
        return map.entrySet().stream().map(entry -> quote(entry.getKey()) + ":" + quote(entry.getValue()))
                .collect(Collectors.joining(",", "{", "}"));
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            quoted.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return quoted.append('"').toString();
    }
}
