/*
 * Sends JSON HTTP requests and turns each reply into a Gson-parsed object or a typed exception.
 * connect does the transport: it opens the connection, sets the content-type, accept and optional
 * authorization headers from string resources, writes any body as UTF-8, and buffers the reply
 * into a Response. Each verb method (get, post, patch, put and delete, each in a Class form and a
 * Type form) first checks for an active network through hasInternetConnection, then calls connect
 * with its method name and switches on the status code. Codes 200 to 204 are parsed from
 * Response.io. Codes 400, 401, 403, 404, 422, 500 and 501 each throw their own exception carrying
 * the error body text, and any other code throws IOException. Instances keep only the Context,
 * which is used for resource strings and the connectivity service.
 */
package com.alrato.mp3.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alrato.mp3.R;
import com.alrato.mp3.exceptions.BadRequestException;
import com.alrato.mp3.exceptions.ForbiddenException;
import com.alrato.mp3.exceptions.InternetAccessException;
import com.alrato.mp3.exceptions.NotFoundException;
import com.alrato.mp3.exceptions.NotImplementedException;
import com.alrato.mp3.exceptions.ServerErrorException;
import com.alrato.mp3.exceptions.UnAuthorizeException;
import com.alrato.mp3.exceptions.ValidationException;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.IOUtils;

/**
 * Opens no connection ahead of time and keeps none between calls: every request builds its own URL
 * connection inside connect, so one instance can issue requests one after another.
 */
public class NetworkManager {

    /**
     * Raw result of connect. io is set only for codes below 400, and err only for 400 and above.
     * Both hold the body already read and closed, and the caller reads whichever one matches
     * responseCode.
     */
    public class Response {
        public InputStream io;
        public InputStream err;
        public int responseCode;
        /**
         * Taken from getContentLength, which gives the header value (-1 when the server sent no
         * length), not the number of bytes actually buffered into io or err.
         */
        public int contentLength;
    }

    /**
     * Supplies the header names, the JSON media type and the connectivity service; connect and
     * getActiveNetworkInfo dereference it on every call, so it must be non-null.
     */
    private Context _context;
    /**
     * Compared with URL.getProtocol to choose the HttpsURLConnection branch; every other protocol
     * takes the plain HttpURLConnection branch.
     */
    private final String HTTPS_SCHEMA = "https";


    public NetworkManager(Context context) {
        _context = context;
    }

