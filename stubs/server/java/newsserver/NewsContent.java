/*
 * The answers of the stand-in news server (see NewsServer): API JSON, web pages, images and radio
 * data, built from the files in stubs/server/data and from the request. Comments, ratings, reports,
 * users, sessions, push settings and uploads that the app posts are kept here while the process
 * runs and show in later answers. Dates are taken with java.time, which Robolectric leaves real.
 */
package newsserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import newsserver.NewsServer.Answer;
import newsserver.NewsServer.Request;

/**
 * Holds every answer and all mutable state of the server in one instance. answer is the entry
 * point and is synchronized, and each change reached from it runs under that lock, so one
 * request's changes to comments, users, tokens or views are complete before the next request reads
 * them. The JSON parsed in the constructor is then edited in place (ratings, validation,
 * passwords), so such changes last only as long as this object.
 */
class NewsContent {
    /** How the data files write the live hosts; answers to the dev hosts get the dev hosts. */
    static final String API = "https://" + NewsServer.LIVE_API + "/1.1";
    static final String WEB = "https://" + NewsServer.LIVE_WEB;
    /**
     * Base of list links: nextPage and tag hrefs are built on it, and because it starts with API,
     * answer rewrites these links for dev hosts and other API versions like any other link.
     */
    private static final String LIST = API + "/at/volat/";
    /**
     * Comment dates are written in this fixed-width, zero-padded form, so commentTree can order
     * them by plain string comparison.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String JSON = "application/json; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final JsonObject appConfig;
    private final JsonObject pages;
    /**
     * Sorted newest first by the constructor; list pages, V+ items, search results and
     * related-article lists all keep this order.
     */
    private final List<JsonObject> articles = new ArrayList<>();
    private final JsonArray places;
    private final JsonArray warnings;
    private final JsonObject galleries;
    private final JsonObject traffic;
    private final JsonObject radio;
    private final JsonObject services;
    private final List<JsonObject> users = new ArrayList<>();
    /** Comments of every article, flat, each with its "parent" id. */
    private final Map<Integer, List<JsonObject>> comments = new HashMap<>();
    /**
     * Comments posted while running get ids counting up from 9001, never reused; commentById looks
     * ids up across all articles and returns the first match.
     */
    private int nextCommentId = 9001;
    /**
     * New users get ids counting up from 100, stored as strings in the user object.
     */
    private int nextUserId = 100;
    /**
     * Article id to number of views; both the article API call and the web article page add one,
     * and the most-viewed widget orders by it.
     */
    private final Map<Integer, Integer> views = new HashMap<>();
    /**
     * Keys are "commentId|username" here and "commentId|username|email" for reports; Set.add
     * returning false is how a second rating or report by the same person is refused.
     */
    private final Set<String> ratings = new HashSet<>();
    private final Set<String> reports = new HashSet<>();
    /** Tokens: auth and refresh tokens of logged-in users, e-mail validation and password reset. */
    private final Map<String, JsonObject> authTokens = new HashMap<>();
    /**
     * Auth and refresh tokens are never removed, so each stays usable for the life of the process;
     * validation and reset tokens are taken out with remove when used, so each works once.
     */
    private final Map<String, JsonObject> refreshTokens = new HashMap<>();
    private final Map<String, JsonObject> validationTokens = new HashMap<>();
    private final Map<String, JsonObject> resetTokens = new HashMap<>();
    /** Push token to its category states (action to on/off) and user. */
    private final Map<String, JsonObject> pushRegistrations = new HashMap<>();
    /**
     * Reader reports in arrival order; an upload's id is its 1-based position here.
     */
    private final List<JsonObject> uploads = new ArrayList<>();
    /**
     * Epoch milliseconds of the requests of the last five minutes, oldest first; answer appends
     * and trims it, and its size feeds the visitor count.
     */
    private final ArrayDeque<Long> requestTimes = new ArrayDeque<>();

