/*
 * Drives NetworkManager against a local HttpServer that echoes a chosen status and body. Covers
 * JSON parsing into classes and generic types, the status returned for Integer, connection reuse,
 * the exception thrown for each error status, and the one thrown with no network.
 */
package com.alrato.mp3.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.alrato.mp3.exceptions.BadRequestException;
import com.alrato.mp3.exceptions.ForbiddenException;
import com.alrato.mp3.exceptions.InternetAccessException;
import com.alrato.mp3.exceptions.NotFoundException;
import com.alrato.mp3.exceptions.NotImplementedException;
import com.alrato.mp3.exceptions.ServerErrorException;
import com.alrato.mp3.exceptions.UnAuthorizeException;
import com.alrato.mp3.exceptions.ValidationException;
import com.alrato.mp3.item.Session;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final NetworkManager network = new NetworkManager(app);
    private HttpServer server;
    /**
     * Comparing these ports across requests tells whether the client reused one connection.
     */
    private final List<Integer> clientPorts = new ArrayList<>();

    /**
     * Answers /STATUS?BODY with that status and body, or with the request's own body when it has one;
     * an empty BODY sends none. Records the client's port of each request.
     */
    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            clientPorts.add(exchange.getRemoteAddress().getPort());
            byte[] body = IOUtils.toByteArray(exchange.getRequestBody());
            if (body.length == 0) {
                // Only a request without a body gets the query as its reply, so POST and PUT echo
                // what they sent.
                body = exchange.getRequestURI().getQuery().getBytes("UTF-8");
            }
            // The path after the slash is the status, e.g. /404. Length -1 tells HttpServer that
            // no body follows, since 0 would mean chunked.
            exchange.sendResponseHeaders(Integer.parseInt(exchange.getRequestURI().getPath().substring(1)), body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(int status, String reply) throws IOException {
        // Encoding keeps JSON braces and quotes intact; getQuery decodes them on the server side.
        return "http://localhost:" + server.getAddress().getPort() + "/" + status + "?" + URLEncoder.encode(reply, "UTF-8");
    }

    @Test
    public void successfulRepliesAreParsedOrGiveTheirStatus() throws Exception {
        Session one = network.get(url(200, "{\"name\":\"Ana\",\"active\":1}"), null, Session.class);
        assertEquals("Ana", one.name);
        assertEquals(1, one.active);

        // A TypeToken carries the List<Session> type argument, which a Class object cannot.
        List<Session> many = network.get(url(200, "[{\"name\":\"a\"},{\"name\":\"b\"}]"), null,
                new TypeToken<List<Session>>() { }.getType());
        assertEquals(2, many.size());
        assertEquals("b", many.get(1).name);

        // The posted JSON is echoed under 201, so the parsed providerId l9 proves the body was
        // sent; the query text is ignored.
        Session echoed = network.post(url(201, "unused"), null, "{\"providerId\":\"l9\"}", Session.class);
        assertEquals("l9", echoed.providerId);

        // For Integer the result is the status itself, here 204 with no body.
        assertEquals(Integer.valueOf(204), network.put(url(204, "unused"), null, "{}", Integer.class));
    }

    @Test
    public void aReplyLeftUnreadStillFreesTheConnectionForTheNextRequest() throws Exception {
        assertEquals(Integer.valueOf(200), network.put(url(200, "unused"), null, "{\"active\":1}", Integer.class));
        network.get(url(200, "{}"), null, Session.class);
        // Equal ports mean the GET reused the PUT's connection, even though the PUT's echoed body
        // was never parsed.
        assertEquals(clientPorts.get(0), clientPorts.get(1));
    }

    @Test
    public void errorStatusesRaiseTheirExceptionsWithTheErrorBody() throws Exception {
        // 418 has no exception of its own and must come out as plain IOException.
        Object[][] cases = {
                {400, BadRequestException.class}, {401, UnAuthorizeException.class},
                {403, ForbiddenException.class}, {404, NotFoundException.class},
                {422, ValidationException.class}, {500, ServerErrorException.class},
                {501, NotImplementedException.class}, {418, IOException.class},
        };
        for (Object[] c : cases) {
            // Each status is also tried with an empty body, whose message must be the empty
            // string, not null.
            for (String body : new String[]{"error_" + c[0], ""}) {
                try {
                    network.get(url((Integer) c[0], body), null, Session.class);
                    fail("no exception for " + c[0]);
                } catch (Exception e) {
                    // Compares exact classes, so throwing a subclass or a superclass would fail.
                    assertEquals(c[1], e.getClass());
                    assertEquals(body, e.getMessage());
                }
            }
        }
    }

    @Test(expected = InternetAccessException.class)
    public void noActiveNetworkRaisesInternetAccessException() throws Exception {
        // A null active network must make the request fail with InternetAccessException, even
        // though the server is up.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        network.get(url(200, "{}"), null, Session.class);
    }
}
