package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Stand-in for the workout service's server, which can't be had here. It serves, on this machine,
 * each endpoint the app calls (under the URL of the "server.url" system property, the app's
 * WebServiceUrls.SERVER), answering from data.json beside it: credentials are checked, tokens
 * issued and renewed, favourites kept per user, searches filtered, and subtitle and chapter files
 * built from the chapters. A token the server no longer honours is answered {"errorCode":"101"}.
 * Only a test's own call (expireToken, endSubscription) ends a session or a subscription, or
 * (setUnavailable) takes the service down for maintenance.
 */
public final class StandInServer {

    private static final Gson GSON = new Gson();
    private static StandInServer sRunning;

    private final String mRoot;
    private final String mPath;
    private JsonObject mData;
    private final Map<String, JsonObject> mUsers = new LinkedHashMap<>();
    private final Map<String, JsonObject> mVideos = new LinkedHashMap<>();
    private final Map<String, JsonObject> mChapters = new HashMap<>();
    private final Map<String, JsonObject> mPremixes = new LinkedHashMap<>();
    private final Map<String, JsonObject> mWorkouts = new LinkedHashMap<>();
    private final Map<String, String> mSeriesNames = new LinkedHashMap<>();
    private final Map<String, String> mTypeNames = new LinkedHashMap<>();
    /** Every token issued, with its user; a token in mExpired is known but no longer honoured. */
    private final Map<String, String> mTokens = new HashMap<>();
    private final Set<String> mExpired = new LinkedHashSet<>();
    private final Set<String> mEndedSubscriptions = new LinkedHashSet<>();
    /** user id, then "videos" / "premixes" / "workouts", then ids. */
    private final Map<String, Map<String, Set<String>>> mFavorites = new HashMap<>();
    private volatile boolean mUnavailable;

    private StandInServer(String root) {
        mRoot = root;
        mPath = URI.create(root).getPath();
        reset();
    }