    /**
     * Each file must exist and hold the top-level shape asked for here, or construction fails with
     * an IOException, a Gson parse exception or an IllegalStateException from getAsJsonObject or
     * getAsJsonArray.
     */
    NewsContent(File dir) throws IOException {
        appConfig = read(dir, "appconfig.json").getAsJsonObject();
        pages = read(dir, "pages.json").getAsJsonObject();
        for (JsonElement a : read(dir, "articles.json").getAsJsonArray()) {
            articles.add(a.getAsJsonObject());
        }
        // Newest first by string comparison of the date field, which orders correctly while all
        // dates share one fixed-width form; an article without a date reads as "" and sorts last.
        articles.sort(Comparator.comparing((JsonObject a) -> str(a, "date")).reversed());
        places = read(dir, "places.json").getAsJsonArray();
        warnings = read(dir, "weatherwarnings.json").getAsJsonArray();
        galleries = read(dir, "galleries.json").getAsJsonObject();
        traffic = read(dir, "traffic.json").getAsJsonObject();
        radio = read(dir, "radio.json").getAsJsonObject();
        services = read(dir, "services.json").getAsJsonObject();
        for (JsonElement u : read(dir, "users.json").getAsJsonArray()) {
            users.add(u.getAsJsonObject());
        }
        JsonObject initial = read(dir, "comments.json").getAsJsonObject();
        // The keys of comments.json are article ids as text; Integer.valueOf throws on any key
        // that is not a number.
        for (String id : initial.keySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement c : initial.getAsJsonArray(id)) {
                list.add(c.getAsJsonObject());
            }
            comments.put(Integer.valueOf(id), list);
        }
    }

    private static JsonElement read(File dir, String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
    }

    synchronized Answer answer(Request r) {
        long now = Instant.now().toEpochMilli();
        requestTimes.addLast(now);
        // The current time is added before trimming, so the deque is never empty here and
        // peekFirst never returns null; entries older than 300000 ms (five minutes) drop off the
        // front.
        while (requestTimes.peekFirst() < now - 5 * 60 * 1000) {
            requestTimes.removeFirst();
        }
        boolean dev = r.host.equals(NewsServer.DEV_API) || r.host.equals(NewsServer.DEV_WEB);
        String version = "1.1";
        String path = r.path;
        Answer answer;
        if (r.host.equals(NewsServer.LIVE_API) || r.host.equals(NewsServer.DEV_API)) {
            // A leading numeric segment is the API version: "/2.0/at/volat/dashboard" gives
            // version "2.0" and path "/at/volat/dashboard", and "/1.1" alone gives path "/"; a
            // path without one keeps version 1.1 and is routed unchanged.
            Matcher m = Pattern.compile("^/(\\d+(?:\\.\\d+)*)(/.*)?$").matcher(path);
            if (m.matches()) {
                version = m.group(1);
                path = m.group(2) == null ? "/" : m.group(2);
            }
            answer = api(r, path);
        } else if (r.host.equals(NewsServer.LIVE_WEB) || r.host.equals(NewsServer.DEV_WEB)) {
            answer = web(r, path);
        } else if (r.host.equals(NewsServer.CHARTS_HOST)) {
            answer = radio(r, path);
        } else {
            answer = notFound();
        }
        if (dev || !version.equals("1.1")) {
            // Links in the answer point at the hosts (and API version) that were asked.
            if (answer.type != null && (answer.type.startsWith("application/json") || answer.type.startsWith("text/"))) {
                String text = new String(answer.body, StandardCharsets.UTF_8)
                        .replace(API, "https://" + (dev ? NewsServer.DEV_API : NewsServer.LIVE_API) + "/" + version)
                        .replace(WEB, "https://" + (dev ? NewsServer.DEV_WEB : NewsServer.LIVE_WEB));
                Answer localized = Answer.text(answer.status, answer.type, text);
                // Headers are carried over so that a header set by the route, such as the pixel's
                // Set-Cookie, survives the rewrite.
                localized.headers.putAll(answer.headers);
                answer = localized;
            }
        }
        return answer;
    }

    // ---------------------------------------------------------------------------------------
    // API

    private Answer api(Request r, String path) {
        // Empty segments are dropped, so doubled or trailing slashes don't matter, and each
        // segment is decoded before matching.
        List<String> seg = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) seg.add(Request.decode(s));
        }
        String last = seg.isEmpty() ? "" : seg.get(seg.size() - 1);
        // key is the normalized last segment, so "Weather-Warnings.json" becomes
        // "weatherwarnings"; the switch below and push compare against it.
        String key = norm(last);
        List<String> normSeg = new ArrayList<>();
        for (String s : seg) normSeg.add(norm(s));

        // Any path containing "push" in any case goes to push before every other route. The call
        // name is the key with a leading "pushnotifications", "pushnotification" or "push"
        // stripped, so ".../pushNotificationsAdd" and ".../push/add" both give "add".
        if (path.toLowerCase(Locale.ROOT).contains("push")) {
            return push(r, key.replaceFirst("^pushnotifications?", "").replaceFirst("^push", ""));
        }
        String id = null;
        String kind = key;
        // A numeric last segment with something before it is an id, and the normalized segment
        // before it is its kind: "/at/volat/article/123" gives kind "article" and id 123.
        if (last.matches("\\d+") && seg.size() >= 2) {
            id = last;
            kind = normSeg.get(seg.size() - 2);
        }
        if (id != null && kind.equals("article")) return article(Integer.parseInt(id));
        if (id != null && kind.equals("forum")) return forum(Integer.parseInt(id));

        // The checks below run in order and the first match wins, so a path naming both "gallery"
        // and "category" is a gallery. Gallery ids are passed raw because gallery keys are
        // compared as written; category and special slugs are only lower-cased, because norm would
        // strip the hyphens slug puts in them.
        int i;
        if ((i = normSeg.indexOf("gallery")) >= 0 && i + 1 < seg.size()) return gallery(seg.get(i + 1));
        if ((i = normSeg.indexOf("services")) >= 0 && i + 1 < seg.size()) return service(normSeg.get(i + 1));
        if ((i = normSeg.indexOf("category")) >= 0 && i + 1 < seg.size()) return list(r, "category/" + seg.get(i + 1).toLowerCase(Locale.ROOT));
        if ((i = normSeg.indexOf("special")) >= 0 && i + 1 < seg.size()) return list(r, "special/" + seg.get(i + 1).toLowerCase(Locale.ROOT));
        if (normSeg.contains("dashboard")) return list(r, "dashboard");
        // "/hyperlocal/search" searches places and answers with title and township; any other
        // hyperlocal path is the township list page.
        if ((i = normSeg.indexOf("hyperlocal")) >= 0) {
            return i + 1 < seg.size() && normSeg.get(i + 1).equals("search") ? townSearch(r, false) : list(r, "hyperlocal");
        }
        if (normSeg.contains("weatherwarnings")) return json(warnings(r.param("region")));
        if ((i = normSeg.indexOf("weather")) >= 0) {
            // The same split for weather: "/weather/search" answers with names only, otherwise the
            // weather page of the township parameter, or 404 if it names no place.
            return i + 1 < seg.size() && normSeg.get(i + 1).equals("search") ? townSearch(r, true) : weatherPage(r.param("township"));
        }
        switch (key) {
            case "appconfig":
                return json(appConfig());
            case "vplusslider":
                return json(vplusItems());
            case "chartbeat":
                return chartbeat(r);
            case "traffic":
                return json(traffic);
            case "netmetrix":
                // The counting pixel is an empty image/gif body; a new random i00 cookie is set
                // only when the request carries none, so a client keeps its first id.
                Answer pixel = Answer.text(200, "image/gif", "");
                return r.cookie != null && r.cookie.contains("i00=") ? pixel : pixel.header("Set-Cookie", "i00=" + UUID.randomUUID() + "; Path=/");
            case "upload":
                return upload(r);
            case "login": return login(r);
            case "autologin": return autologin(r);
            case "register": return register(r);
            case "validate": return verify(r);
            case "passwordforgotten": return passwordForgotten(r);
            case "passwordchange": return passwordChange(r);
            // Because findUser also matches user names, the answer is true when the given text is
            // a user name; an empty value gives false.
            case "checkmailexists": return json(obj("exists", findUser(r.param("email", "")) != null));
            case "connectoauthid":
                // Sign-in with other services is not rebuilt here.
                return errors("Die Anmeldung über andere Dienste ist hier nicht verfügbar.");
            case "storecomment": return storeComment(r);
            case "ratecomment": return rateComment(r);
            case "reportcomment": return reportComment(r);
            case "address": return address(r);
            default:
                return notFound();
        }
    }

    /**
     * Works on a deep copy so the stored config stays as read and each request gets fresh dates:
     * forecast entry d ends at 23:59:59 of today plus d days, so the third entry ends the day
     * after tomorrow.
     */
    private JsonObject appConfig() {
        JsonObject doc = appConfig.deepCopy();
        JsonObject config = doc.getAsJsonObject("config");
        // The action bar shows today, tomorrow and the day after for the configured place.
        JsonObject place = place(str(config, "weatherPlace"));
        JsonArray weather = new JsonArray();
        LocalDate today = LocalDate.now();
        JsonArray forecast = place.getAsJsonArray("forecast");
        for (int d = 0; d < forecast.size(); d++) {
            JsonObject day = forecast.get(d).getAsJsonObject().deepCopy();
            day.addProperty("endDateTime", today.plusDays(d) + "T23:59:59");
            weather.add(day);
        }
        config.add("weather", weather);
        return doc;
    }

    private Answer list(Request r, String pageKey) {
        JsonObject pageDefs = pages.getAsJsonObject("pages");
        JsonObject categories = pages.getAsJsonObject("categories");
        JsonObject page = pageDefs.has(pageKey) ? pageDefs.getAsJsonObject(pageKey) : null;
        // The slug is the part after the first slash: "category/sport" gives "sport", while
        // "dashboard" stays "dashboard".
        String slug = pageKey.contains("/") ? pageKey.substring(pageKey.indexOf('/') + 1) : pageKey;
        // Without a page definition the list is made up on the fly. Its title comes from the
        // categories map, or else from the first tag, in newest-first article order, whose slug
        // matches. It holds every article of that category or tag, and an unknown slug gives 404.
        if (page == null) {
            // Any category or tag of an article has its list, newest first.
            String title = categories.has(slug) ? str(categories, slug) : null;
            for (JsonObject a : articles) {
                for (JsonElement tag : a.getAsJsonArray("tags")) {
                    if (title == null && slug(tag.getAsString()).equals(slug)) title = tag.getAsString();
                }
            }
            if (title == null) return notFound();
            page = obj("title", title, "channel", slug, "elements",
                    arr(obj("articles", "category:" + slug, "weight", "rowwide")));
        }
        String title = str(page, "title");
        String query = "";
        JsonObject town = null;
        // The township list needs a known township parameter; its title gets the place's name, and
        // its township is kept in the query so nextPage stays on the same place.
        if (pageKey.equals("hyperlocal")) {
            town = place(r.param("township", ""));
            if (town == null) return notFound();
            title = title + " " + str(town, "title");
            query = "township=" + str(town, "township") + "&";
        }

        // Articles placed by id are collected first, so the filter elements below leave them out
        // instead of listing them a second time.
        Set<Integer> placed = new HashSet<>();
        for (JsonElement e : page.getAsJsonArray("elements")) {
            if (e.getAsJsonObject().has("article")) placed.add(e.getAsJsonObject().get("article").getAsInt());
        }
        List<JsonElement> all = new ArrayList<>();
        // In file order, elements become: a widget when "type" is set; one teaser, with small "s"
        // related teasers, when "article" is set; or, when "articles" holds a filter, every
        // matching article not placed by id, newest first.
        for (JsonElement e : page.getAsJsonArray("elements")) {
            JsonObject d = e.getAsJsonObject();
            if (d.has("type")) {
                all.add(widget(d));
            } else if (d.has("article")) {
                JsonArray related = new JsonArray();
                if (d.has("related")) {
                    for (JsonElement rel : d.getAsJsonArray("related")) related.add(teaser(articleById(rel.getAsInt()), "s"));
                }
                JsonObject teaser = teaser(articleById(d.get("article").getAsInt()), str(d, "weight"));
                if (related.size() > 0) teaser.add("elements", related);
                all.add(teaser);
            } else if (d.has("articles")) {
                String filter = str(d, "articles");
                for (JsonObject a : articles) {
                    if (!placed.contains(id(a)) && matches(a, filter, town)) all.add(teaser(a, str(d, "weight")));
                }
            }
        }

        // Pages are 1-based slices of pageSize teasers. With a size of 10 and 25 teasers, page 2
        // holds teasers 10 to 19 and links page 3, while page 3 holds 20 to 24 and has no
        // nextPage. A page past the end is empty, and a page below 1 or not a number is read as
        // page 1.
        int size = pages.get("pageSize").getAsInt();
        int n = Math.max(1, intParam(r, "page", 1));
        JsonArray elements = new JsonArray();
        for (int k = (n - 1) * size; k < Math.min(all.size(), n * size); k++) elements.add(all.get(k));
        String channel = str(page, "channel");
        JsonObject config = obj("title", title,
                "meta", obj("ads", obj("dfp", obj("channel", channel))),
                "tracking", obj("oewa", "RedCont/Nachrichten/" + channel, "ivw", channel,
                        "chartbeat", obj("title", title, "url", "/" + pageKey),
                        "ga4", obj("key", "screen_view", "params", obj("page_type", pageKey, "page_title", title))));
        // Present only while teasers remain beyond this page (n * size < total).
        if (n * size < all.size()) config.addProperty("nextPage", LIST + pageKey + "?" + query + "page=" + (n + 1));
        return json(obj("config", config, "elements", elements));
    }

    /**
     * "*" takes all articles, "plus" the V+ ones and "township" those of the requested place. Any
     * other filter is a slug after its first colon, or the whole text when it has none
     * ("category:sport" and "sport" both give "sport"), matched against the category as written
     * and against each tag's slug.
     */
    private boolean matches(JsonObject a, String filter, JsonObject town) {
        if (filter.equals("*")) return true;
        if (filter.equals("plus")) return bool(a, "plus");
        if (filter.equals("township")) return town != null && str(town, "township").equals(str(a, "township"));
        String slug = filter.substring(filter.indexOf(':') + 1);
        if (str(a, "category").equals(slug)) return true;
        for (JsonElement tag : a.getAsJsonArray("tags")) {
            if (slug(tag.getAsString()).equals(slug)) return true;
        }
        return false;
    }

    /** Widgets are copied from the page file; the ones with data of their own get it here. */
    private JsonObject widget(JsonObject d) {
        // The copy keeps the page definition unchanged; without it the mediaslider branch would
        // remove the stored "articles" list and the next request for that page would fail.
        JsonObject w = d.deepCopy();
        String type = str(w, "type");
        // Filled only when the page file gives no elements of its own; it needs at least five
        // articles, since both top-five lists index 0 to 4.
        if ("mosteverything".equals(type) && !w.has("elements")) {
            List<JsonObject> byViews = new ArrayList<>(articles);
            // List.sort is stable, so articles with equal views or comment counts keep their
            // newest-first order.
            byViews.sort(Comparator.comparing((JsonObject a) -> views.getOrDefault(id(a), 0)).reversed());
            List<JsonObject> byComments = new ArrayList<>(articles);
            byComments.sort(Comparator.comparing((JsonObject a) -> commentCount(id(a))).reversed());
            JsonArray viewed = new JsonArray();
            JsonArray commented = new JsonArray();
            for (int k = 0; k < 5; k++) {
                JsonObject a = byViews.get(k);
                viewed.add(obj("id", String.valueOf(id(a)), "title", str(a, "title"), "date", str(a, "date")));
                JsonObject c = byComments.get(k);
                commented.add(obj("id", String.valueOf(id(c)), "title", str(c, "title"), "date", str(c, "date"),
                        "meta", obj("comment-count", String.valueOf(commentCount(id(c))))));
            }
            w.add("elements", arr(
                    obj("type", "mostviewedarticles2", "config", obj("title", "Meistgelesen"), "elements", viewed),
                    obj("type", "mostcommentedarticles", "config", obj("title", "Meistkommentiert"), "elements", commented)));
        } else if ("mediaslider".equals(type)) {
            JsonArray items = new JsonArray();
            // Article ids from the file become small "s" teasers under "elements", and the id list
            // is removed from the answer.
            for (JsonElement id : w.getAsJsonArray("articles")) items.add(teaser(articleById(id.getAsInt()), "s"));
            w.remove("articles");
            w.add("elements", items);
        } else if ("mediacenter".equals(type)) {
            // Each video gets image and video URLs derived from its name under WEB: a name "intro"
            // gives /img/intro.png and /video/intro.mp4.
            for (JsonElement category : w.getAsJsonArray("elements")) {
                for (JsonElement v : category.getAsJsonObject().getAsJsonArray("video")) {
                    JsonObject video = v.getAsJsonObject();
                    String name = str(video, "name");
                    video.add("image", obj("imagedetails", obj("src", WEB + "/img/" + name + ".png")));
                    video.add("video", obj("src", WEB + "/video/" + name + ".mp4"));
                }
            }
        }
        return w;
    }

    /**
     * Builds the article shape shared by lists, sliders and the article answer. The article needs
     * id and readingTime, and any gallery id it names must exist, or this throws; the image count
     * sums the images of all its galleries.
     */
    private JsonObject teaser(JsonObject a, String weight) {
        int id = id(a);
        String permalink = permalink(a);
        boolean paid = bool(a, "paid");
        boolean hasVideo = a.has("video");
        JsonArray galleryIds = a.has("gallery") ? a.getAsJsonArray("gallery") : new JsonArray();
        int images = 0;
        for (JsonElement g : galleryIds) images += galleries.getAsJsonObject(g.getAsString()).getAsJsonArray("images").size();
        String image = WEB + "/img/" + id + ".png";
        // The badge "V+" follows "plus", while access (paid and login alike) follows "paid";
        // comment-count is the live count, so new comments show at once.
        JsonObject meta = obj("permalink", permalink, "gimmick", str(a, "gimmick"), "pointmark", "",
                "badge", bool(a, "plus") ? "V+" : "", "provider", "vol",
                "comment-count", commentCount(id), "reading-time", a.get("readingTime").getAsInt(),
                "video-count", hasVideo ? 1 : 0, "gallery-count", galleryIds.size(), "gallery-image-count", images,
                "article-count", 0, "date", str(a, "date"), "has_video", hasVideo, "portrait", false,
                "category", obj("title", categoryTitle(a)), "author", obj("name", str(a, "author")),
                "image", obj("src", image), "image_portrait", obj("src", WEB + "/img/" + id + "-portrait.png"),
                "media-extension", new JsonArray(), "ads", obj("dfp", obj("channel", str(a, "category"))));
        if (hasVideo) meta.addProperty("videoimage", str(a, "video"));
        // The permalink always starts with WEB, so cutting that off leaves the web path
        // "/article/<slug>-<id>" used for tracking.
        String webPath = permalink.substring(WEB.length());
        return obj("type", "article", "id", id, "title", str(a, "title"), "excerpt", str(a, "excerpt"),
                "content", str(a, "content"), "date", str(a, "date"), "modified", str(a, "modified"),
                "image", obj("src", image, "title", str(a, "imageTitle"), "copyright", str(a, "copyright")),
                "access", obj("paid", paid, "login", paid), "external", false,
                "config", obj("weight", weight, "meta", meta,
                        "tracking", obj("oewa", "RedCont/Nachrichten/" + categoryTitle(a),
                                "chartbeat", obj("title", str(a, "title"), "url", webPath),
                                "ga4", arr(arr("set", "page", "Article", String.valueOf(id))))));
    }

    /**
     * Counts a view, then extends the "top" teaser with the author's image, tags that link to
     * their list pages, the pictures of all its galleries in one array, a fixed ad slot and a V+
     * slider whose datasource path api normalizes to the "vplusslider" case.
     */
    private Answer article(int id) {
        JsonObject a = articleById(id);
        if (a == null) return notFound();
        views.merge(id, 1, Integer::sum);
        JsonObject doc = teaser(a, "top");
        doc.add("author", obj("name", str(a, "author"), "image", WEB + "/img/author-" + slug(str(a, "author")) + ".png"));
        JsonArray tags = new JsonArray();
        for (JsonElement tag : a.getAsJsonArray("tags")) {
            // Tag hrefs point at category lists by slug; list builds those on the fly when no page
            // is defined for them.
            tags.add(obj("link", obj("title", tag.getAsString(), "href", LIST + "category/" + slug(tag.getAsString()))));
        }
        doc.add("tags", tags);
        JsonArray gallery = new JsonArray();
        if (a.has("gallery")) {
            for (JsonElement g : a.getAsJsonArray("gallery")) gallery.addAll(pictures(g.getAsString()));
        }
        doc.add("gallery", gallery);
        doc.add("ads", arr(obj("alias", "content1", "sizes", "300x250")));
        doc.add("elements", arr(obj("type", "vplusslider", "config", obj("title", "Mehr V+", "positionKey", "article_vplus",
                "datasource", obj("url", "/at/volat/vplus-slider")))));
        return json(doc);
    }

    /**
     * "u" is the normal image, and "d" asks for 1280x720 through the w and h parameters that image
     * reads; image drops the "-hd" suffix before picking the colour, so both show the same colour.
     */
    private JsonArray pictures(String galleryId) {
        JsonArray pictures = new JsonArray();
        for (JsonElement e : galleries.getAsJsonObject(galleryId).getAsJsonArray("images")) {
            JsonObject img = e.getAsJsonObject();
            pictures.add(obj("type", "picture", "u", WEB + "/img/" + str(img, "name") + ".png",
                    "d", WEB + "/img/" + str(img, "name") + "-hd.png?w=1280&h=720", "copyright", str(img, "copyright")));
        }
        return pictures;
    }

    /** A gallery's own pictures come without type, as {src, copyright}: the form whose copyright the app shows. */
    private Answer gallery(String id) {
        if (!galleries.has(id)) return notFound();
        JsonArray pictures = new JsonArray();
        for (JsonElement e : galleries.getAsJsonObject(id).getAsJsonArray("images")) {
            JsonObject img = e.getAsJsonObject();
            pictures.add(obj("src", WEB + "/img/" + str(img, "name") + ".png", "copyright", str(img, "copyright")));
        }
        return json(obj("id", id, "title", str(galleries.getAsJsonObject(id), "title"), "gallery", pictures));
    }

    /** Pharmacies on duty change daily; fuel prices come cheapest first; traffic is the report. */
    private Answer service(String name) {
        // "verkehr" is answered from the traffic data before services is looked at.
        if (name.equals("verkehr")) return json(obj("title", "Verkehrsmeldungen", "events", traffic.getAsJsonArray("events")));
        if (!services.has(name)) return notFound();
        JsonObject service = services.getAsJsonObject(name);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : service.getAsJsonArray("rows")) rows.add(e.getAsJsonObject());
        JsonArray elements = new JsonArray();
        // Pharmacies rotate with the day of the year. With onDuty 2, 7 rows and day 10, rows 20 %
        // 7 = 6 and 21 % 7 = 0 are on duty, and on the next day rows 1 and 2.
        if (name.equals("notdienste")) {
            int onDuty = service.get("onDuty").getAsInt();
            int day = LocalDate.now().getDayOfYear();
            for (int k = 0; k < onDuty; k++) {
                JsonObject row = rows.get((day * onDuty + k) % rows.size());
                elements.add(obj("title", str(row, "title"), "text", str(row, "text") + "\nDienst heute 8 Uhr bis morgen 8 Uhr"));
            }
        } else {
            // Fuel stations are ordered by diesel price, cheapest first; Locale.GERMANY writes
            // each price with a decimal comma and three places, so 1.659 becomes "1,659".
            rows.sort(Comparator.comparing((JsonObject row) -> row.get("diesel").getAsDouble()));
            for (JsonObject row : rows) {
                elements.add(obj("title", str(row, "title"), "text", String.format(Locale.GERMANY, "Diesel %.3f € · Super %.3f €",
                        row.get("diesel").getAsDouble(), row.get("super").getAsDouble())));
            }
        }
        return json(obj("title", str(service, "title"), "elements", elements));
    }

    /**
     * V+ articles in newest-first order; the image path is relative to the web host, so answer's
     * host rewriting does not change it.
     */
    private JsonArray vplusItems() {
        JsonArray items = new JsonArray();
        for (JsonObject a : articles) {
            if (bool(a, "plus")) {
                items.add(obj("id", id(a), "commentCount", commentCount(id(a)), "title", str(a, "title"),
                        "categoryLabel", obj("category", categoryTitle(a)), "link", obj("href", permalink(a)),
                        "branding", obj("name", "vol"), "image", obj("img", obj("src", "/img/" + id(a) + ".png"))));
            }
        }
        return items;
    }

    private Answer chartbeat(Request r) {
        // Readers online: a base from the data plus this server's requests of the last 5 minutes.
        int max = intParam(r, "max", 5000);
        // A base of 120 and 30 requests in the window give 150 visitors; with max 5000 that is 150
        // * 100 / 5000 = 3 percent, and the result is held between 1 and 100.
        int visitors = pages.get("liveVisitorsBase").getAsInt() + requestTimes.size();
        return json(obj("visitors", visitors, "percentage", Math.max(1, Math.min(100, visitors * 100 / max))));
    }

    /**
     * Each warning is a copy, so the stored startHour and hours survive. They become ONSET and
     * EXPIRES on today's UTC date: startHour 14 with hours 6 gives T14:00:00Z to T20:00:00Z, and a
     * span past midnight runs into the next day. A null region keeps all warnings, and the region
     * field is dropped from the output.
     */
    private JsonArray warnings(String region) {
        JsonArray list = new JsonArray();
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        DateTimeFormatter cap = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
        for (JsonElement e : warnings) {
            JsonObject w = e.getAsJsonObject().deepCopy();
            if (region != null && !region.equals(str(w, "region"))) continue;
            LocalDateTime onset = today.atTime(w.remove("startHour").getAsInt(), 0);
            w.addProperty("ONSET", onset.format(cap));
            w.addProperty("EXPIRES", onset.plusHours(w.remove("hours").getAsInt()).format(cap));
            w.remove("region");
            list.add(w);
        }
        return list;
    }

    private Answer townSearch(Request r, boolean weather) {
        // An empty query finds nothing. The place title is compared ignoring case, while the
        // township is compared as stored against the lower-cased query.
        String q = r.param("q", "").trim().toLowerCase(Locale.ROOT);
        JsonArray hits = new JsonArray();
        for (JsonElement e : places) {
            JsonObject p = e.getAsJsonObject();
            if (!q.isEmpty() && (str(p, "title").toLowerCase(Locale.ROOT).contains(q) || str(p, "township").contains(q))) {
                hits.add(weather ? obj("name", str(p, "title")) : obj("title", str(p, "title"), "township", str(p, "township")));
            }
        }
        return json(hits);
    }

    /** The place a location belongs to: the nearest one. */
    private Answer address(Request r) {
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(r.param("lat", ""));
            lon = Double.parseDouble(r.param("lon", ""));
        } catch (NumberFormatException e) {
            return errors("Bitte gib lat und lon an.");
        }
        JsonObject nearest = null;
        double nearestKm = Double.MAX_VALUE;
        for (JsonElement e : places) {
            JsonObject p = e.getAsJsonObject();
            // Distance on a flat approximation, about 111.2 km per degree, with longitude degrees
            // shrunk by the cosine of the latitude: at latitude 47 a longitude difference of 0.1
            // is about 7.6 km. With no places, nearest stays null and str gives an empty title and
            // township.
            double km = Math.hypot((lat - p.get("lat").getAsDouble()) * 111.2,
                    (lon - p.get("lon").getAsDouble()) * 111.2 * Math.cos(Math.toRadians(lat)));
            if (km < nearestKm) {
                nearest = p;
                nearestKm = km;
            }
        }
        return json(obj("title", str(nearest, "title"), "township", str(nearest, "township")));
    }

    /**
     * The first place whose township or title equals the name, ignoring case; null when none does.
     */
    private JsonObject place(String name) {
        for (JsonElement e : places) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "township").equalsIgnoreCase(name) || str(p, "title").equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    // -- comments

    private Answer forum(int articleId) {
        if (articleById(articleId) == null) return notFound();
        // total counts every comment of the article, replies included, while the tree starts from
        // the top-level comments (parent 0).
        List<JsonObject> flat = comments.getOrDefault(articleId, new ArrayList<>());
        return json(obj("config", obj("enabled", true, "total", flat.size()), "elements", commentTree(flat, 0)));
    }

    /** Top-level comments newest first, replies oldest first under their parent. */
    private JsonArray commentTree(List<JsonObject> flat, int parent) {
        // Each level scans the whole flat list for its children and recurses into each, so a
        // comment whose parent id is absent from this article counts in total but shows in no
        // tree. Dates are compared as strings, which orders them while they share DATE's form.
        List<JsonObject> children = new ArrayList<>();
        for (JsonObject c : flat) if (c.get("parent").getAsInt() == parent) children.add(c);
        Comparator<JsonObject> byDate = Comparator.comparing((JsonObject c) -> str(c, "date"));
        children.sort(parent == 0 ? byDate.reversed() : byDate);
        JsonArray tree = new JsonArray();
        for (JsonObject c : children) {
            JsonObject comment = obj("type", "comment", "id", c.get("id").getAsInt(), "parent", parent, "date", str(c, "date"),
                    "author", obj("author", str(c, "author")), "content", str(c, "content"),
                    "meta", obj("rating", obj("p", c.get("p").getAsInt(), "n", c.get("n").getAsInt()), "comment_deleted", 0));
            JsonArray replies = commentTree(flat, c.get("id").getAsInt());
            if (replies.size() > 0) comment.add("elements", replies);
            tree.add(comment);
        }
        return tree;
    }

    private Answer storeComment(Request r) {
        // A missing or non-numeric comment_post_ID reads as -1 and so as an unknown article; the
        // parent defaults to 0 (top level) and is stored as given.
        int articleId = intParam(r, "comment_post_ID", -1);
        int parent = intParam(r, "comment_parent", 0);
        String text = r.param("comment", "").trim();
        // An empty comment reports "empty_comment" even when the article is unknown as well.
        if (articleById(articleId) == null || text.isEmpty()) {
            return json(obj("error", 1, "errors", arr(obj("message", text.isEmpty() ? "empty_comment" : "unknown_post"))));
        }
        // A logged-in user is found from any request parameter holding a known token; without one,
        // posting depends on the config's anonymousCommentAllowed flag.
        JsonObject user = sessionUser(r);
        if (user == null && !appConfig.getAsJsonObject("config").getAsJsonObject("comments").get("anonymousCommentAllowed").getAsBoolean()) {
            return json(obj("error", 1, "errors", arr(obj("message", "login_required"))));
        }
        // Logged-in comments carry the account name; others take the_comment_author, or "Gast"
        // when that is blank.
        String author = user != null ? str(user, "name") : r.param("the_comment_author", "").trim();
        if (author.isEmpty()) author = "Gast";
        List<JsonObject> list = comments.computeIfAbsent(articleId, k -> new ArrayList<>());
        // The same author posting the same text again on the same article is refused, whatever the
        // parent.
        for (JsonObject c : list) {
            if (str(c, "author").equals(author) && str(c, "content").equals(text)) {
                return json(obj("error", 1, "error_txt", "comment_duplicate_trigger"));
            }
        }
        int id = nextCommentId++;
        list.add(obj("id", id, "parent", parent, "date", LocalDateTime.now().format(DATE), "author", author, "content", text, "p", 0, "n", 0));
        return json(obj("error", 0, "comment_id", id, "comment_parent", parent, "comment_status", "1"));
    }

    /**
     * The error is -2 for an unknown comment and -1 when this username already rated the comment
     * in either direction; on 0, "down" adds to n and any other type to p. A missing username
     * counts as the empty name, so all raters without one share a single rating.
     */
    private Answer rateComment(Request r) {
        JsonObject comment = commentById(intParam(r, "comment_id", -1));
        if (comment == null) return json(obj("error", -2));
        if (!ratings.add(comment.get("id") + "|" + r.param("username", ""))) return json(obj("error", -1));
        String field = "down".equals(r.param("type")) ? "n" : "p";
        comment.addProperty(field, comment.get(field).getAsInt() + 1);
        return json(obj("error", 0));
    }

    /**
     * Reports are kept once per comment, username and e-mail; they only block repeats and change
     * nothing else in the answers.
     */
    private Answer reportComment(Request r) {
        JsonObject comment = commentById(intParam(r, "comment_id", -1));
        if (comment == null) return json(obj("error", -2));
        if (!reports.add(comment.get("id") + "|" + r.param("username", "") + "|" + r.param("email", ""))) return json(obj("error", -1));
        return json(obj("error", 0));
    }

    private int commentCount(int articleId) {
        return comments.getOrDefault(articleId, List.of()).size();
    }

    /**
     * Linear search over the comments of all articles; the first comment with the id wins.
     */
    private JsonObject commentById(int id) {
        for (List<JsonObject> list : comments.values()) {
            for (JsonObject c : list) if (c.get("id").getAsInt() == id) return c;
        }
        return null;
    }

    // -- account

    private JsonObject findUser(String login) {
        // Matches name or e-mail, ignoring case; an empty login never matches.
        for (JsonObject u : users) {
            if (!login.isEmpty() && (str(u, "name").equalsIgnoreCase(login) || str(u, "email").equalsIgnoreCase(login))) return u;
        }
        return null;
    }

    /** The logged-in user named by any token the request carries (auth or refresh token). */
    private JsonObject sessionUser(Request r) {
        // Every parameter value is checked, so a token may arrive under any parameter name; the
        // first value that is a known token wins.
        for (String value : r.params.values()) {
            if (authTokens.containsKey(value)) return authTokens.get(value);
            if (refreshTokens.containsKey(value)) return refreshTokens.get(value);
        }
        return null;
    }

    /**
     * Each call makes a new pair, and earlier tokens of the same user stay valid.
     */
    private JsonObject session(JsonObject user) {
        String auth = "auth-" + UUID.randomUUID();
        String refresh = "refresh-" + UUID.randomUUID();
        authTokens.put(auth, user);
        refreshTokens.put(refresh, user);
        return obj("authToken", auth, "refreshToken", refresh);
    }

    /**
     * The JWT fields are the plain tokens with "jwt." in front, and authToken and refreshToken are
     * also copied to the top level beside "user".
     */
    private JsonObject userData(JsonObject user, JsonObject session) {
        JsonObject data = obj("user", obj("id", str(user, "id"), "name", str(user, "name"), "email", str(user, "email"),
                "jwtAuthToken", "jwt." + session.get("authToken").getAsString(), "jwtRefreshToken", "jwt." + session.get("refreshToken").getAsString()));
        for (String k : session.keySet()) data.add(k, session.get(k));
        return data;
    }

    /**
     * The checks run in this order and the first failing one names the error: an unknown user with
     * an empty password gets "invalid_username", not "empty_password".
     */
    private Answer login(Request r) {
        String login = r.param("log", "").trim();
        String password = r.param("pwd", "");
        if (login.isEmpty()) return errors("empty_username");
        JsonObject user = findUser(login);
        if (user == null) return errors("invalid_username");
        if (password.isEmpty()) return errors("empty_password");
        if (!str(user, "password").equals(password)) return errors("incorrect_password");
        if (!bool(user, "validated")) return errors("ERROR: This user has not been validated yet. Please check your e-mails.");
        return json(obj("data", obj("login", userData(user, session(user)))));
    }

    /**
     * The "authToken" parameter is looked up among refresh tokens; success issues a new pair, and
     * the old refresh token keeps working.
     */
    private Answer autologin(Request r) {
        JsonObject user = refreshTokens.get(r.param("authToken", ""));
        if (user == null) return errors("Deine Anmeldung ist abgelaufen. Bitte melde dich neu an.");
        return json(obj("data", obj("viewer", session(user))));
    }

    private Answer register(Request r) {
        String email = r.param("email", "").trim();
        String login = r.param("log", "").trim();
        String password = r.param("pwd", "");
        if (login.isEmpty()) return errors("empty_username");
        // The e-mail needs a single @ with a dot after it and no spaces. Both the name and the
        // e-mail are then checked against all users' names and e-mails, since findUser matches
        // either.
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return errors("Bitte gib eine gültige E-Mail-Adresse an.");
        if (password.length() < 6) return errors("Das Passwort muss mindestens 6 Zeichen lang sein.");
        if (findUser(login) != null) return errors("Fehler: Dieser Benutzername ist bereits registriert. Bitte wähle einen anderen.");
        if (findUser(email) != null) return errors("Fehler: Diese E-Mail-Adresse ist bereits registriert. Melde dich an oder setze dein Passwort zurück.");
        // New users start unvalidated, so login refuses them until verify runs; newsletter is true
        // when the terms parameter contains "newsletter".
        JsonObject user = obj("id", String.valueOf(nextUserId++), "name", login, "email", email, "password", password,
                "validated", false, "newsletter", r.param("terms", "").contains("newsletter"));
        users.add(user);
        String token = "validate-" + UUID.randomUUID();
        validationTokens.put(token, user);
        // The validation token is printed only when the newsserver.log property is set; verify
        // takes it as the token parameter.
        log("validation token for " + login + ": " + token);
        return json(obj("data", obj("registerUser", obj("user", obj("id", str(user, "id"), "name", login, "email", email)))));
    }

    private Answer verify(Request r) {
        // remove makes the token single-use; validating also logs the user in with a new session.
        JsonObject user = validationTokens.remove(r.param("token", ""));
        if (user == null) return errors("invalid_token");
        user.addProperty("validated", true);
        return json(obj("data", obj("verifyUser", userData(user, session(user)))));
    }

    private Answer passwordForgotten(Request r) {
        JsonObject user = findUser(r.param("username", "").trim());
        if (user == null) return errors("invalid_username");
        String token = "reset-" + UUID.randomUUID();
        resetTokens.put(token, user);
        log("password reset token for " + str(user, "name") + ": " + token);
        return json(obj("data", obj("passwordForgotten", obj("success", true))));
    }

    /** Reset with the token from the e-mail. */
    private Answer passwordChange(Request r) {
        // The token is removed before the password length is checked, so a refused short password
        // uses it up and a new reset is needed.
        JsonObject user = resetTokens.remove(r.param("token", ""));
        if (user == null) return ssoError("Der Link zum Zurücksetzen ist ungültig oder abgelaufen.");
        String password = r.param("pwd", "");
        if (password.length() < 6) return ssoError("Das Passwort muss mindestens 6 Zeichen lang sein.");
        user.addProperty("password", password);
        return json(obj("response", obj("additional_data", obj("sso", obj("user_success_text", "Dein Passwort wurde geändert.")))));
    }

    // -- push

    private Answer push(Request r, String call) {
        // Without a pushToken, every call answers _status false.
        String token = r.param("pushToken", "");
        if (token.isEmpty()) return json(obj("_status", false));
        JsonObject registration = pushRegistrations.get(token);
        switch (call) {
            case "register":
                // register creates the entry on first use and records userName when given;
                // registering again keeps the stored states.
                if (registration == null) pushRegistrations.put(token, registration = obj("states", new JsonObject()));
                if (r.param("userName") != null) registration.addProperty("user", r.param("userName"));
                return json(obj("_status", true));
            case "get":
                if (registration == null) return json(obj("_status", false));
                JsonObject states = registration.getAsJsonObject("states");
                return json(states.size() == 0 ? obj("_status", true) : obj("_status", true, "notificationStates", states));
            case "add":
            case "disable":
                // The entry is created before the action is checked, so an unknown action still
                // registers the token. The action must equal the "action" of one of the push
                // entries in the app config; "add" stores true under it and "disable" false.
                if (registration == null) pushRegistrations.put(token, registration = obj("states", new JsonObject()));
                String action = Request.decode(r.param("serviceName", ""));
                boolean known = false;
                for (JsonElement c : appConfig.getAsJsonObject("config").getAsJsonArray("push")) {
                    known |= action.equals(str(c.getAsJsonObject().getAsJsonObject("config"), "action"));
                }
                if (!known) return json(obj("_status", false));
                registration.getAsJsonObject("states").addProperty(action, call.equals("add"));
                return json(obj("_status", true));
            default:
                return notFound();
        }
    }

    // -- reader reporter

    private Answer upload(Request r) {
        String text = r.param("editor", "").trim();
        if (text.isEmpty()) return Answer.text(200, "text/plain; charset=utf-8", GSON.toJson(obj("status", "error", "message", "Bitte gib einen Text ein.")));
        // The id is the 1-based position among uploads; all other parameters are copied onto the
        // record beside text and files.
        JsonObject upload = obj("id", uploads.size() + 1, "text", text, "files", arr(r.files.toArray()));
        for (Map.Entry<String, String> p : r.params.entrySet()) {
            if (!p.getKey().equals("editor")) upload.addProperty(p.getKey(), p.getValue());
        }
        uploads.add(upload);
        log("reader report " + upload);
        return Answer.text(200, "text/plain; charset=utf-8",
                GSON.toJson(obj("status", "ok", "id", uploads.size(), "files", r.files.size())) + "\n");
    }

    // ---------------------------------------------------------------------------------------
    // web pages and images

    private Answer web(Request r, String path) {
        Matcher m;
        // Any image path under /img or /static ending in png, jpg, jpeg or gif gets a generated
        // PNG; the name is the path without the folder and extension, so "/img/icons/rain.png"
        // gives "icons/rain".
        if ((m = Pattern.compile("^/(?:img|static)/(.+)\\.(?:png|jpe?g|gif)$").matcher(path)).matches()) {
            return image(m.group(1), r);
        }
        // Article pages come from a path ending in "-<id>", as permalinks do, or from
        // /native-external-article with the postid parameter; when the pattern failed, m.matches()
        // is false again and postid is used.
        if ((m = Pattern.compile("^/article/.*-(\\d+)/?$").matcher(path)).matches() || path.startsWith("/native-external-article")) {
            JsonObject a = articleById(m.matches() ? Integer.parseInt(m.group(1)) : intParam(r, "postid", -1));
            return a == null ? notFound() : html(articlePage(a));
        }
        if ((m = Pattern.compile("^/r/(\\d+)$").matcher(path)).matches()) {
            // Short links (tweets, ads) redirect to the article page.
            JsonObject a = articleById(Integer.parseInt(m.group(1)));
            // The 302 answer has no type, so answer's link rewriting leaves its Location on the
            // live web host.
            return a == null ? notFound() : Answer.text(302, null, "").header("Location", permalink(a));
        }
        // Gallery pages exist only for known ids; an unknown one falls through the routes below
        // and ends in 404 because its name contains a slash.
        if ((m = Pattern.compile("^/galerie/(\\w+)$").matcher(path)).matches() && galleries.has(m.group(1))) {
            StringBuilder body = new StringBuilder();
            for (JsonElement p : pictures(m.group(1))) {
                body.append("<figure><img src=\"").append(str(p.getAsJsonObject(), "u")).append("\"><figcaption>")
                        .append(esc(str(p.getAsJsonObject(), "copyright"))).append("</figcaption></figure>");
            }
            String title = str(galleries.getAsJsonObject(m.group(1)), "title");
            return html(page(title, "<h1>" + esc(title) + "</h1>" + body));
        }
        if (path.startsWith("/wetter")) {
            // /wetter and anything below it show the weather of the township parameter, which
            // defaults to the configured weatherPlace.
            return weatherPage(r.param("township", str(appConfig.getAsJsonObject("config"), "weatherPlace")));
        }
        // Without q the home page lists all articles; with q, only those whose title or excerpt
        // contains it, ignoring case.
        if (path.equals("/") || path.isEmpty() || path.equals("/suche")) {
            String q = r.param("q");
            StringBuilder body = new StringBuilder(q == null ? "<h1>NEWSPORTAL</h1>" : "<h1>Suche</h1><p>Suche nach „" + esc(q) + "“:</p>");
            for (JsonObject a : articles) {
                if (q == null || (str(a, "title") + " " + str(a, "excerpt")).toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) {
                    body.append(teaserHtml(a));
                }
            }
            return html(page(q == null ? "NEWSPORTAL" : "Suche", body.toString()));
        }
        // Other single names are simple pages: known ones get their German title, others the name
        // with a capital first letter, and names with a further slash or a dot give 404. Each
        // lists the three newest articles, so at least three must exist.
        String name = path.replaceAll("^/|/$", "");
        if (name.contains("/") || name.contains(".")) return notFound();
        Map<String, String> titles = Map.of("impressum", "Impressum", "agb", "Allgemeine Geschäftsbedingungen",
                "datenschutzerklaerung", "Datenschutzerklärung", "einstellungen", "Mein Profil und Einstellungen",
                "abo", "Abo", "videos", "Videos", "partner", "Unser Partner");
        String title = titles.getOrDefault(name, Character.toUpperCase(name.charAt(0)) + name.substring(1));
        StringBuilder body = new StringBuilder("<h1>" + esc(title) + "</h1><p>Diese Seite gehört zur NEWSPORTAL-Testumgebung.</p><h2>Neueste Artikel</h2>");
        for (int k = 0; k < 3; k++) body.append(teaserHtml(articles.get(k)));
        return html(page(title, body.toString()));
    }

    private String articlePage(JsonObject a) {
        // Web page views count in the same views map as API article requests.
        views.merge(id(a), 1, Integer::sum);
        // The article content is inserted as HTML without esc, while every other text field is
        // escaped.
        String body = "<p class=\"kicker\">" + esc(str(a, "gimmick")) + "</p><h1>" + esc(str(a, "title")) + "</h1>"
                + "<p class=\"meta\">" + esc(str(a, "date")) + " · " + esc(str(a, "author")) + " · " + commentCount(id(a)) + " Kommentare</p>"
                + "<figure><img src=\"/img/" + id(a) + ".png\" alt=\"\"><figcaption>" + esc(str(a, "imageTitle")) + " (" + esc(str(a, "copyright"))
                + ")</figcaption></figure><p class=\"lead\">" + esc(str(a, "excerpt")) + "</p>" + str(a, "content");
        // The portal page ends with the article's tags and the other articles of its category.
        List<String> tags = new ArrayList<>();
        for (JsonElement tag : a.getAsJsonArray("tags")) tags.add(esc(tag.getAsString()));
        StringBuilder more = new StringBuilder("<p class=\"meta\">Schlagworte: " + String.join(", ", tags) + "</p><h2>Mehr zum Thema</h2>");
        // Other articles of the same category, newest first; the identity test leaves out the
        // article itself.
        for (JsonObject other : articles) if (other != a && str(other, "category").equals(str(a, "category"))) more.append(teaserHtml(other));
        return page(str(a, "title"), body + more);
    }

    private Answer weatherPage(String township) {
        JsonObject p = place(township == null ? "" : township);
        if (p == null) return notFound();
        StringBuilder body = new StringBuilder("<h1>Wetter " + esc(str(p, "title")) + "</h1><table>");
        // There are three day labels, so forecasts must have at most three entries.
        String[] days = {"Heute", "Morgen", "Übermorgen"};
        JsonArray forecast = p.getAsJsonArray("forecast");
        for (int d = 0; d < forecast.size(); d++) {
            JsonObject f = forecast.get(d).getAsJsonObject();
            body.append("<tr><td>").append(days[d]).append("</td><td>").append(esc(str(f, "temperature"))).append(" °C</td><td>")
                    .append(esc(str(f, "showText"))).append("</td></tr>");
        }
        body.append("</table>");
        // Warnings of the place's region are shown only when their AREADESC equals the place
        // title.
        for (JsonElement w : warnings(str(p, "region"))) {
            JsonObject warning = w.getAsJsonObject();
            if (str(warning, "AREADESC").equals(str(p, "title"))) {
                body.append("<p class=\"warning\">").append(esc(str(warning, "HEADLINE"))).append(": ").append(esc(str(warning, "DESCRIPTION"))).append("</p>");
            }
        }
        return html(page("Wetter " + str(p, "title"), body.toString()));
    }

    private String teaserHtml(JsonObject a) {
        return "<p><a href=\"" + permalink(a) + "\">" + esc(str(a, "title")) + "</a><br>" + esc(str(a, "excerpt")) + "</p>";
    }

    /**
     * Wraps a body in the shared page frame; only the title is escaped here, and the body is
     * inserted as given.
     */
    private static String page(String title, String body) {
        return "<!DOCTYPE html><html lang=\"de\"><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:0;color:#222}header{background:#4B1E5A;color:#fff;padding:12px}"
                + "header a{color:#fff;text-decoration:none;font-weight:bold}main{padding:12px}img{max-width:100%}.kicker{color:#4B1E5A;font-weight:bold}"
                + ".meta,figcaption{color:#666;font-size:small}.warning{background:#FCE4B6;padding:8px}</style></head><body>"
                + "<header><a href=\"/\">NEWSPORTAL</a></header><main>" + body + "</main></body></html>";
    }

    /** A solid placeholder image in a colour picked by its name, with a lighter diagonal band. */
    private Answer image(String name, Request r) {
        // Default 640x360; icons are 96 square, logos 300x80 and portraits 360x640. The w and h
        // parameters override these and are held between 1 and 1600.
        int w = 640, h = 360;
        if (name.startsWith("icons/")) w = h = 96;
        else if (name.startsWith("logo")) { w = 300; h = 80; }
        else if (name.endsWith("-portrait")) { w = 360; h = 640; }
        w = Math.max(1, Math.min(1600, intParam(r, "w", w)));
        h = Math.max(1, Math.min(1600, intParam(r, "h", h)));
        int[] palette = {0x4B1E5A, 0x1E5A8C, 0x2E7D32, 0xC8102E, 0xEF6C00, 0x00838F, 0x6D4C41, 0x3949AB};
        // The colour is one of eight, picked by the name's hash; floorMod keeps negative hashes
        // within 0 to 7, and "-hd" is dropped first so an HD copy matches its normal image.
        int rgb = palette[Math.floorMod(name.replaceFirst("-hd$", "").hashCode(), palette.length)];
        return new Answer(200, "image/png", png(w, h, rgb));
    }

    static byte[] png(int w, int h, int rgb) {
        // Unfiltered RGB scanlines: each row is a filter byte 0 followed by three bytes per pixel,
        // so h * (1 + 3w) bytes in total.
        byte[] raw = new byte[h * (1 + 3 * w)];
        int i = 0;
        for (int y = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                // Pixels near the diagonal from top left to bottom right are lightened: at 640x360
                // the limit is 28800, so in row 0 the band covers x below 80.
                boolean band = Math.abs(x * h - y * w) < w * h / 8;
                int c = band ? blend(rgb) : rgb;
                raw[i++] = (byte) (c >> 16);
                raw[i++] = (byte) (c >> 8);
                raw[i++] = (byte) c;
            }
        }
        // Deflater's default output is zlib data, the form IDAT needs; it is drained in 8 KiB
        // steps until finished.
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) idat.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The PNG signature, then IHDR: big-endian width and height, bit depth 8, colour type 2
        // (RGB), and compression, filter and interlace 0.
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /**
     * Halfway towards white per channel: 0 becomes 127 and 255 stays 255.
     */
    private static int blend(int rgb) {
        int r = ((rgb >> 16) & 0xFF), g = ((rgb >> 8) & 0xFF), b = (rgb & 0xFF);
        return ((r + 255) / 2 << 16) | ((g + 255) / 2 << 8) | (b + 255) / 2;
    }

    /**
     * Writes a PNG chunk: the big-endian data length, the type, the data, then a CRC-32 over type
     * and data only.
     */
    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long v = crc.getValue();
        out.writeBytes(new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v});
    }

    // ---------------------------------------------------------------------------------------
    // the charts host: the charts, their covers and the songs' previews (silence)

    private Answer radio(Request r, String path) {
        // name is the last path segment without its extension: "/cover/song-7.png" gives "song-7".
        String name = path.replaceAll("^.*/|\\.\\w+$", "");
        if (path.startsWith("/stream/")) {
            // Every stream answers with the same ten seconds of silence, whatever song is asked
            // for.
            return new Answer(200, "audio/wav", silence(10));
        }
        if (path.startsWith("/cover/")) {
            return image(name, r);
        }
        JsonArray songs = radio.getAsJsonArray("songs");
        if (path.contains("chart")) {
            JsonObject charts = radio.getAsJsonObject("charts");
            JsonArray list = new JsonArray();
            int rank = 1;
            // Ranks follow the order of the entries, starting at 1. An entry with lastRank 0 is
            // new; otherwise rankChange is lastRank minus rank, so a move from 5 to 2 gives +3.
            // Each entry's id must name a song.
            for (JsonElement e : charts.getAsJsonArray("entries")) {
                JsonObject entry = e.getAsJsonObject();
                JsonObject s = null;
                for (JsonElement song : songs) if (song.getAsJsonObject().get("id").equals(entry.get("id"))) s = song.getAsJsonObject();
                int lastRank = entry.get("lastRank").getAsInt();
                // Cover and preview links are built on the request's host, so they point back at
                // whichever host was asked.
                list.add(obj("id", s.get("id").getAsInt(), "rank", rank, "title", str(s, "title"), "artist", str(s, "artist"),
                        "isNew", lastRank == 0, "lastRank", lastRank, "rankChange", lastRank == 0 ? 0 : lastRank - rank,
                        "weeks", entry.get("weeks").getAsInt(), "cover", "https://" + r.host + "/cover/song-" + s.get("id").getAsInt() + ".png",
                        "preview", "https://" + r.host + "/stream/song-" + s.get("id").getAsInt() + ".wav"));
                rank++;
            }
            return json(obj("title", str(charts, "title"), "description", str(charts, "description"),
                    "image", "https://" + r.host + "/cover/charts.png", "songs", list));
        }
        return notFound();
    }

    /** A silent 8 kHz 8-bit mono WAV of the given length. */
    private static byte[] silence(int seconds) {
        // 8000 one-byte samples per second, so ten seconds are 80000 bytes; the RIFF size counts
        // the 36 header bytes after it plus the data.
        int n = 8000 * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(out, 36 + n, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(out, 16, 4);
        // PCM format 1, one channel, 8000 samples per second, a byte rate of 8000 (one byte per
        // frame), block align 1 and 8 bits per sample.
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, 8000, 4);
        le(out, 8000, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(out, n, 4);
        // 8-bit PCM samples are unsigned and 128 is the midpoint, so these bytes are silence.
        for (int i = 0; i < n; i++) out.write(128);
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int v, int bytes) {
        // Little-endian; write keeps only the low eight bits of each shifted value.
        for (int i = 0; i < bytes; i++) out.write(v >> (8 * i));
    }

    // ---------------------------------------------------------------------------------------
    // helpers

    private JsonObject articleById(int id) {
        for (JsonObject a : articles) if (id(a) == id) return a;
        return null;
    }

    private String categoryTitle(JsonObject a) {
        JsonObject categories = pages.getAsJsonObject("categories");
        // The category's title from the categories map, or the category value itself when the map
        // has no entry for it.
        return categories.has(str(a, "category")) ? str(categories, str(a, "category")) : str(a, "category");
    }

    private static String permalink(JsonObject a) {
        // Gives "<WEB>/article/<slug>-<id>"; web's article route reads the id back from the
        // trailing digits.
        return WEB + "/article/" + str(a, "slug") + "-" + id(a);
    }

    private static int id(JsonObject a) {
        return a.get("id").getAsInt();
    }

    private static String str(JsonObject o, String key) {
        // A missing key, a null object and a JSON null all give "", so callers can concatenate and
        // compare without null checks; numbers come back as text.
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static int intParam(Request r, String name, int fallback) {
        try {
            // A missing, blank or non-numeric parameter gives the fallback.
            return Integer.parseInt(r.param(name, "").trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String norm(String s) {
        // Lower-cases, drops one trailing .json, .php or .html, then removes every character other
        // than a-z and 0-9: "Weather-Warnings.json" gives "weatherwarnings".
        return s.toLowerCase(Locale.ROOT).replaceFirst("\\.(json|php|html)$", "").replaceAll("[^a-z0-9]", "");
    }

    static String slug(String s) {
        // Umlauts and ß are spelled out first; NFD then splits other accented letters, so their
        // marks fall into the runs replaced by "-". "Straßenbau & Verkehr" gives
        // "strassenbau-verkehr" and "Café" gives "cafe".
        return java.text.Normalizer.normalize(s.toLowerCase(Locale.ROOT).replace("ä", "ae").replace("ö", "oe")
                .replace("ü", "ue").replace("ß", "ss"), java.text.Normalizer.Form.NFD).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    private static String esc(String s) {
        // & is replaced first, so the entities made by the later replacements are not escaped
        // again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void log(String message) {
        // Prints only when the newsserver.log system property is set, to any value.
        if (System.getProperty("newsserver.log") != null) System.out.println("newsserver: " + message);
    }

    /** A JSON object from key, value pairs (strings, numbers, booleans or JSON). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        // Arguments alternate key and value; keys must be strings, and an odd count fails with
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], element(kv[i + 1]));
        return o;
    }

    static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object item : items) a.add(element(item));
        return a;
    }

    private static JsonElement element(Object v) {
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        // Anything else, null included, goes through Gson; null becomes JSON null.
        return GSON.toJsonTree(v);
    }

    private static Answer json(JsonElement body) {
        return Answer.text(200, JSON, GSON.toJson(body));
    }

    private static Answer html(String body) {
        return Answer.text(200, HTML, body);
    }

    /** The error shape ApiCommunicator.getError reads. */
    private static Answer errors(String message) {
        return json(obj("errors", arr(obj("message", message))));
    }

    /**
     * The error shape of password change, with the message under
     * response.additional_data.sso.user_error_text.
     */
    private static Answer ssoError(String message) {
        return json(obj("response", obj("additional_data", obj("sso", obj("user_error_text", message)))));
    }

    private static Answer notFound() {
        // A 404 with the same errors shape as errors(), so callers read the message the same way.
        return Answer.text(404, JSON, GSON.toJson(obj("errors", arr(obj("message", "not found")))));
    }
}
