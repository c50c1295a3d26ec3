/*
 * Stand-in for the app's API server and for the SMS gateway (both outside this project): one
 * in-memory HTTP server on 127.0.0.1 that answers the calls in
 * src/main/java/com/obmenex/api/RbfApi.java from what it has stored, with JSON shaped as the app
 * reads it. It prints each SMS it would send, so a person can read the code.
 *
 * Start: java stubs/server/StubServer.java PORT   (0 picks a free port; the first line says which)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    static final Map<String, Map<String, String>> users = new LinkedHashMap<>();    // by id
    static final Map<String, String> pendingCodes = new ConcurrentHashMap<>();     // mobile -> code
    static final Set<String> likes = new TreeSet<>();                               // "id/likedId"
    static final Map<String, byte[]> photos = new ConcurrentHashMap<>();           // file name -> bytes

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        System.out.println("StubServer listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
        System.out.flush();
    }

    static void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            Map<String, Object> form = type.startsWith("multipart/") ? multipart(body, type.substring(type.indexOf("boundary=") + 9)) : form(body);
            if (path.startsWith("/rbf/uploads/user_profile/") && photos.containsKey(path.substring(26))) {
                send(exchange, "image/jpeg", photos.get(path.substring(26)));
                return;
            }
            Object answer;
            synchronized (StubServer.class) {
                answer = answer(path, form);
            }
            if (answer == null) {
                send(exchange, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8), 404);
            } else {
                send(exchange, "application/json", json(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), 500);
        }
    }

    static Object answer(String path, Map<String, Object> form) {
        String[] p = path.substring(1).split("/");
        String mobile = text(form, "mobile");
        Map<String, String> user = byMobile(mobile);
        switch (p.length > 2 ? p[2] : path) {
            case "login":
                if (user == null) {
                    return status("503", "This number is not registered.");
                }
                user.put("device_token", text(form, "device_token"));
                return data(user);
            case "sign-up":
                if (user != null) {
                    return status("503", "This number is already registered.");
                }
                user = new LinkedHashMap<>();
                for (Map.Entry<String, Object> part : form.entrySet()) {
                    if (part.getValue() instanceof String) {
                        user.put(part.getKey(), (String) part.getValue());
                    }
                }
                user.put("id", String.valueOf(users.size() + 1));
                user.put("full_name", (text(form, "first_name") + " " + text(form, "last_name")).trim());
                user.put("is_subscribed", "0");
                Object[] image = (Object[]) form.get("image");
                if (image != null) {
                    String file = user.get("id") + "_" + image[0];
                    photos.put(file, (byte[]) image[1]);
                    user.put("image", file);
                }
                users.put(user.get("id"), user);
                return data(user);
            case "subscribe-user":
                if (user == null) {
                    return status("503", "This number is not registered.");
                }
                user.put("is_subscribed", text(form, "is_subscribed"));
                return status("200", "Subscribed.");
            case "userlist":
                if (p.length < 4 || !users.containsKey(p[3])) {
                    return status("503", "User not found.");
                }
                List<Object> list = new ArrayList<>();
                for (Map<String, String> other : users.values()) {
                    if (!other.get("id").equals(p[3])) {
                        list.add(card(other));
                    }
                }
                Map<String, Object> answer = status("200", "Users.");
                answer.put("data", list);
                return answer;
            case "userprofile":
                return p.length > 3 && users.containsKey(p[3]) ? data(users.get(p[3])) : status("503", "User not found.");
            case "userlikes":
                if (p.length < 6 || !users.containsKey(p[3]) || !users.containsKey(p[4])) {
                    return status("503", "User not found.");
                }
                String name = users.get(p[4]).get("full_name");
                return likes.add(p[3] + "/" + p[4]) ? status("200", "You liked " + name + ".") : status("200", "You already liked " + name + ".");
            case "/api/sendotp.php":
                if (mobile.isEmpty() || text(form, "otp").isEmpty()) {
                    return sms("error", "Mobile number or code missing.");
                }
                pendingCodes.put(mobile, text(form, "otp"));
                System.out.println("SMS to " + mobile + ": " + text(form, "message"));
                return sms("success", "Code sent.");
            case "/api/retryotp.php":
                if (!pendingCodes.containsKey(mobile)) {
                    return sms("error", "No code was sent to this number.");
                }
                System.out.println("SMS to " + mobile + ": Your verification code is " + pendingCodes.get(mobile));
                return sms("success", "Code sent again.");
            case "/api/verifyRequestOTP.php":
                if (!pendingCodes.containsKey(mobile)) {
                    return sms("error", "No code was sent to this number.");
                }
                if (!pendingCodes.get(mobile).equals(text(form, "otp"))) {
                    return sms("error", "The code does not match.");
                }
                pendingCodes.remove(mobile);
                return sms("success", "Number verified.");
            default:
                return null;
        }
    }

    static Map<String, String> byMobile(String mobile) {
        for (Map<String, String> user : users.values()) {
            if (mobile.equals(user.get("mobile"))) {
                return user;
            }
        }
        return null;
    }

    /** What the app reads of a user; like_bonus counts the likes the user has had. */
    static Map<String, Object> card(Map<String, String> user) {
        Map<String, Object> card = new LinkedHashMap<>(user);
        card.remove("device_token");
        card.put("id", Integer.parseInt(user.get("id")));
        int bonus = 0;
        for (String like : likes) {
            bonus += like.endsWith("/" + user.get("id")) ? 1 : 0;
        }
        card.put("like_bonus", bonus);
        return card;
    }

    static Map<String, Object> data(Map<String, String> user) {
        Map<String, Object> answer = status("200", "Success.");
        answer.put("data", card(user));
        return answer;
    }

    static Map<String, Object> status(String status, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("message", message);
        return answer;
    }

    static Map<String, Object> sms(String type, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("type", type);
        answer.put("message", message);
        return answer;
    }

    static String text(Map<String, Object> form, String key) {
        Object value = form.get(key);
        return value instanceof String ? (String) value : "";
    }

    static Map<String, Object> form(byte[] body) {
        Map<String, Object> form = new LinkedHashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** Text parts as Strings; a file part as {file name, bytes}. */
    static Map<String, Object> multipart(byte[] body, String boundary) {
        Map<String, Object> form = new LinkedHashMap<>();
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0) + delimiter.length - 2;
        while (start >= 0 && start + 2 <= body.length && body[start] == '\r') {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = indexOf(body, delimiter, headersEnd);
            if (headersEnd < 0 || end < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, end);
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=\"")) {
                form.put(name, new Object[]{headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"), content});
            } else {
                form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = end + delimiter.length;
        }
        return form;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
            }
            return out.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (List<Object>) value) {
                out.append(out.length() > 1 ? "," : "").append(json(item));
            }
            return out.append(']').toString();
        }
        if (value instanceof Number) {
            return value.toString();
        }
        StringBuilder out = new StringBuilder("\"");
        for (char c : String.valueOf(value).toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return out.append('"').toString();
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        send(exchange, type, body, 200);
    }

    static void send(HttpExchange exchange, String type, byte[] body, int code) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