    /**
     * Starts the server once, on the port of the "server.url" system property.
     */
    public static synchronized StandInServer start() throws IOException {
        if (sRunning == null) {
            StandInServer server = new StandInServer(System.getProperty("server.url"));
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(server.mRoot).getPort()), 0);
            http.createContext("/", server::handle);
            http.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "stand-in server");
                thread.setDaemon(true);
                return thread;
            }));
            http.start();
            sRunning = server;
        }
        return sRunning;
    }

    /** Back to the data file: no sessions, the favourites and subscriptions it lists. */
    public synchronized void reset() {
        InputStream in = StandInServer.class.getResourceAsStream("data.json");
        mData = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        mUsers.clear(); mVideos.clear(); mChapters.clear(); mPremixes.clear(); mWorkouts.clear();
        mSeriesNames.clear(); mTypeNames.clear();
        mTokens.clear(); mExpired.clear(); mEndedSubscriptions.clear(); mFavorites.clear();
        mUnavailable = false;
        for (JsonElement e : mData.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            mUsers.put(str(user, "id"), user);
            Map<String, Set<String>> favorites = new HashMap<>();
            for (String kind : new String[]{"videos", "premixes", "workouts"}) {
                favorites.put(kind, ids(user.getAsJsonObject("favorites").getAsJsonArray(kind)));
            }
            mFavorites.put(str(user, "id"), favorites);
        }
        for (JsonElement e : mData.getAsJsonArray("series")) {
            mSeriesNames.put(str(e.getAsJsonObject(), "id"), str(e.getAsJsonObject(), "name"));
        }
        for (JsonElement e : mData.getAsJsonArray("types")) {
            mTypeNames.put(str(e.getAsJsonObject(), "id"), str(e.getAsJsonObject(), "name"));
        }
        for (JsonElement e : mData.getAsJsonArray("videos")) {
            JsonObject video = e.getAsJsonObject();
            mVideos.put(str(video, "id"), video);
            for (JsonElement c : video.getAsJsonArray("chapters")) {
                c.getAsJsonObject().addProperty("video", str(video, "id"));
                mChapters.put(str(c.getAsJsonObject(), "id"), c.getAsJsonObject());
            }
        }
        JsonObject breakChapter = obj("id", "break", "title", "Break", "length", mData.get("breakLength").getAsInt(), "video", null);
        mChapters.put("break", breakChapter);
        for (JsonElement e : mData.getAsJsonArray("premixes")) {
            mPremixes.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : mData.getAsJsonArray("workouts")) {
            mWorkouts.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
    }

    /** A test's call: the token is no longer honoured, though it can still be renewed. */
    public synchronized void expireToken(String token) {
        mExpired.add(token);
    }

    /** A test's call: the user's subscription has ended, so the next renewal is refused (406). */
    public synchronized void endSubscription(String userName) {
        mEndedSubscriptions.add(userName);
    }

    /** A test's call: while down, every request is answered as a gateway would, 503 in plain text. */
    public void setUnavailable(boolean unavailable) {
        mUnavailable = unavailable;
    }

    public synchronized boolean isFavorite(String userId, String kind, String id) {
        return mFavorites.get(userId).get(kind).contains(id);
    }

    //---------------------------------------------------------------------------------------------
    // Requests
    //---------------------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        byte[] answer;
        String type = "application/json";
        try {
            if (!path.startsWith(mPath)) {
                throw new NotFound();
            }
            String route = path.substring(mPath.length());
            if (mUnavailable) {
                status = 503;
                answer = "Service Unavailable".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            } else if (route.startsWith("images/")) {
                answer = png(route);
                type = "image/png";
            } else if (route.startsWith("subtitles/")) {
                answer = subtitles(route.substring("subtitles/".length())).getBytes(StandardCharsets.UTF_8);
                type = route.endsWith(".vtt") ? "text/vtt" : "application/x-subrip";
            } else {
                Answer json = answer(exchange.getRequestMethod(), route, body, exchange.getRequestHeaders().getFirst("Authorization"));
                status = json.status;
                answer = json.body.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (NotFound e) {
            status = 404;
            answer = obj("error", obj("code", 404, "message", "Not found")).toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 400;
            answer = obj("error", obj("code", 400, "message", "Bad request: " + e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private synchronized Answer answer(String method, String route, String body, String authorization) {
        if (route.equals("login") && method.equals("POST")) {
            return login(form(body));
        }
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : "";
        if (route.equals("renew/token") && method.equals("POST")) {
            return renew(token);
        }
        String userId = mExpired.contains(token) ? null : mTokens.get(token);
        if (userId == null) {
            return new Answer(200, obj("errorCode", "101"));
        }
        JsonObject request = method.equals("POST") && !body.isEmpty() ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        String[] parts = route.split("/");
        String last = parts[parts.length - 1];
        switch (method + " " + route.substring(0, route.length() - last.length())) {
            case "GET videos/by/":
                return new Answer(200, last.equals("series") ? videosBy("series", "series_name", mSeriesNames) : videosBy("type", "type_name", mTypeNames));
            case "GET series/categories/":
                return new Answer(200, categories());
            case "POST search/":
                return new Answer(200, search(last, request, userId));
            case "POST videos/my/":
                return new Answer(200, obj("data", obj("workouts", cards(mVideos, favorites(userId, "videos"), all()),
                        "premixes", cards(mPremixes, favorites(userId, "premixes"), all()))));
            case "GET workouts/my/":
                return new Answer(200, obj("data", sharedSections(userId, all(), "NEWEST_FIRST")));
            case "POST videos/":
            case "POST workouts/":
            case "POST premix/":
                if (!last.equals("favorites")) {
                    throw new NotFound();
                }
                return new Answer(200, favorite(parts[0], request, userId));
            case "GET video/details/":
                return new Answer(200, obj("data", array(videoDetails(find(mVideos, last), userId, token))));
            case "GET premix/videos/":
                return new Answer(200, obj("data", premixVideos(find(mPremixes, last), userId, token)));
            case "GET premix/details/":
                return new Answer(200, obj("data", premixDetails(find(mPremixes, last), token)));
            case "GET imported/workout/":
                return new Answer(200, obj("data", importedWorkout(find(mWorkouts, last), userId, token)));
            case "GET rotations/month/":
            case "GET rotations/":
            case "GET rotations/workouts/":
                return new Answer(200, obj("data", rotations(route)));
            case "GET subscription/":
                JsonObject user = mUsers.get(userId);
                return new Answer(200, obj("userId", userId, "name", str(user, "name"),
                        "subscriptionEnd", str(user, "subscriptionEnd"), "active", !subscriptionEnded(user)));
            default:
                throw new NotFound();
        }
    }

    private Answer login(Map<String, String> form) {
        String name = form.get("logName");
        String password = form.get("logPwd");
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
            return new Answer(400, obj("error", obj("code", "400", "message", "Username and password are required")));
        }
        JsonObject user = null;
        for (JsonObject candidate : mUsers.values()) {
            if (str(candidate, "username").equals(name)) {
                user = candidate;
            }
        }
        String decoded;
        try {
            decoded = new String(Base64.getMimeDecoder().decode(password.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            decoded = null;
        }
        if (user == null || !str(user, "password").equals(decoded)) {
            return new Answer(200, obj("status", "error", "error", obj("code", "401", "message", "Invalid username or password")));
        }
        if (subscriptionEnded(user)) {
            return new Answer(403, obj("error", obj("code", "406", "message", "Your subscription ended on " + str(user, "subscriptionEnd"))));
        }
        String token = newToken(str(user, "id"));
        return new Answer(200, obj("status", "success", "user", obj("id", str(user, "id"), "name", str(user, "name")), "token", token));
    }

    private Answer renew(String token) {
        String userId = mTokens.get(token);
        if (userId == null) {
            return new Answer(401, obj("error", obj("code", 401, "message", "Unknown session")));
        }
        JsonObject user = mUsers.get(userId);
        if (subscriptionEnded(user)) {
            return new Answer(406, obj("error", obj("code", 406, "message", "Your subscription ended. Renew it to keep streaming.")));
        }
        mTokens.remove(token);
        mExpired.remove(token);
        return new Answer(200, obj("token", newToken(userId)));
    }

    private String newToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, userId);
        return token;
    }

    private boolean subscriptionEnded(JsonObject user) {
        return mEndedSubscriptions.contains(str(user, "username"))
                || LocalDate.parse(str(user, "subscriptionEnd")).isBefore(LocalDate.now());
    }

    private JsonArray videosBy(String key, String titleKey, Map<String, String> names) {
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, String> group : names.entrySet()) {
            JsonArray cards = cards(mVideos, mVideos.keySet(), v -> group.getKey().equals(opt(v, key)));
            if (cards.size() > 0) {
                rows.add(obj(titleKey, group.getValue(), "videos", cards));
            }
        }
        return rows;
    }

    private JsonObject categories() {
        JsonArray series = new JsonArray();
        mSeriesNames.forEach((id, name) -> series.add(obj("series_id", id, "workout_series_name", name)));
        JsonArray types = new JsonArray();
        mTypeNames.forEach((id, name) -> types.add(obj("type_id", id, "workout_type_name", name)));
        return obj("series", series, "categories", types);
    }

    /** Search by text, series, type and length (minutes, min inclusive, max exclusive; empty is no bound). */
    private JsonObject search(String what, JsonObject criteria, String userId) {
        String text = opt(criteria, "search_string").toLowerCase(Locale.US);
        JsonObject length = criteria.has("length") ? criteria.getAsJsonObject("length") : new JsonObject();
        String min = opt(length, "min");
        String max = opt(length, "max");
        Predicate<JsonObject> matches = item -> {
            int minutes = length(item) / 60;
            return title(item).toLowerCase(Locale.US).contains(text)
                    && (min.isEmpty() || minutes >= Integer.parseInt(min))
                    && (max.isEmpty() || minutes < Integer.parseInt(max));
        };
        Predicate<JsonObject> videoMatches = matches.and(v -> opt(criteria, "workout_series").isEmpty() || opt(criteria, "workout_series").equals(opt(v, "series")))
                .and(v -> opt(criteria, "workout_type").isEmpty() || opt(criteria, "workout_type").equals(str(v, "type")));
        switch (what) {
            case "videos":
                JsonArray groups = new JsonArray();
                for (Map.Entry<String, String> type : mTypeNames.entrySet()) {
                    JsonArray cards = cards(mVideos, mVideos.keySet(), videoMatches.and(v -> type.getKey().equals(str(v, "type"))));
                    if (cards.size() > 0) {
                        groups.add(obj("type_name", type.getValue(), "type_id", type.getKey(), "videos", cards));
                    }
                }
                return obj("status", "success", "data", groups);
            case "favorites":
                return obj("data", obj("videos", cards(mVideos, favorites(userId, "videos"), videoMatches),
                        "premixes", cards(mPremixes, favorites(userId, "premixes"), matches)));
            case "workouts":
                return obj("data", sharedSections(userId, matches, criteria.has("sortBy") ? str(criteria, "sortBy") : "NEWEST_FIRST"));
            default:
                throw new NotFound();
        }
    }

    private JsonObject sharedSections(String userId, Predicate<JsonObject> matches, String sortBy) {
        Comparator<JsonObject> order;
        switch (sortBy) {
            case "OLDEST_FIRST": order = Comparator.comparing(w -> str(w, "created")); break;
            case "A_Z": order = Comparator.comparing(w -> str(w, "title")); break;
            case "Z_A": order = Comparator.<JsonObject, String>comparing(w -> str(w, "title")).reversed(); break;
            default: order = Comparator.<JsonObject, String>comparing(w -> str(w, "created")).reversed();
        }
        Set<String> mine = new LinkedHashSet<>();
        for (JsonObject workout : mWorkouts.values()) {
            if (str(workout, "owner").equals(userId)) {
                mine.add(str(workout, "id"));
            }
        }
        return obj("my", sorted(mine, matches, order),
                "favs-shared", sorted(favorites(userId, "workouts"), matches, order),
                "imported", sorted(ids(mUsers.get(userId).getAsJsonArray("imported")), matches, order));
    }

    private JsonArray sorted(Set<String> ids, Predicate<JsonObject> matches, Comparator<JsonObject> order) {
        List<JsonObject> workouts = new ArrayList<>();
        for (String id : ids) {
            workouts.add(mWorkouts.get(id));
        }
        workouts.sort(order);
        Set<String> orderedIds = new LinkedHashSet<>();
        for (JsonObject workout : workouts) {
            orderedIds.add(str(workout, "id"));
        }
        return cards(mWorkouts, orderedIds, matches);
    }

    /** {action, userId, videoId | workoutId | premixId}: "update-…" adds, "delete-…" removes. */
    private JsonObject favorite(String what, JsonObject request, String userId) {
        String kind = what.equals("premix") ? "premixes" : what;
        String idKey = what.equals("videos") ? "videoId" : what.equals("workouts") ? "workoutId" : "premixId";
        String action = str(request, "action");
        String id = str(request, idKey);
        Map<String, JsonObject> items = kind.equals("videos") ? mVideos : kind.equals("premixes") ? mPremixes : mWorkouts;
        if (!items.containsKey(id) || !userId.equals(opt(request, "userId"))) {
            return obj("status", "error", "action", action);
        }
        if (action.startsWith("update-")) {
            favorites(userId, kind).add(id);
        } else if (action.startsWith("delete-")) {
            favorites(userId, kind).remove(id);
        } else {
            return obj("status", "error", "action", action);
        }
        return obj("status", "success", "action", action);
    }

    private JsonObject videoDetails(JsonObject video, String userId, String token) {
        String id = str(video, "id");
        JsonArray chapters = new JsonArray();
        for (JsonElement e : video.getAsJsonArray("chapters")) {
            JsonObject c = e.getAsJsonObject();
            chapters.add(obj("chapter_id", str(c, "id"), "chapter_title", str(c, "title"), "chapter_length", length(c),
                    "chapter_thumb_url", mRoot + "images/chapter-" + str(c, "id") + ".png",
                    "srt", mRoot + "subtitles/chapter-" + str(c, "id") + ".srt", "vtt", mRoot + "subtitles/chapter-" + str(c, "id") + ".vtt",
                    "chapter_url", mRoot + "media/video-" + id));
        }
        JsonArray premixes = new JsonArray();
        for (JsonObject premix : mPremixes.values()) {
            boolean usesVideo = false;
            for (JsonElement c : premix.getAsJsonArray("chapters")) {
                usesVideo |= id.equals(opt(mChapters.get(c.getAsString()), "video"));
            }
            if (usesVideo) {
                premixes.add(obj("premix_id", str(premix, "id"), "premix_title", str(premix, "title"), "premix_length", length(premix),
                        "isFavorite", favorites(userId, "premixes").contains(str(premix, "id"))));
            }
        }
        String series = video.get("series").isJsonNull() ? null : mSeriesNames.get(str(video, "series"));
        return obj("video_id", id, "video_title", str(video, "title"), "series_name", series, "description", str(video, "description"),
                "video_length", String.valueOf(length(video)), "met", str(video, "met"), "equipment", str(video, "equipment"),
                "isFavorite", favorites(userId, "videos").contains(id), "token", mediaToken(token),
                "url", mRoot + "media/video-" + id, "image", mRoot + "images/video-" + id + ".png",
                "srt", mRoot + "subtitles/video-" + id + ".srt", "vtt", mRoot + "subtitles/video-" + id + ".vtt",
                "cast_vtt", mRoot + "subtitles/video-" + id + ".vtt",
                "resolution", obj("high", "_1080p.mp4", "medium", "_720p.mp4", "low", "_360p.mp4"),
                "chapters", chapters, "premixes", premixes);
    }

    private JsonObject premixVideos(JsonObject premix, String userId, String token) {
        return obj("premix_id", str(premix, "id"), "premix_name", str(premix, "title"), "premix_length", String.valueOf(length(premix)),
                "isFavorite", favorites(userId, "premixes").contains(str(premix, "id")), "token", mediaToken(token),
                "resolution", premixResolution(), "chapters", playlist(premix, null));
    }

    private JsonArray premixDetails(JsonObject premix, String token) {
        JsonArray chapters = new JsonArray();
        for (JsonElement e : playlist(premix, null)) {
            JsonObject c = e.getAsJsonObject();
            chapters.add(obj("id", str(c, "id"), "title", str(c, "title"), "length", str(c, "length"), "url", str(c, "chapter_url"),
                    "image", str(c, "image"), "vtt", str(c, "vtt"), "cast_vtt", str(c, "cast_vtt"), "srt", str(c, "srt"),
                    "token", mediaToken(token)));
        }
        return chapters;
    }

    private JsonObject importedWorkout(JsonObject workout, String userId, String token) {
        String owner = str(workout, "owner");
        return obj("workout_id", str(workout, "id"), "workout_name", str(workout, "title"), "workout_length", String.valueOf(length(workout)),
                "shared_id", str(workout, "sharedId"), "username", owner.equals(userId) ? "" : str(mUsers.get(owner), "name"),
                "isFavorite", favorites(userId, "workouts").contains(str(workout, "id")), "token", mediaToken(token),
                "resolution", premixResolution(), "chapters", playlist(workout, "workout_title"));
    }

    /** One entry per chapter of a premix or shared workout, with the keys the player reads. */
    private JsonArray playlist(JsonObject item, String workoutTitleKey) {
        JsonArray chapters = new JsonArray();
        for (JsonElement e : item.getAsJsonArray("chapters")) {
            JsonObject c = mChapters.get(e.getAsString());
            boolean isBreak = c.get("video").isJsonNull();
            String id = str(c, "id");
            JsonObject chapter = obj("id", id, "title", str(c, "title"), "length", String.valueOf(length(c)),
                    "image", mRoot + "images/chapter-" + id + ".png",
                    "chapter_url", mRoot + (isBreak ? "media/break" : "media/chapter-" + id),
                    "vtt", mRoot + "subtitles/chapter-" + id + ".vtt", "cast_vtt", mRoot + "subtitles/chapter-" + id + ".vtt",
                    "srt", mRoot + "subtitles/chapter-" + id + ".srt", "is_break", isBreak);
            if (workoutTitleKey != null) {
                chapter.addProperty(workoutTitleKey, isBreak ? "" : str(mVideos.get(str(c, "video")), "title"));
            }
            chapters.add(chapter);
        }
        return chapters;
    }

    private JsonArray rotations(String route) {
        JsonArray rows = new JsonArray();
        String[] parts = route.split("/");
        for (JsonElement e : mData.getAsJsonArray("rotations")) {
            JsonObject rotation = e.getAsJsonObject();
            String series = rotation.get("series").isJsonNull() ? null : str(rotation, "series");
            if (route.equals("rotations/month/list") && series == null
                    || parts.length == 3 && parts[1].equals("workouts") && parts[2].equals(series)) {
                rows.add(obj("name", str(rotation, "name"), "id", Integer.parseInt(str(rotation, "id"))));
            } else if (parts.length == 2 && parts[1].equals(str(rotation, "id"))) {
                for (JsonElement d : rotation.getAsJsonArray("days")) {
                    JsonArray workouts = new JsonArray();
                    for (JsonElement v : d.getAsJsonObject().getAsJsonArray("workouts")) {
                        JsonObject video = mVideos.get(v.getAsString());
                        workouts.add(obj("video_title", str(video, "title"), "video_id", Integer.parseInt(str(video, "id"))));
                    }
                    if (workouts.size() == 0) {
                        workouts.add(obj("video_title", "Rest day", "video_id", null));
                    }
                    rows.add(obj("name", str(d.getAsJsonObject(), "name"), "workouts", workouts));
                }
            }
        }
        if (route.equals("rotations/series")) {
            for (Map.Entry<String, String> series : mSeriesNames.entrySet()) {
                for (JsonElement e : mData.getAsJsonArray("rotations")) {
                    if (series.getKey().equals(opt(e.getAsJsonObject(), "series"))) {
                        rows.add(obj("category", series.getValue(), "series_id", Integer.parseInt(series.getKey())));
                        break;
                    }
                }
            }
        }
        return rows;
    }

    //---------------------------------------------------------------------------------------------
    // Files
    //---------------------------------------------------------------------------------------------

    /** "video-100.srt" / ".vtt": one cue per chapter; "chapter-1001.…": one cue for the chapter. */
    private synchronized String subtitles(String name) {
        boolean vtt = name.endsWith(".vtt");
        String id = name.substring(0, name.lastIndexOf('.'));
        List<JsonObject> chapters = new ArrayList<>();
        if (id.startsWith("video-") && mVideos.containsKey(id.substring(6))) {
            for (JsonElement e : mVideos.get(id.substring(6)).getAsJsonArray("chapters")) {
                chapters.add(e.getAsJsonObject());
            }
        } else if (id.startsWith("chapter-") && mChapters.containsKey(id.substring(8))) {
            chapters.add(mChapters.get(id.substring(8)));
        } else {
            throw new NotFound();
        }
        StringBuilder text = new StringBuilder(vtt ? "WEBVTT\n\n" : "");
        int start = 0;
        for (int i = 0; i < chapters.size(); i++) {
            int end = start + length(chapters.get(i));
            text.append(i + 1).append('\n').append(time(start, vtt)).append(" --> ").append(time(end, vtt)).append('\n')
                    .append(str(chapters.get(i), "title")).append("\n\n");
            start = end;
        }
        return text.toString();
    }

    private static String time(int seconds, boolean vtt) {
        return String.format(Locale.US, "%02d:%02d:%02d%s000", seconds / 3600, seconds / 60 % 60, seconds % 60, vtt ? "." : ",");
    }

    /** A small PNG in one colour, taken from the image's name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    //---------------------------------------------------------------------------------------------
    // Helpers
    //---------------------------------------------------------------------------------------------

    private JsonArray cards(Map<String, JsonObject> items, Set<String> ids, Predicate<JsonObject> keep) {
        JsonArray cards = new JsonArray();
        for (String id : ids) {
            JsonObject item = items.get(id);
            if (item != null && keep.test(item)) {
                String kind = items == mVideos ? "video" : items == mPremixes ? "premix" : "workout";
                cards.add(obj("id", id, "title", title(item), "length", String.valueOf(length(item)),
                        "image", mRoot + "images/" + kind + "-" + id + ".png"));
            }
        }
        return cards;
    }

    /** Seconds: a chapter's own, or the sum of the chapters of a video, premix or workout. */
    private int length(JsonObject item) {
        if (item.has("length")) {
            return item.get("length").getAsInt();
        }
        int seconds = 0;
        for (JsonElement c : item.getAsJsonArray("chapters")) {
            seconds += c.isJsonObject() ? length(c.getAsJsonObject()) : length(mChapters.get(c.getAsString()));
        }
        return seconds;
    }

    private Set<String> favorites(String userId, String kind) {
        return mFavorites.get(userId).get(kind);
    }

    private static JsonObject premixResolution() {
        return obj("high", "_abr4000.mp4", "medium", "_abr1500.mp4", "low", "_abr800.mp4");
    }

    private static String mediaToken(String token) {
        return "?token=" + token;
    }

    private static <T> T find(Map<String, T> items, String id) {
        T item = items.get(id);
        if (item == null) {
            throw new NotFound();
        }
        return item;
    }

    private static Predicate<JsonObject> all() {
        return item -> true;
    }

    private static String title(JsonObject item) {
        return str(item, "title");
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static String opt(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static Set<String> ids(JsonArray array) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement e : array) {
            ids.add(e.getAsString());
        }
        return ids;
    }

    private static JsonArray array(JsonObject item) {
        JsonArray array = new JsonArray();
        array.add(item);
        return array;
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        }
        return o;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static final class Answer {
        final int status;
        final JsonElement body;

        Answer(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private static final class NotFound extends RuntimeException {
    }
}