    /**
     * Both branches run the same steps in the same order: headers first, then the body, then
     * getResponseCode. HttpURLConnection rejects new request properties once the connection is
     * made, and getOutputStream or getResponseCode makes it. For example, a GET with a null
     * contentType and a token sends the JSON type as both content type and accept value, writes no
     * body, and returns the buffered reply. A malformed urlPath throws MalformedURLException, an
     * IOException, from new URL before any connection is opened.
     */
    @NonNull
    public Response connect(@NonNull String method, @NonNull String urlPath, @Nullable String contentType, @Nullable String accessToken, @Nullable String body) throws IOException, NullPointerException {
        URL url = new URL(urlPath);
        InputStream io = null;
        InputStream err = null;
        int responseCode;
        HttpsURLConnection httpsConn = null;
        HttpURLConnection httpConn = null;
        Response resp = new Response();

        // The two branches differ in how the token is sent: this one sends the bare accessToken
        // value, while the https branch prefixes it with Bearer.
        if (!url.getProtocol().equals(HTTPS_SCHEMA)) {
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setRequestMethod(method);
            // A null contentType falls back to the JSON type from resources; the accept header is
            // set to that same JSON type in both branches, whatever contentType is.
            httpConn.setRequestProperty(_context.getString(R.string.content_type_key), contentType == null ? _context.getString(R.string.json_type) : contentType);
            httpConn.setRequestProperty(_context.getString(R.string.accept_type_key), _context.getString(R.string.json_type));
            if (accessToken != null) {
                // Logs only that a token is present, never its value.
                Log.i("Networking", "AccessToken: [redacted]");
                httpConn.setRequestProperty(_context.getString(R.string.authorization_key), accessToken);
            }

            // A null or empty body writes nothing and leaves doOutput off; every get call reaches
            // this point that way, because get passes null.
            if (body != null && !body.isEmpty()) {
                // setDoOutput must come before getOutputStream, and the stream is closed here,
                // before the status is read, so the whole body has been handed over first.
                httpConn.setDoOutput(true);
                OutputStream wr = httpConn.getOutputStream();
                wr.write(body.getBytes("UTF-8"));
                wr.flush();
                wr.close();
            }

            // Sends the request if it has not gone yet and blocks until the status line arrives; a
            // failure to connect surfaces as IOException, and then no Response is returned.
            responseCode = httpConn.getResponseCode();

            // Below 400 the input stream is read. From 400 up, getInputStream would throw, so the
            // error stream is taken instead. Only one of io and err is set, and an error reply with
            // no body reads as empty.
            if (responseCode < 400) {
                io = readFully(httpConn.getInputStream());
            } else {
                err = readFully(httpConn.getErrorStream());
            }

            resp.responseCode = responseCode;
            // Read after the body has been buffered and its stream closed; the header values stay
            // available on the connection object.
            resp.contentLength = httpConn.getContentLength();
        } else {
            // Mirrors the plain branch step for step, so any change to headers, body writing or
            // stream handling has to be made in both branches.
            httpsConn = (HttpsURLConnection) url.openConnection();
            httpsConn.setRequestMethod(method);
            httpsConn.setRequestProperty(_context.getString(R.string.content_type_key), contentType == null ? _context.getString(R.string.json_type) : contentType);
            httpsConn.setRequestProperty(_context.getString(R.string.accept_type_key), _context.getString(R.string.json_type));
            if (accessToken != null) {
                Log.i("Networking", "AccessToken: [redacted]");
                // The header value is Bearer, a space and the token; for example, the token abc is
                // sent as Bearer abc.
                httpsConn.setRequestProperty(_context.getString(R.string.authorization_key), "Bearer " + accessToken);
            }

            if (body != null && !body.isEmpty()) {
                httpsConn.setDoOutput(true);
                OutputStream wr = httpsConn.getOutputStream();
                wr.write(body.getBytes("UTF-8"));
                wr.flush();
                wr.close();
            }

            responseCode = httpsConn.getResponseCode();

            if (responseCode < 400) {
                io = readFully(httpsConn.getInputStream());
            } else {
                err = readFully(httpsConn.getErrorStream());
            }

            resp.responseCode = responseCode;
            resp.contentLength = httpsConn.getContentLength();
        }

        // These are copied into resp only after either branch finishes, so on a normal return
        // exactly one of io and err is non-null, because readFully never returns null.
        resp.io = io;
        resp.err = err;

        return resp;
    }

    /**
     * Reads a response stream to its end and closes it, which frees the connection for the next
     * request. A null stream, as for an error reply with no body, reads as empty.
     */
    @NonNull
    private InputStream readFully(@Nullable InputStream in) throws IOException {
        if (in == null) return new ByteArrayInputStream(new byte[0]);
        try {
            // IOUtils.toByteArray reads until the end of the stream, so the whole reply sits in
            // memory and a large reply costs its full size.
            return new ByteArrayInputStream(IOUtils.toByteArray(in));
        } finally {
            // Runs even when reading fails, so the network stream is closed before the IOException
            // propagates.
            in.close();
        }
    }

