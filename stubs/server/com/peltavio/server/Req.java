// Stand-in server: one parsed request (query, form, JSON or multipart body).
package com.peltavio.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the whole body in the constructor and sorts it by Content-Type: URL-encoded bodies fill
 * form; multipart bodies fill form with text parts, files with file parts, and json with the first
 * text part that parses as a JSON object; any other body starting with "{" becomes json. The query
 * string fills query, and path has its leading slashes dropped. p looks in form, then query, then
 * json, so an earlier source hides a later field of the same name.
 */
public class Req {

    public static class Part {
        public String fileName;
        public String contentType;
        public byte[] bytes;
    }

    public final String method;
    public final String path;
    public final Map<String, String> query = new HashMap<>();
    public final Map<String, String> form = new HashMap<>();
    public final Map<String, List<Part>> files = new HashMap<>();
    public JsonObject json;
    private final HttpExchange ex;

    Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        method = ex.getRequestMethod();
        // "//a/b" (a base URL ending in "/" joined with "/a/b", e.g. FeePaymentActivity) parses as authority "a"
        String authority = ex.getRequestURI().getRawAuthority();
        path = ((authority != null ? authority : "") + ex.getRequestURI().getPath()).replaceFirst("^/+", "");
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), query);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
        } else if (type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.length > 0) {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            if (s.startsWith("{")) {
                json = new JsonParser().parse(s).getAsJsonObject();
            }
        }
    }

    /** A field from the query, the form, the JSON body or a multipart text part; null when absent. */
    public String p(String name) {
        if (form.containsKey(name)) return form.get(name);
        if (query.containsKey(name)) return query.get(name);
        if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
            JsonElement e = json.get(name);
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return null;
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String section : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = section.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = section.substring(0, split);
            String content = section.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(head, "name");
            if (name == null) continue;
            String fileName = attr(head, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName == null) {
                String text = new String(bytes, StandardCharsets.UTF_8);
                form.put(name, text);
                if (json == null && text.trim().startsWith("{")) {
                    try {
                        json = new JsonParser().parse(text).getAsJsonObject();
                    } catch (RuntimeException ignored) {
                        // a text part that only looks like JSON stays a plain field
                    }
                }
            } else {
                Part p = new Part();
                p.fileName = fileName;
                p.bytes = bytes;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) p.contentType = line.substring(13).trim();
                }
                files.computeIfAbsent(name, k -> new ArrayList<>()).add(p);
            }
        }
    }

    private static String attr(String head, String attr) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
