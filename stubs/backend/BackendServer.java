/*
 * Stand-in for the app's backend server, which can't be had here: a small working replacement on
 * com.sun.net.httpserver, for the two routes that the app calls (see the host, login_path and
 * validate_token_path strings). It keeps, in memory, the users that log in and the activation codes
 * that it was given at start; each code can be used once.
 *
 * Run: java ... backend.BackendServer PORT CODE [CODE ...]   (the README has the whole command)
 */
package backend;

import com.alrato.mp3.item.Session;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BackendServer {

    private final Gson gson = new Gson();
    private final Map<String, Session> users = new HashMap<>();
    private final Set<String> codes;

    private BackendServer(Collection<String> codes) {
        this.codes = new HashSet<>(codes);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        start(port, Arrays.asList(args).subList(1, args.length));
        System.out.println("Backend listening on http://localhost:" + port + "/");
    }

    public static HttpServer start(int port, Collection<String> codes) throws IOException {
        BackendServer backend = new BackendServer(codes);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/login", backend::login);
        server.createContext("/users/", backend::validateToken);
        server.start();
        return server;
    }

    /** POST /login with a Session: a new user is kept with active 0; answers the kept Session. */
    private synchronized void login(HttpExchange exchange) throws IOException {
        Session sent = read(exchange, Session.class);
        if (sent == null || sent.providerId == null) {
            answer(exchange, 400, "providerId is required");
            return;
        }
        Session user = users.get(sent.providerId);
        if (user == null) {
            user = sent;
            user.active = 0;
            users.put(user.providerId, user);
        }
        answer(exchange, 200, gson.toJson(user));
    }

    /** PUT /users/{providerId}/token with {"code": ...}: a given, unused code activates the user. */
    private synchronized void validateToken(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        Session user = path.length == 4 && path[3].equals("token") ? users.get(path[2]) : null;
        if (user == null) {
            answer(exchange, 404, "unknown user");
            return;
        }
        JsonObject body = read(exchange, JsonObject.class);
        if (body == null || !body.has("code") || !codes.remove(body.get("code").getAsString())) {
            answer(exchange, 422, "invalid code");
            return;
        }
        user.active = 1;
        answer(exchange, 200, gson.toJson(user));
    }

    private <T> T read(HttpExchange exchange, Class<T> type) {
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, type);
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