    /**
     * Single-object GET: the connectivity check, then connect with no body and the default content
     * type, then the status switch. Unlike the other verb methods, its default case also reads the
     * error body into the IOException message; for example, a 503 reply with the body busy throws
     * an IOException whose message is busy.
     */
    @NonNull
    public <T> T get(@NonNull String urlPath, @Nullable String accessToken, @NonNull Class<T> type) throws IOException, NotFoundException, UnAuthorizeException, ServerErrorException, NotImplementedException, ForbiddenException, ValidationException, InternetAccessException, BadRequestException {
        String respStr = null;
        InputStream io;
        InputStream err;
        String body = "";

        // Checked before connect, so no connection is opened while offline; getActiveNetworkInfo
        // is called a second time to hand the current network state to the exception.
        if (!hasInternetConnection()) throw new InternetAccessException(getActiveNetworkInfo(), "no internet connection");

        Response resp = connect("GET", urlPath, null, accessToken, null);
        switch (resp.responseCode) {
            case 200:
            case 201:
            case 202:
            case 203:
            case 204:
                io = resp.io;
                // Integer.class asks for the status code instead of a body, and the body is then
                // never parsed. For example, a 204 reply returns Integer 204.
                if (type == Integer.class) {
                    return (T) Integer.valueOf(resp.responseCode);
                } else {
                    // Reads the in-memory copy made by readFully; the network stream is already
                    // closed, so this touches no connection.
                    respStr = IOUtils.toString(io, "utf-8");
                    // A new Gson is built on every call, and the JSON fields are matched to the
                    // fields of type by Gson's default rules.
                    return new Gson().fromJson(respStr, type);
                }

            case 400:
                err = resp.err;
                // err was filled by readFully, so a 400 reply with no body gives an empty message
                // string instead of failing here.
                body = IOUtils.toString(err, "utf-8");
                throw new BadRequestException(body);

            case 401:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new UnAuthorizeException(body);

            case 403:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new ForbiddenException(body);

            case 404:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new NotFoundException(body);

            case 422:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new ValidationException(body);

            case 500:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new ServerErrorException(body);

            case 501:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new NotImplementedException(body);

            default:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new IOException(body);
        }
    }

    /**
     * Generic form: typeOfT is a full reflective Type, such as one built with Gson's TypeToken for
     * a list of a model class, because a Class alone cannot carry the element type. There is no
     * Integer shortcut here, so even a status-only reply is handed to Gson.
     */
    @NonNull
    public <T> List<T> get(@NonNull String urlPath, @Nullable String accessToken, @NonNull Type typeOfT) throws IOException, NotFoundException, UnAuthorizeException, ServerErrorException, NotImplementedException, ForbiddenException, ValidationException, InternetAccessException, BadRequestException {
        String respStr = null;
        InputStream io;
        InputStream err;
        String body = "";

        if (!hasInternetConnection())
            throw new InternetAccessException(getActiveNetworkInfo(), "No internet connection found");

        Response resp = connect("GET", urlPath, null, accessToken, null);
        // Status codes that no case names, such as 206 or a 3xx the connection did not follow, go
        // to the default case.
        switch (resp.responseCode) {
            case 200:
            case 201:
            case 202:
            case 203:
            case 204:
                io = resp.io;
                respStr = IOUtils.toString(io, "utf-8");
                // The cast to List<T> is unchecked: Gson builds whatever typeOfT describes, so
                // typeOfT must describe a list, or callers get a ClassCastException when they use
                // the result.
                return new Gson().fromJson(respStr, typeOfT);

            case 400:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new BadRequestException(body);

            case 401:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new UnAuthorizeException(body);

            case 403:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new ForbiddenException(body);

            case 404:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new NotFoundException(body);

            case 422:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new ValidationException(body);

            case 500:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new ServerErrorException(body);

            case 501:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new NotImplementedException(body);

            default:
                // This IOException carries no message, and the error body is left unread in
                // resp.err.
                throw new IOException();
        }
    }

