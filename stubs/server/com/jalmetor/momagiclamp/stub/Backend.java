/*
 * Stand-in for the app's backend: the in-memory store, seeded from stubs/data/seed.json, and the endpoints
 * (registered by AccountEndpoints and ShopEndpoints) that answer from what it holds and what it is sent.
 * Answers use the keys the app's beans read: "result" ("1" on success), "msg", "data"; every value a string.
 */
package com.jalmetor.momagiclamp.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class Backend {
    /** One endpoint: computes its answer (a JsonObject, a Map or a String of JSON) from the request. */
    public interface Endpoint {
        Object answer(Request request);
    }

    /** The parameters (query and form fields) and the uploaded files of one request. */
    public static class Request {
        public final Map<String, String> params;
        public final Map<String, byte[]> files;

        Request(Map<String, String> params, Map<String, byte[]> files) {
            this.params = params;
            this.files = files;
        }

        /** The parameter, or "" when it was not sent. */
        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    static final Path DATA = Paths.get("stubs", "data");

    /** The server's own address, for the picture URLs it hands out. */
    public String base = "";
    /** The store: named collections (arrays of objects) and settings, seeded from seed.json. */
    public final JsonObject db;
    /** Files uploaded to the server, by name. */
    final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private int nextId = 1000;

    public Backend() {
        try (Reader in = Files.newBufferedReader(DATA.resolve("seed.json"), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stubs/data/seed.json", e);
        }
        AccountEndpoints.register(this);
        ShopEndpoints.register(this);
    }

    public void on(String endpoint, Endpoint handler) {
        endpoints.put(endpoint, handler);
    }

    Object call(String endpoint, Map<String, String> params, Map<String, byte[]> files) {
        Endpoint handler = endpoints.get(endpoint);
        return handler == null ? null : handler.answer(new Request(params, files));
    }

    /** A picture: an uploaded file (/files/NAME) or a placeholder of stubs/data/pics (/pics/NAME). */
    byte[] file(String path) throws IOException {
        if (path.startsWith("/files/")) {
            return uploads.get(path.substring(7));
        }
        if (path.startsWith("/pics/")) {
            Path pic = DATA.resolve("pics").resolve(Paths.get(path.substring(6)).getFileName());
            return Files.exists(pic) ? Files.readAllBytes(pic) : null;
        }
        return null;
    }

    /** Keeps an uploaded file and gives the URL it is served under. */
    public String keep(byte[] data) {
        String name = newId() + ".png";
        uploads.put(name, data);
        return base + "/files/" + name;
    }

    /** A stored picture's URL: an uploaded file's URL as it is, or that of a placeholder of stubs/data/pics. */
    public String pic(String name) {
        return name.isEmpty() || name.startsWith("http") ? name : base + "/pics/" + name;
    }

    /** The URL of a row's first picture ("images"), or "". */
    public String image(JsonObject row) {
        JsonArray images = row.getAsJsonArray("images");
        return images.size() > 0 ? pic(images.get(0).getAsString()) : "";
    }

    public String newId() {
        return String.valueOf(nextId++);
    }

    /** A collection of the store, made empty when it is first used. */
    public JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** The first row of a collection whose key has the value, or null. */
    public JsonObject find(String table, String key, String value) {
        for (JsonElement row : table(table)) {
            JsonObject object = row.getAsJsonObject();
            if (object.has(key) && object.get(key).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    public static JsonObject ok(String msg) {
        return answer("1", msg);
    }

    public static JsonObject ok(String msg, JsonElement data) {
        JsonObject answer = ok(msg);
        answer.add("data", data);
        return answer;
    }

    public static JsonObject fail(String msg) {
        return answer("0", msg);
    }

    private static JsonObject answer(String result, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", result);
        answer.addProperty("msg", msg);
        return answer;
    }
}
