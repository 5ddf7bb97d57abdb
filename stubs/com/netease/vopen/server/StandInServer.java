// Stand-in for the app's course server (the *.courses.example hosts): serves its own data file, its media files (audio, and pictures plain or resized) and what is posted to it.
package com.netease.vopen.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * A small HTTP server on 127.0.0.1 (free port). Every answer is the envelope
 * {"code":..,"message":..,"data":..} the app reads.
 * <ul>
 * <li>A path listed under "answers" in the data file is read (GET or POST; params are the query
 * plus the form or JSON body, and the header user-id, the signed-in user the app sends, as the param
 * user-id). An array answer is filtered by the params that name a field of its elements (?contentId=7
 * keeps the elements whose contentId is 7: list and detail alike; an empty value, as ?userId= for the
 * user's own list, keeps all; user-id filters nothing), and holds what was posted to it too.</li>
 * <li>A POST to any other path is a write: its params become a record (with id and createTime),
 * stored under the path the data file's "stores" names for it (or under the path itself; under each of a list of
 * targets), and sent back as data (a "stores" target "path field" adds it to the array field of that path's answer, and
 * sets the answer's totalNum to the array's size where it has one); the fields "replies" names for the path are added to it first ("$id" = its id, always; any other only where the request sent none;
 * "$time" = the time in seconds; "{name}" in a text = the record's field of that name, the text left out when the
 * record has none), and before them the fields it lacks of the answer to the path "copies" names for it
 * ("/info.do?id={ids}", filled in the same way). A GET that "stores" names as "GET path" is such a write too (for callers that send their writes as
 * GET). Records are numbered from the data file's "firstId" (1 when it names none). A write whose path "keys" names
 * with fields ("payv2CourseId user-id"; "userId=targetUserId" where the record's field has another name) replaces the
 * element of its list that has the same values of them (keeping its id and the fields it doesn't send), or takes it out,
 * storing nothing, where "drops" names the path with "" (every write) or "param=value" (a write with that value); one
 * whose path "updates" names sets its fields on the part, keyed by the writer's user-id, of each path's answer that it
 * lists.</li>
 * <li>A path that "counts" names answers an object whose fields are each the number of elements a list path (with
 * params of its own: "/list.do?type=1") answers to the same request.</li>
 * <li>A path that "reviews" names with a list path answers its answer with, of the list's elements for the same params,
 * reviewInfo the asking user's (by user-id) and reviewStatInfo their count, mean reviewScore and each score's share.
 * A write to a path that "likes" names with "list field" adds one to the field of that list's element whose id the param
 * id names (takes one off for type 0), sets its voted to the type and answers it.</li>
 * <li>A "path field" that "polls" names with "path param field" holds, in that array field, what was posted to that
 * path too, each element whose field is greater than the param (?start=2 keeps msg_id 3 on): what came since.</li>
 * <li>A path that "marks" names with "field list key" (or a list of them) answers its answer with the field of the element of the list (a
 * list path with params of its own) that has the answer's key ("listField=key" where the list names it otherwise), where the list holds one.</li>
 * <li>A path that "picks" names with "list field key" (or a list of them) answers the element of that array field of the list
 * path's answer whose key the param of that name gives (?planId=7: the plan 7 of the user's plan list), or code 404 when none has it.</li>
 * <li>A path that "answersBy" names with a param answers the part of its answer that the param's value
 * keys (?type=5 gets the answer's "5"; "user-id" the signed-in user's), or code 404 when it holds none.</li>
 * <li>A path listed under "raw" answers its body as it stands, without the envelope (GET or POST),
 * for SDKs that read their own format.</li>
 * <li>A path that names a file of the folder "media" beside the data file is that file, as a media
 * host serves it (HEAD gives its length, a Range request the part asked for), for downloads. The path
 * "/mob/imageResize.do?url=address&amp;w=..&amp;h=.." is the picture of that address's path, scaled to w x h where
 * they are given (a side not given keeps the picture's ratio), as PNG.</li>
 * <li>Anything else answers code 404; a request the server fails on answers HTTP 500.</li>
 * </ul>
 * The data file is server-data.json beside this class (class path), or the file named by the
 * system property vopen.server.data.
 */
public class StandInServer {
    public static final String DATA_RESOURCE = "com/netease/vopen/server/server-data.json";
    private static final String DATA_FILE = "stubs/" + DATA_RESOURCE;

    private static StandInServer running;

    private final JsonObject answers;
    private final JsonObject stores;
    private final JsonObject raw;
    private final JsonObject replies;
    private final JsonObject answersBy;
    private final JsonObject keys;
    private final JsonObject updates;
    private final JsonObject counts;
    private final JsonObject reviews;
    private final JsonObject likes;
    private final JsonObject polls;
    private final JsonObject copies;
    private final JsonObject drops;
    private final JsonObject marks;
    private final JsonObject picks;
    private final Map<String, JsonArray> posted = new HashMap<>();
    private HttpServer http;
    private int nextId;

    /** The param that holds the request's header user-id: the signed-in user the app sends with each request. */
    static final String USER = "user-id";

    public StandInServer(JsonObject data) {
        answers = data.has("answers") ? data.getAsJsonObject("answers") : new JsonObject();
        stores = data.has("stores") ? data.getAsJsonObject("stores") : new JsonObject();
        raw = data.has("raw") ? data.getAsJsonObject("raw") : new JsonObject();
        replies = data.has("replies") ? data.getAsJsonObject("replies") : new JsonObject();
        answersBy = data.has("answersBy") ? data.getAsJsonObject("answersBy") : new JsonObject();
        keys = data.has("keys") ? data.getAsJsonObject("keys") : new JsonObject();
        updates = data.has("updates") ? data.getAsJsonObject("updates") : new JsonObject();
        counts = data.has("counts") ? data.getAsJsonObject("counts") : new JsonObject();
        reviews = data.has("reviews") ? data.getAsJsonObject("reviews") : new JsonObject();
        likes = data.has("likes") ? data.getAsJsonObject("likes") : new JsonObject();
        polls = data.has("polls") ? data.getAsJsonObject("polls") : new JsonObject();
        copies = data.has("copies") ? data.getAsJsonObject("copies") : new JsonObject();
        drops = data.has("drops") ? data.getAsJsonObject("drops") : new JsonObject();
        marks = data.has("marks") ? data.getAsJsonObject("marks") : new JsonObject();
        picks = data.has("picks") ? data.getAsJsonObject("picks") : new JsonObject();
        nextId = data.has("firstId") ? data.get("firstId").getAsInt() : 1;
    }

    /**
     * Starts the server with the data file (once per process) and points the app at it through
     * the system property vopen.server.
     */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            StandInServer server = new StandInServer(loadData());
            server.listen();
            running = server;
        }
        System.setProperty("vopen.server", running.baseUrl());
        return running;
    }

    /** Runs the server until the process ends: java ... com.netease.vopen.server.StandInServer */
    public static void main(String[] args) throws IOException {
        System.out.println("stand-in server at " + start().baseUrl());
    }

    public static JsonObject loadData() throws IOException {
        String path = System.getProperty("vopen.server.data");
        if (path == null && !new File(DATA_FILE).isFile()) {
            InputStream in = StandInServer.class.getClassLoader().getResourceAsStream(DATA_RESOURCE);
            if (in != null) {
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    return JsonParser.parseReader(reader).getAsJsonObject();
                }
            }
        }
        File file = new File(path != null ? path : DATA_FILE);
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public void listen() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        HttpServer server;
        synchronized (this) { // let go before the stop waits for an answer in flight, which takes this lock
            server = http;
            http = null;
            if (running == this) {
                running = null;
            }
        }
        if (server != null) {
            server.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (sendMedia(exchange, exchange.getRequestURI().getPath())) {
            return;
        }
        int status = 200;
        JsonElement envelope;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            readForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && type != null && type.startsWith("application/x-www-form-urlencoded")) {
                readForm(new String(body, StandardCharsets.ISO_8859_1), params);
            } else if (body.length > 0 && type != null && type.startsWith("application/json")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } else if (body.length > 0) {
                params.put("contentLength", String.valueOf(body.length));
            }
            String user = exchange.getRequestHeaders().getFirst(USER);
            if (user != null) {
                params.putIfAbsent(USER, user);
            }
            envelope = raw.has(path) ? raw.get(path) : answer(exchange.getRequestMethod(), path, params);
        } catch (RuntimeException e) {
            status = 500;
            envelope = envelope(500, "server error: " + e, null);
        }
        byte[] out = new Gson().toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The media file the path names: 200 with the whole file, or 206 with the part "Range: bytes=from-[to]" asks for. */
    private static boolean sendMedia(HttpExchange exchange, String path) throws IOException {
        Map<String, String> size = new HashMap<>();
        if ("/mob/imageResize.do".equals(path)) {
            readForm(exchange.getRequestURI().getRawQuery(), size);
            path = URI.create(size.getOrDefault("url", "")).getPath();
        }
        File media = new File(new File(System.getProperty("vopen.server.data", DATA_FILE)).getParentFile(), "media");
        File file = new File(media, path);
        if (!file.isFile()) {
            return false;
        }
        byte[] bytes = size.containsKey("w") || size.containsKey("h") ? scaled(file, size) : Files.readAllBytes(file.toPath());
        int from = 0;
        int to = bytes.length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", -1);
            from = Integer.parseInt(ends[0]);
            to = ends[1].isEmpty() ? to : Math.min(to, Integer.parseInt(ends[1]));
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.getResponseHeaders().set("Content-Length", String.valueOf(to + 1 - from));
        exchange.sendResponseHeaders(status, head ? -1 : to + 1 - from);
        try (OutputStream os = exchange.getResponseBody()) {
            if (!head) {
                os.write(bytes, from, to + 1 - from);
            }
        }
        return true;
    }

    /** The picture scaled to the size's w x h (a side not given keeps the picture's ratio), as PNG. */
    private static byte[] scaled(File file, Map<String, String> size) throws IOException {
        BufferedImage in = ImageIO.read(file);
        int w = Integer.parseInt(size.getOrDefault("w", "0"));
        int h = Integer.parseInt(size.getOrDefault("h", "0"));
        w = w > 0 ? w : in.getWidth() * h / in.getHeight();
        h = h > 0 ? h : in.getHeight() * w / in.getWidth();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                out.setRGB(x, y, in.getRGB(x * in.getWidth() / w, y * in.getHeight() / h));
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(out, "png", png);
        return png.toByteArray();
    }

    synchronized JsonObject answer(String method, String path, Map<String, String> params) {
        if (counts.has(path)) {
            JsonObject counted = new JsonObject();
            for (Map.Entry<String, JsonElement> count : counts.getAsJsonObject(path).entrySet()) {
                JsonElement held = listed(count.getValue().getAsString(), params);
                counted.addProperty(count.getKey(), held != null && held.isJsonArray() ? held.getAsJsonArray().size() : 0);
            }
            return envelope(200, "ok", counted);
        }
        if (likes.has(path)) {
            String[] list = likes.get(path).getAsString().split(" ");
            for (JsonElement row : read(answers.get(list[0]), posted.get(list[0]), java.util.Collections.singletonMap("id", String.valueOf(params.get("id")))).getAsJsonArray()) {
                JsonObject liked = row.getAsJsonObject();
                int voted = "0".equals(params.get("type")) ? 0 : 1;
                if ((liked.has("voted") ? liked.get("voted").getAsInt() : 0) != voted) {
                    liked.addProperty(list[1], (liked.has(list[1]) ? liked.get(list[1]).getAsInt() : 0) + (voted == 1 ? 1 : -1));
                }
                liked.addProperty("voted", voted);
                return envelope(200, "ok", liked);
            }
            return envelope(404, "no data for " + list[0] + " id=" + params.get("id"), null);
        }
        if (FIREFLY_RANK.equals(path) || FIREFLY_HOME.equals(path) || FIREFLY_COLLECT.equals(path)) {
            return firefly(path, params);
        }
        if (FIREFLY_SIGN.equals(path) || FIREFLY_SIGNS.equals(path)) {
            return signs(path, String.valueOf(params.get(USER)));
        }
        if (FIREFLY_RECORDS.equals(path) && params.containsKey(USER)) {
            params.putIfAbsent("userId", params.get(USER)); // the asking user's own records, where no other user is named
        }
        for (JsonElement each : !picks.has(path) ? new JsonArray() : picks.get(path).isJsonArray() ? picks.getAsJsonArray(path) : java.util.Collections.singletonList(picks.get(path))) {
            String[] pick = each.getAsString().split(" ");
            JsonObject asked = new JsonObject();
            asked.addProperty(pick[2], String.valueOf(params.get(pick[2])));
            JsonObject picked = same(asked, new String[] {pick[2]}, listed(pick[0], params).getAsJsonObject().get(pick[1]));
            if (picked != null) {
                return envelope(200, "ok", picked);
            }
        }
        if (picks.has(path)) {
            return envelope(404, "no data for " + path + " " + params, null);
        }
        JsonElement data = answers.get(path);
        if (data != null && answersBy.has(path)) {
            String by = answersBy.get(path).getAsString();
            data = data.getAsJsonObject().get(String.valueOf(params.get(by)));
            if (data == null) {
                return envelope(404, "no data for " + path + " " + by + "=" + params.get(by), null);
            }
        }
        if (data != null && marks.has(path)) {
            JsonObject marked = data.getAsJsonObject().deepCopy();
            for (JsonElement each : marks.get(path).isJsonArray() ? marks.getAsJsonArray(path) : java.util.Collections.singletonList(marks.get(path))) {
                String[] mark = each.getAsString().split(" ");
                JsonElement list = listed(mark[1], params);
                JsonObject row = same(marked, new String[] {mark[2]}, list);
                if (row != null && row.has(mark[0])) {
                    marked.add(mark[0], row.get(mark[0]));
                }
            }
            data = marked;
        }
        if (data != null && PLAN_LESSONS.equals(path)) {
            for (JsonElement lesson : read(data, null, params).getAsJsonArray()) { // the day of the lesson asked for, whole
                params.put("planId", lesson.getAsJsonObject().get("planId").getAsString());
                params.put("contentId", "");
            }
        }
        if (data != null && FINAL_PRICE.equals(path)) {
            data = finalPrice(data.getAsJsonObject(), params.get("couponId"));
        }
        if (data != null && (PROCESS_INFO.equals(path) || CENTER_INFO.equals(path)) && posted.containsKey(SET_PROCESS)) {
            setCurrentPlan(data.getAsJsonObject().getAsJsonArray("userPlanList"), posted.get(SET_PROCESS));
        }
        if (answers.has(FAVORITES) && (path.endsWith("/store/syncstore.do") || path.endsWith("/store/delstore.do"))) {
            return envelope(200, "ok", favorites(path, params));
        }
        if (answers.has(RECORDS) && path.endsWith("/record/delete.do") && params.containsKey("plids_types")) {
            return envelope(200, "ok", deleteRecords(params.get("plids_types")));
        }
        if (path.endsWith("/comment/v2/delComment.do")) {
            deleteComment(params.get("commentId"), params.get("parentId"));
        }
        if (answers.has(COLLECTED) && path.endsWith("/courseList/collection.do")) {
            collect(String.valueOf(params.get("ids")).split(","), "0".equals(params.get("type")));
        }
        if (MENU_ADDS.equals(path) && "POST".equals(method) && String.valueOf(params.get("keyList")).contains(",")) {
            return addToMenus(method, params);
        }
        if (path.endsWith("/courseList/content/delete.do") && params.containsKey("ids")) {
            for (String id : params.get("ids").split(",\\s*")) {
                removeById(posted.get(MENU_ADDS), id);
            }
        }
        if (path.endsWith("/courseList/store.do")) {
            return envelope(200, "ok", storeState(params.get("plid"), params.get("mid")));
        }
        if (data != null && MENUS.equals(path)) {
            data = menus(data.getAsJsonObject(), params.get("mid"));
        }
        if (data != null && reviews.has(path)) {
            data = reviews(data.getAsJsonObject(), answer("GET", reviews.get(path).getAsString(), params).getAsJsonArray("data"), params.get(USER));
        }
        for (Map.Entry<String, JsonElement> poll : polls.entrySet()) {
            String[] at = poll.getKey().split(" ");
            String[] since = poll.getValue().getAsString().split(" ");
            if (data != null && at[0].equals(path)) {
                JsonObject polled = data.getAsJsonObject().deepCopy();
                JsonArray lines = new JsonArray();
                for (JsonElement line : read(polled.get(at[1]), posted.get(since[0]), new HashMap<>()).getAsJsonArray()) {
                    JsonElement index = line.getAsJsonObject().get(since[2]);
                    if (index != null && index.getAsLong() > Long.parseLong(params.getOrDefault(since[1], "0"))) {
                        lines.add(line);
                    }
                }
                polled.add(at[1], lines);
                data = polled;
            }
        }
        String write = "POST".equals(method) ? path : stores.has("GET " + path) ? "GET " + path : null;
        if (data != null || (write == null && posted.containsKey(path))) {
            return envelope(200, "ok", read(data, posted.get(path), params));
        }
        if (write != null) {
            JsonObject record = new JsonObject();
            record.addProperty("id", nextId++);
            for (Map.Entry<String, String> e : params.entrySet()) {
                record.addProperty(e.getKey(), e.getValue());
            }
            record.addProperty("createTime", System.currentTimeMillis());
            JsonElement from = copies.has(path) ? fill(copies.get(path), record) : null;
            JsonElement copied = from == null ? null : listed(from.getAsString(), new HashMap<>());
            for (Map.Entry<String, JsonElement> e : copied != null && copied.isJsonObject() ? copied.getAsJsonObject().entrySet() : new JsonObject().entrySet()) {
                if (!record.has(e.getKey())) {
                    record.add(e.getKey(), e.getValue().deepCopy());
                }
            }
            if (replies.has(path)) {
                for (Map.Entry<String, JsonElement> e : replies.getAsJsonObject(path).entrySet()) {
                    JsonElement v = e.getValue();
                    JsonElement filled = fill(v, record);
                    if (v.isJsonPrimitive() && "$id".equals(v.getAsString())) {
                        record.add(e.getKey(), record.get("id"));
                    } else if (v.isJsonPrimitive() && "$time".equals(v.getAsString())) {
                        record.addProperty(e.getKey(), System.currentTimeMillis() / 1000);
                    } else if (!params.containsKey(e.getKey()) && filled != null) {
                        record.add(e.getKey(), filled);
                    }
                }
            }
            for (JsonElement part : updates.has(path) ? updates.getAsJsonArray(path) : new JsonArray()) {
                JsonElement user = answers.getAsJsonObject(part.getAsString()).get(String.valueOf(params.get(USER)));
                if (user != null) {
                    setFields(user.getAsJsonObject(), record);
                }
            }
            JsonElement targets = stores.has(write) ? stores.get(write) : new JsonPrimitive(path);
            JsonObject held = record;
            for (JsonElement target : targets.isJsonArray() ? targets.getAsJsonArray() : java.util.Collections.singletonList(targets)) {
                held = store(path, record, target.getAsString());
            }
            return envelope(200, "ok", held);
        }
        return envelope(404, "no data for " + path, null);
    }

    /**
     * Keeps the record in the list target names ("path field": that array field of the path's answer, its totalNum set to
     * the array's size where it has one); an element that "keys" matches takes its fields instead (or is taken out, where
     * "drops" says so) and is what comes back.
     */
    private JsonObject store(String path, JsonObject record, String target) {
        String[] field = target.split(" ");
        JsonObject answer = field.length == 2 && answers.has(field[0]) ? answers.getAsJsonObject(field[0]) : null;
        if (answer == null && !posted.containsKey(target)) {
            posted.put(target, new JsonArray());
        }
        JsonArray list = answer != null ? answer.getAsJsonArray(field[1]) : posted.get(target);
        JsonObject same = keys.has(path) ? same(record, keys.get(path).getAsString().split(" "), answers.get(target), list) : null;
        String[] drop = drops.has(path) ? drops.get(path).getAsString().split("=", 2) : null;
        if (drop != null && (drop.length < 2 || record.has(drop[0]) && record.get(drop[0]).getAsString().equals(drop[1]))) {
            for (JsonElement held : new JsonElement[] {answers.get(target), list}) {
                if (held != null && held.isJsonArray()) {
                    held.getAsJsonArray().remove(same);
                }
            }
            return record;
        }
        if (same != null) {
            return setFields(same, record);
        }
        list.add(record);
        if (answer != null && answer.has("totalNum")) {
            answer.addProperty("totalNum", list.size());
        }
        return record;
    }

    /** The data a list path (with params of its own: "/list.do?type=1") answers to the request's params with those. */
    private JsonElement listed(String list, Map<String, String> params) {
        String[] at = list.split("\\?", 2);
        Map<String, String> asked = new LinkedHashMap<>(params);
        readForm(at.length > 1 ? at[1] : null, asked);
        return answer("GET", at[0], asked).get("data");
    }

    /** The older favourites list (courses, each with its stored videos) that syncstore.do and delstore.do change. */
    static final String FAVORITES = "/mob/open/store/storelist.do";

    /**
     * syncstore.do adds the courses of playJson (a JSON list of plid and storeTime) that the list lacks;
     * delstore.do takes out the courses and videos whose plid or mid plids_types names ("id" or
     * "id_type", comma-separated), and a course whose videos are all gone.
     */
    private JsonElement favorites(String path, Map<String, String> params) {
        JsonArray plays = answers.getAsJsonObject(FAVORITES).getAsJsonArray("storePlayInfoList");
        if (path.endsWith("/syncstore.do") && params.containsKey("playJson")) {
            java.util.Set<String> have = new java.util.HashSet<>();
            for (JsonElement play : plays) {
                have.add(play.getAsJsonObject().get("plid").getAsString());
            }
            for (JsonElement sent : JsonParser.parseString(params.get("playJson")).getAsJsonArray()) {
                JsonObject item = sent.getAsJsonObject();
                if (have.add(item.get("plid").getAsString())) {
                    JsonObject play = new JsonObject();
                    play.add("plid", item.get("plid"));
                    play.add("storeTime", item.get("storeTime"));
                    play.add("storeMovieInfoList", new JsonArray());
                    plays.add(play);
                }
            }
        } else if (path.endsWith("/delstore.do") && params.containsKey("plids_types")) {
            java.util.Set<String> ids = new java.util.HashSet<>();
            for (String id : params.get("plids_types").split(",")) {
                ids.add(id.split("_")[0]);
            }
            for (java.util.Iterator<JsonElement> it = plays.iterator(); it.hasNext(); ) {
                JsonObject play = it.next().getAsJsonObject();
                JsonArray videos = play.getAsJsonArray("storeMovieInfoList");
                int before = videos == null ? 0 : videos.size();
                for (java.util.Iterator<JsonElement> v = before == 0 ? null : videos.iterator(); v != null && v.hasNext(); ) {
                    if (ids.contains(v.next().getAsJsonObject().get("mid").getAsString())) {
                        v.remove();
                    }
                }
                if (ids.contains(play.get("plid").getAsString()) || before > 0 && videos.size() == 0) {
                    it.remove();
                }
            }
        }
        return new JsonObject();
    }

    /** A plan lesson's detail (contentId): the lessons of its plan's day. */
    static final String PLAN_LESSONS = "/open/mob/plan/contentDetail.do";

    /** The study calendar's and the Study tab's plans, and where calendar/setProcess.do (the data file's "stores") keeps the plans set as current. */
    static final String PROCESS_INFO = "/open/mob/target/calendar/processInfo.do";
    static final String CENTER_INFO = "/open/mob/target/center/info.do";
    static final String SET_PROCESS = "/open/mob/target/calendar/process.do";

    /** The plan whose planKey was set last is the current one (calendarProcess 1), the others not. */
    private static void setCurrentPlan(JsonArray plans, JsonArray sets) {
        String current = sets.get(sets.size() - 1).getAsJsonObject().get("planKey").getAsString();
        for (JsonElement plan : plans) {
            plan.getAsJsonObject().addProperty("calendarProcess", current.equals(plan.getAsJsonObject().get("planKey").getAsString()) ? 1 : 0);
        }
    }

    /** The play history that record/delete.do changes. */
    static final String RECORDS = "/open/mob/record/list.do";

    /** record/delete.do takes out the records whose plid and contentType plids_types names ("plid_type", comma-separated). */
    private JsonElement deleteRecords(String plidsTypes) {
        java.util.Set<String> ids = new java.util.HashSet<>(java.util.Arrays.asList(plidsTypes.split(",")));
        for (java.util.Iterator<JsonElement> it = answers.getAsJsonArray(RECORDS).iterator(); it.hasNext(); ) {
            JsonObject record = it.next().getAsJsonObject();
            if (ids.contains(record.get("plid").getAsString() + "_" + record.get("contentType").getAsString())) {
                it.remove();
            }
        }
        return new JsonObject();
    }

    /** The price of a product, and its coupons the user can use (the list of status 6, realDiscountAmount in fen). */
    static final String FINAL_PRICE = "/open/trade/mob/coupon/v2/getFinalPriceInfo.do";
    static final String PRODUCT_COUPONS = "/open/trade/mob/coupon/getProductCoutponList.do";

    /** The price with the usable coupon couponId names taken off it (priceCouponStatus 1, with its couponInfo), or as it stands. */
    private JsonObject finalPrice(JsonObject price, String couponId) {
        JsonElement usable = answers.has(PRODUCT_COUPONS) ? answers.getAsJsonObject(PRODUCT_COUPONS).get("6") : null;
        for (JsonElement c : usable == null ? new JsonArray() : usable.getAsJsonObject().getAsJsonArray("items")) {
            JsonObject coupon = c.getAsJsonObject();
            if (coupon.get("couponId").getAsString().equals(couponId)) {
                float pay = Math.max(0, price.get("finalPrice").getAsFloat() - coupon.get("realDiscountAmount").getAsInt() / 100f);
                JsonObject priced = price.deepCopy();
                priced.addProperty("finalPrice", pay);
                priced.addProperty("finalNeedCoin", pay);
                priced.addProperty("minRechargeAmount", Math.max(0, pay - price.get("useBalance").getAsFloat()));
                priced.addProperty("priceCouponStatus", 1);
                JsonObject info = new JsonObject();
                info.add("couponId", coupon.get("couponId"));
                info.add("activityId", coupon.get("activityId"));
                info.add("realDiscountAmount", coupon.get("realDiscountAmount"));
                priced.add("couponInfo", info);
                return priced;
            }
        }
        return price;
    }

    /** The user's collected course menus that courseList/collection.do changes, and the course menu info they are copied from. */
    static final String COLLECTED = "/open/mob/courseList/list.do";
    static final String MENU_INFO = "/open/mob/courseList/content/info.do";

    /** Takes the menus the ids name out of the collected list and, unless uncollected (type 0), adds each again as its info tells of it. */
    private void collect(String[] ids, boolean uncollect) {
        JsonObject list = answers.getAsJsonObject(COLLECTED);
        JsonArray items = list.getAsJsonArray("items");
        for (String id : ids) {
            for (java.util.Iterator<JsonElement> it = items.iterator(); it.hasNext(); ) {
                if (id.equals(it.next().getAsJsonObject().get("courseListKey").getAsString())) {
                    it.remove();
                }
            }
            JsonElement info = answers.get(MENU_INFO);
            if (!uncollect && info != null && id.equals(info.getAsJsonObject().get("courseListKey").getAsString())) {
                items.add(info.deepCopy());
            }
        }
        list.addProperty("totalNum", items.size());
    }

    /** The user's course menus, and where content/adds.do keeps what is put in them (a record, or detail, a menu: typeId, type, keyList the menu's key). */
    static final String MENUS = "/open/mob/courseList/contentList.do";
    static final String MENU_ADDS = "/open/mob/courseList/content/adds.do";

    /** An add to several menus ("a, b") is a detail in each, each with its own id. */
    private JsonObject addToMenus(String method, Map<String, String> params) {
        JsonObject last = null;
        for (String key : params.get("keyList").split(",\\s*")) {
            Map<String, String> one = new LinkedHashMap<>(params);
            one.put("keyList", key);
            last = answer(method, MENU_ADDS, one);
        }
        return last;
    }

    /** Whether a menu holds the course plid names (isStorePlay) and the item mid names (isStoreMovie), 1 or 0. */
    private JsonObject storeState(String plid, String mid) {
        JsonObject state = new JsonObject();
        state.addProperty("isStorePlay", 0);
        state.addProperty("isStoreMovie", 0);
        for (JsonElement add : posted.containsKey(MENU_ADDS) ? posted.get(MENU_ADDS) : new JsonArray()) {
            String typeId = add.getAsJsonObject().get("typeId").getAsString();
            if (typeId.equals(plid)) {
                state.addProperty("isStorePlay", 1);
            }
            if (typeId.equals(mid)) {
                state.addProperty("isStoreMovie", 1);
            }
        }
        return state;
    }

    /** The menus, each one's courseCnt counting the details put in it, and courseListKeyList mapping each detail of mid to its menu's key. */
    private JsonObject menus(JsonObject list, String mid) {
        JsonObject menus = list.deepCopy();
        JsonObject keys = new JsonObject();
        for (JsonElement add : posted.containsKey(MENU_ADDS) ? posted.get(MENU_ADDS) : new JsonArray()) {
            JsonObject detail = add.getAsJsonObject();
            for (JsonElement item : menus.getAsJsonArray("items")) {
                JsonObject menu = item.getAsJsonObject();
                if (menu.get("courseListKey").getAsString().equals(detail.get("keyList").getAsString())) {
                    menu.addProperty("courseCnt", (menu.has("courseCnt") ? menu.get("courseCnt").getAsInt() : 0) + 1);
                }
            }
            if (detail.get("typeId").getAsString().equals(mid)) {
                keys.add(detail.get("id").getAsString(), detail.get("keyList"));
            }
        }
        menus.add("courseListKeyList", keys);
        return menus;
    }

    /** The comment lists that comment/v2/delComment.do changes, with what was posted to them. */
    static final String[] COMMENT_LISTS = {"/open/mob/comment/list.do", "/open/mob/comment/replyList.do"};

    /**
     * comment/v2/delComment.do takes out the reply whose id parentId names, or the comment commentId
     * names when parentId is empty or 0, from the comment lists and the replies they hold.
     */
    private void deleteComment(String commentId, String parentId) {
        String id = parentId == null || parentId.isEmpty() || "0".equals(parentId) ? commentId : parentId;
        for (String list : COMMENT_LISTS) {
            removeById(answers.get(list), id);
            removeById(posted.get(list), id);
        }
    }

    private static void removeById(JsonElement list, String id) {
        if (list == null || !list.isJsonArray()) {
            return;
        }
        for (java.util.Iterator<JsonElement> it = list.getAsJsonArray().iterator(); it.hasNext(); ) {
            JsonObject item = it.next().getAsJsonObject();
            if (item.has("id") && item.get("id").getAsString().equals(id)) {
                it.remove();
            } else {
                removeById(item.get("replyList"), id);
            }
        }
    }

    /** The Firefly plan's rank (its rows the users who joined, joinFirefly.do), home (dg.do) and fire collecting (di.do). */
    static final String FIREFLY_RANK = "/mob/dj.do";
    static final String FIREFLY_HOME = "/mob/dg.do";
    static final String FIREFLY_COLLECT = "/mob/di.do";
    static final String FIREFLY_RECORDS = "/mob/fireflyRecordList.do";

    /**
     * dj.do: the rank's rows by fireflyAmount with their rankNum, currentUser the asking user's row. dg.do: the home of
     * the user userId names (else the asking one), code 404 until they join: their row's name, picture, fireflyAmount and
     * rank, their last collected record and those to collect (status 1). di.do: the asking user collects their record
     * that id names, its totalNum added to their fireflyAmount.
     */
    private JsonObject firefly(String path, Map<String, String> params) {
        String user = params.getOrDefault("userId", params.get(USER));
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        JsonObject mine = null;
        for (JsonElement row : answers.getAsJsonObject(FIREFLY_RANK).getAsJsonArray("rankingList")) {
            rows.add(row.getAsJsonObject());
            mine = row.getAsJsonObject().get("userId").getAsString().equals(user) ? row.getAsJsonObject() : mine;
        }
        if (mine == null) {
            return envelope(404, "not in the plan: " + user, null);
        }
        JsonArray records = read(answers.get(FIREFLY_RECORDS), null, java.util.Collections.singletonMap("userId", user)).getAsJsonArray();
        if (FIREFLY_COLLECT.equals(path)) {
            for (JsonElement record : records) {
                JsonObject fire = record.getAsJsonObject();
                if (fire.get("id").getAsString().equals(params.get("id")) && fire.get("status").getAsInt() == 1) {
                    fire.addProperty("status", 2);
                    mine.addProperty("fireflyAmount", amount(mine) + fire.get("totalNum").getAsInt());
                    return envelope(200, "ok", fire);
                }
            }
            return envelope(404, "nothing to collect: " + params.get("id"), null);
        }
        rows.sort((a, b) -> amount(b) - amount(a));
        JsonObject answer = answers.getAsJsonObject(path).deepCopy();
        JsonArray ranked = new JsonArray();
        JsonObject me = null;
        for (JsonObject row : rows) {
            JsonObject rank = row.deepCopy();
            rank.addProperty("fireflyAmount", amount(row));
            rank.addProperty("rankNum", ranked.size() + 1);
            ranked.add(rank);
            me = row == mine ? rank : me;
        }
        if (FIREFLY_RANK.equals(path)) {
            answer.add("currentUser", me);
            answer.add("rankingList", ranked);
            return envelope(200, "ok", answer);
        }
        answer.add("userId", me.get("userId"));
        answer.add("userName", me.get("userName"));
        answer.add("userAvatar", me.get("userAvatar"));
        answer.add("currentCollectCount", me.get("fireflyAmount"));
        answer.add("currentRanking", me.get("rankNum"));
        answer.addProperty("totalParticipantCount", ranked.size());
        JsonArray waiting = new JsonArray();
        for (JsonElement record : records) {
            int status = record.getAsJsonObject().get("status").getAsInt();
            if (status == 1) {
                waiting.add(record);
            } else if (status == 2 && (!answer.has("lastObtainDetail") || obtained(record) > obtained(answer.get("lastObtainDetail")))) {
                answer.add("lastObtainDetail", record);
            }
        }
        answer.add("notCollectDetails", waiting);
        return envelope(200, "ok", answer);
    }

    /** The Firefly sign calendar: the users' signs (signDate yyyyMMdd) under monthSign.do's signList, and signing (sign.do). */
    static final String FIREFLY_SIGNS = "/mob/monthSign.do";
    static final String FIREFLY_SIGN = "/mob/sign.do";

    /**
     * monthSign.do: the asking user's signs, continuousSignCount the days in a row up to today (up to yesterday while
     * today is unsigned). sign.do: the asking user signs today, once a day; its alertInfo (sign.do's answer) tells the
     * days in a row.
     */
    private JsonObject signs(String path, String user) {
        JsonArray all = answers.getAsJsonObject(FIREFLY_SIGNS).getAsJsonArray("signList");
        java.util.Set<String> dates = new java.util.HashSet<>();
        JsonArray mine = new JsonArray();
        for (JsonElement sign : all) {
            if (sign.getAsJsonObject().get("userId").getAsString().equals(user)) {
                mine.add(sign);
                dates.add(sign.getAsJsonObject().get("signDate").getAsString());
            }
        }
        java.time.format.DateTimeFormatter day = java.time.format.DateTimeFormatter.BASIC_ISO_DATE;
        java.time.LocalDate today = java.time.LocalDate.now();
        if (FIREFLY_SIGN.equals(path)) {
            if (!dates.add(today.format(day))) {
                return envelope(400, "signed already today", null);
            }
            JsonObject sign = new JsonObject();
            sign.addProperty("id", nextId++);
            sign.addProperty("userId", user);
            sign.addProperty("signDate", today.format(day));
            sign.addProperty("type", 1);
            all.add(sign);
        }
        int count = 0;
        for (java.time.LocalDate d = dates.contains(today.format(day)) ? today : today.minusDays(1); dates.contains(d.format(day)); d = d.minusDays(1)) {
            count++;
        }
        JsonObject answer = answers.getAsJsonObject(path).deepCopy();
        if (FIREFLY_SIGN.equals(path)) {
            answer.addProperty("alertInfo", String.format(answer.get("alertInfo").getAsString(), count));
        } else {
            answer.addProperty("continuousSignCount", count);
            answer.add("signList", mine);
        }
        return envelope(200, "ok", answer);
    }

    private static int amount(JsonObject row) {
        return row.has("fireflyAmount") ? row.get("fireflyAmount").getAsInt() : 0;
    }

    private static long obtained(JsonElement record) {
        return record.getAsJsonObject().get("obtainDate").getAsLong();
    }

    /** The element with the record's fields set on it, all but its id and createTime. */
    private static JsonObject setFields(JsonObject element, JsonObject record) {
        for (Map.Entry<String, JsonElement> e : record.entrySet()) {
            if (!"id".equals(e.getKey()) && !"createTime".equals(e.getKey())) {
                element.add(e.getKey(), e.getValue());
            }
        }
        return element;
    }

    /** The element of the lists that has the record's values of all the key fields ("field=recordField" where they differ), or null. */
    private static JsonObject same(JsonObject record, String[] fields, JsonElement... lists) {
        for (JsonElement list : lists) {
            for (JsonElement item : list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
                boolean same = true;
                for (String field : fields) {
                    String[] names = field.split("=", 2);
                    String mine = names[names.length - 1];
                    JsonElement value = item.getAsJsonObject().get(names[0]);
                    same &= record.has(mine) && value != null && value.getAsString().equals(record.get(mine).getAsString());
                }
                if (same) {
                    return item.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The answer with the user's review of the list (reviewInfo) and the list's count, mean score and each score's share (reviewStatInfo). */
    private static JsonObject reviews(JsonObject answer, JsonArray list, String user) {
        JsonObject stat = answer.deepCopy();
        int[] scores = new int[6];
        int sum = 0;
        for (JsonElement review : list) {
            int score = review.getAsJsonObject().get("reviewScore").getAsInt();
            scores[score]++;
            sum += score;
            if (user != null && review.getAsJsonObject().has(USER) && user.equals(review.getAsJsonObject().get(USER).getAsString())) {
                stat.add("reviewInfo", review);
            }
        }
        JsonObject info = new JsonObject();
        JsonObject shares = new JsonObject();
        info.addProperty("reviewCount", list.size());
        info.addProperty("reviewScore", list.size() == 0 ? 0 : Math.round(sum * 10f / list.size()) / 10f);
        for (int i = 1; i <= 5; i++) {
            shares.addProperty("score" + i, list.size() == 0 ? 0 : (float) scores[i] / list.size());
        }
        info.add("reviewStarInfo", shares);
        stat.add("reviewStatInfo", info);
        return stat;
    }

    /** A reply text's {name} parts are filled with the record's fields of that name; null while one is left. */
    private static JsonElement fill(JsonElement value, JsonObject record) {
        if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isString() || !value.getAsString().contains("{")) {
            return value;
        }
        String text = value.getAsString();
        for (Map.Entry<String, JsonElement> field : record.entrySet()) {
            if (field.getValue().isJsonPrimitive()) {
                text = text.replace("{" + field.getKey() + "}", field.getValue().getAsString());
            }
        }
        return text.matches("(?s).*\\{\\w+}.*") ? null : new JsonPrimitive(text);
    }

    private static JsonElement read(JsonElement data, JsonArray written, Map<String, String> params) {
        if (data != null && !data.isJsonArray()) {
            return data;
        }
        JsonArray all = new JsonArray();
        if (data != null) {
            all.addAll(data.getAsJsonArray());
        }
        if (written != null) {
            all.addAll(written);
        }
        JsonArray kept = new JsonArray();
        for (JsonElement item : all) {
            if (matches(item, params)) {
                kept.add(item);
            }
        }
        return kept;
    }

    private static boolean matches(JsonElement item, Map<String, String> params) {
        if (!item.isJsonObject()) {
            return true;
        }
        JsonObject object = item.getAsJsonObject();
        for (Map.Entry<String, String> p : params.entrySet()) {
            JsonElement field = object.get(p.getKey());
            if (field != null && field.isJsonPrimitive() && !p.getValue().isEmpty() && !USER.equals(p.getKey()) && !field.getAsString().equals(p.getValue())) {
                return false;
            }
        }
        return true;
    }

    private static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("message", message);
        if (data != null) {
            envelope.add("data", data);
        }
        envelope.add("cursor", new JsonPrimitive(""));
        return envelope;
    }

    private static void readForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException e) {
                into.put(key, value);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