    /**
     * Logs the target URL, then sends data as the request body with the default JSON content type;
     * a null or empty data sends a POST with no body, because connect writes nothing in that case.
     */
    @NonNull
    public <T> T post(@NonNull String urlPath, @Nullable String accessToken, @NonNull String data, @NonNull Class<T> type) throws IOException, NotFoundException, UnAuthorizeException, ServerErrorException, NotImplementedException, ForbiddenException, ValidationException, InternetAccessException, BadRequestException {
        String respStr = null;
        InputStream io;
        InputStream err;
        String body = "";


        // Logged before the connectivity check, so the URL appears in the log even when the call
        // then fails offline.
        Log.i("Networking", String.format("post: %s", urlPath));

        if (!hasInternetConnection())
            throw new InternetAccessException(getActiveNetworkInfo(), "No internet connection");


        // data goes out as UTF-8 bytes; the null contentType makes connect use the resource JSON
        // type.
        Response resp = connect("POST", urlPath, null, accessToken, data);
        switch (resp.responseCode) {
            case 200:
            case 201:
            case 202:
            case 203:
            case 204:
                io = resp.io;
                // Integer.class is compared by identity, so int.class does not take this path and
                // its reply is handed to Gson instead.
                if (type == Integer.class) {
                    return (T) Integer.valueOf(resp.responseCode);
                } else {
                    respStr = IOUtils.toString(io, "utf-8");
                    return new Gson().fromJson(respStr, type);
                }

            case 400:
                err = resp.err;
                // Each error case reads the whole buffered error body into a string before
                // throwing, so the exception message is the body text, not the status code.
                body = IOUtils.toString(err, "utf-8");
                throw new BadRequestException(body);

            case 401:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new UnAuthorizeException(body);

            case 403:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new ForbiddenException(body);

            case 404:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new NotFoundException(body);

            case 422:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new ValidationException(body);

            case 500:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new ServerErrorException(body);

            case 501:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new NotImplementedException(body);

            default:
                throw new IOException();
        }
    }

    /**
     * List counterpart of post(Class): the same body and status handling, parsed with typeOfT, and
     * without the status-code shortcut.
     */
    @NonNull
    public <T> List<T> post(@NonNull String urlPath, @Nullable String accessToken, @NonNull String data, @NonNull Type typeOfT) throws IOException, NotFoundException, UnAuthorizeException, ServerErrorException, NotImplementedException, ForbiddenException, ValidationException, InternetAccessException, BadRequestException {
        String respStr = null;
        InputStream io;
        InputStream err;
        String body = "";

        if (!hasInternetConnection())
            throw new InternetAccessException(getActiveNetworkInfo(), "No internet connection");


        Response resp = connect("POST", urlPath, null, accessToken, data);
        switch (resp.responseCode) {
            case 200:
            case 201:
            case 202:
            case 203:
            case 204:
                io = resp.io;
                respStr = IOUtils.toString(io, "utf-8");
                // Gson parses the whole buffered string; malformed JSON throws Gson's
                // JsonSyntaxException, which is unchecked and is not among the declared
                // exceptions.
                return new Gson().fromJson(respStr, typeOfT);

            case 400:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new BadRequestException(body);

            case 401:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new UnAuthorizeException(body);

            case 403:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new ForbiddenException(body);

            case 404:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new NotFoundException(body);

            case 422:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new ValidationException(body);

            case 500:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new ServerErrorException(body);

            case 501:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new NotImplementedException(body);

            default:
                throw new IOException();
        }
    }

    /**
     * Same flow as put(Class) but with method PATCH; data is sent exactly as given, so the caller
     * decides whether it holds a whole object or only the changed fields.
     */
    @NonNull
    public <T> T patch(@NonNull String urlPath, @Nullable String accessToken, @NonNull String data, @NonNull Class<T> type) throws IOException, NotFoundException, UnAuthorizeException, ServerErrorException, NotImplementedException, ForbiddenException, ValidationException, InternetAccessException, BadRequestException {
        String respStr = null;
        InputStream io;
        InputStream err;
        String body = "";

        if (!hasInternetConnection())
            throw new InternetAccessException(getActiveNetworkInfo(), "No internet connection");


        // connect encodes data as UTF-8, so the string {"name":"é"}, 12 characters long, goes out
        // as 13 bytes because é takes two.
        Response resp = connect("PATCH", urlPath, null, accessToken, data);
        switch (resp.responseCode) {
            case 200:
            case 201:
            case 202:
            case 203:
            case 204:
                io = resp.io;
                // On this path io is never read, so its buffered bytes are simply dropped along
                // with the Response.
                if (type == Integer.class) {
                    return (T) Integer.valueOf(resp.responseCode);
                } else {
                    respStr = IOUtils.toString(io, "utf-8");
                    return new Gson().fromJson(respStr, type);
                }

            case 400:
                err = resp.err;
                // The cases from 400 to 501 differ only in the exception type; each passes the
                // error body text as its only argument.
                body = IOUtils.toString(err, "utf-8");
                throw new BadRequestException(body);

            case 401:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new UnAuthorizeException(body);

            case 403:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new ForbiddenException(body);

            case 404:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new NotFoundException(body);

            case 422:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new ValidationException(body);

            case 500:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new ServerErrorException(body);

            case 501:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new NotImplementedException(body);

            default:
                throw new IOException();
        }
    }

    /**
     * List form of patch; it returns whatever Gson builds for typeOfT from the reply body.
     */
    @NonNull
    public <T> List<T> patch(@NonNull String urlPath, @Nullable String accessToken, @NonNull String data, @NonNull Type typeOfT) throws IOException, NotFoundException, UnAuthorizeException, ServerErrorException, NotImplementedException, ForbiddenException, ValidationException, InternetAccessException, BadRequestException {
        String respStr = null;
        InputStream io;
        InputStream err;
        String body = "";

        if (!hasInternetConnection())
            throw new InternetAccessException(getActiveNetworkInfo(), "No internet connection");

        Response resp = connect("PATCH", urlPath, null, accessToken, data);
        switch (resp.responseCode) {
            case 200:
            case 201:
            case 202:
            case 203:
            case 204:
                io = resp.io;
                respStr = IOUtils.toString(io, "utf-8");
                // The status code is not exposed on this path; a caller that needs it should use
                // the Class form with Integer.class.
                return new Gson().fromJson(respStr, typeOfT);

            case 400:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new BadRequestException(body);

            case 401:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new UnAuthorizeException(body);

            case 403:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new ForbiddenException(body);

            case 404:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new NotFoundException(body);

            case 422:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new ValidationException(body);

            case 500:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new ServerErrorException(body);

            case 501:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new NotImplementedException(body);

            default:
                throw new IOException();
        }
    }

    /**
     * PUT with data as the body; the status switch and the Integer.class shortcut work as in
     * post(Class).
     */
    @NonNull
    public <T> T put(@NonNull String urlPath, @Nullable String accessToken, @NonNull String data, @NonNull Class<T> type) throws IOException, NotFoundException, UnAuthorizeException, ServerErrorException, NotImplementedException, ForbiddenException, ValidationException, InternetAccessException, BadRequestException {
        String respStr = null;
        InputStream io;
        InputStream err;
        String body = "";


        if (!hasInternetConnection())
            throw new InternetAccessException(getActiveNetworkInfo(), "No internet connection");


        // Each call opens a fresh connection, and this class reuses nothing from an earlier
        // request.
        Response resp = connect("PUT", urlPath, null, accessToken, data);
        switch (resp.responseCode) {
            case 200:
            case 201:
            case 202:
            case 203:
            case 204:
                io = resp.io;
                if (type == Integer.class) {
                    return (T) Integer.valueOf(resp.responseCode);
                } else {
                    respStr = IOUtils.toString(io, "utf-8");
                    return new Gson().fromJson(respStr, type);
                }

            case 400:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new BadRequestException(body);

            case 401:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new UnAuthorizeException(body);

            case 403:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new ForbiddenException(body);

            case 404:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new NotFoundException(body);

            case 422:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new ValidationException(body);

            case 500:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new ServerErrorException(body);

            case 501:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new NotImplementedException(body);

            default:
                throw new IOException();
        }
    }

    /**
     * List form of put; its offline message differs in letter case from the other methods, which
     * matters only to code that compares exception messages.
     */
    @NonNull
    public <T> List<T> put(@NonNull String urlPath, @Nullable String accessToken, @NonNull String data, @NonNull Type typeOfT) throws IOException, NotFoundException, UnAuthorizeException, ServerErrorException, NotImplementedException, ForbiddenException, ValidationException, InternetAccessException, BadRequestException {
        String respStr = null;
        InputStream io;
        InputStream err;
        String body = "";

        if (!hasInternetConnection())
            throw new InternetAccessException(getActiveNetworkInfo(), "No Internet connection");


        // connect throws IOException for failures before a status arrives, so this switch only
        // ever sees replies that carry a status code.
        Response resp = connect("PUT", urlPath, null, accessToken, data);
        switch (resp.responseCode) {
            case 200:
            case 201:
            case 202:
            case 203:
            case 204:
                io = resp.io;
                respStr = IOUtils.toString(io, "utf-8");
                return new Gson().fromJson(respStr, typeOfT);

            case 400:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new BadRequestException(body);

            case 401:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new UnAuthorizeException(body);

            case 403:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new ForbiddenException(body);

            case 404:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new NotFoundException(body);

            case 422:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new ValidationException(body);

            case 500:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new ServerErrorException(body);

            case 501:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new NotImplementedException(body);

            default:
                throw new IOException();
        }
    }

    /**
     * DELETE with a request body: connect writes data when it is non-empty, so an empty string
     * sends a plain DELETE; the status switch matches put(Class).
     */
    public <T> T delete(@NonNull String urlPath, @Nullable String accessToken, @NonNull String data, @NonNull Class<T> type) throws IOException, NotFoundException, UnAuthorizeException, ServerErrorException, NotImplementedException, ForbiddenException, ValidationException, InternetAccessException, BadRequestException {
        String respStr = null;
        InputStream io;
        InputStream err;
        String body = "";

        if (!hasInternetConnection())
            throw new InternetAccessException(getActiveNetworkInfo(), "No internet connection");

        // Goes through the same connect path as the other verbs, so the content-type and accept
        // headers are set even when no body is sent.
        Response resp = connect("DELETE", urlPath, null, accessToken, data);
        switch (resp.responseCode) {
            case 200:
            case 201:
            case 202:
            case 203:
            case 204:
                io = resp.io;
                if (type == Integer.class) {
                    return (T) Integer.valueOf(resp.responseCode);
                } else {
                    respStr = IOUtils.toString(io, "utf-8");
                    return new Gson().fromJson(respStr, type);
                }

            case 400:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new BadRequestException(body);

            case 401:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new UnAuthorizeException(body);

            case 403:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new ForbiddenException(body);

            case 404:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new NotFoundException(body);

            case 422:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new ValidationException(body);

            case 500:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new ServerErrorException(body);

            case 501:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new NotImplementedException(body);

            default:
                throw new IOException();
        }
    }

    /**
     * List form of delete; the body, if any, goes out exactly as in delete(Class).
     */
    @NonNull
    public <T> List<T> delete(@NonNull String urlPath, @Nullable String accessToken, @NonNull String data, @NonNull Type typeOfT) throws IOException, NotFoundException, UnAuthorizeException, ServerErrorException, NotImplementedException, ForbiddenException, ValidationException, InternetAccessException, BadRequestException {
        String respStr = null;
        InputStream io;
        InputStream err;
        String body = "";

        if (!hasInternetConnection())
            throw new InternetAccessException(getActiveNetworkInfo(), "No Internet connection");

        Response resp = connect("DELETE", urlPath, null, accessToken, data);
        switch (resp.responseCode) {
            case 200:
            case 201:
            case 202:
            case 203:
            case 204:
                io = resp.io;
                respStr = IOUtils.toString(io, "utf-8");
                // The reply is parsed only when the status is 200 to 204; error bodies never reach
                // Gson.
                return new Gson().fromJson(respStr, typeOfT);

            case 400:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new BadRequestException(body);

            case 401:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new UnAuthorizeException(body);

            case 403:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new ForbiddenException(body);

            case 404:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new NotFoundException(body);

            case 422:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new ValidationException(body);

            case 500:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new ServerErrorException(body);

            case 501:
                err = resp.err;
                body = IOUtils.toString(err, "utf-8");
                throw new NotImplementedException(body);

            default:
                throw new IOException();
        }
    }


    /**
     * Any exception from getActiveNetworkInfo is turned into false, including the
     * NullPointerException raised when no network is active and the info is null, so callers never
     * see it.
     */
    public boolean hasInternetConnection() {
        try {
            // isConnected is false for a network that exists but is still connecting or has
            // dropped, so such states also count as offline.
            return getActiveNetworkInfo().isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the ConnectivityManager's info for the current default network, which is null when
     * none is active; apart from hasInternetConnection, the verb methods pass that value straight
     * to InternetAccessException.
     */
    public NetworkInfo getActiveNetworkInfo() throws NullPointerException {
        // The service is looked up on every call instead of being cached.
        ConnectivityManager connectivityManager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

}
