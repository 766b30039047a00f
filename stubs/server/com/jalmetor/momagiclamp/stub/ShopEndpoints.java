/*
 * Stand-in for the app's backend: the shop, activity, order, address, consult, favourite, part-time, tour and
 * resume endpoints. Each answer is computed from the store of Backend (collections "products", "activities",
 * "orders", "addresses", "favourites", "comments", "consultations", "parttimes", "signups", "tours", ...) and
 * from what the request sends; rows of the "my" lists belong to the uid sent.
 */
package com.jalmetor.momagiclamp.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

class ShopEndpoints {
    private static final int PAGE_SIZE = 10;
    private static final String[] UNITS = {"元/小时", "元/天", "元/月"};
    private final Backend b;

    private ShopEndpoints(Backend b) {
        this.b = b;
    }

    static void register(Backend b) {
        ShopEndpoints s = new ShopEndpoints(b);
        // 商品
        b.on("product_list", s::productList);
        b.on("limited_product", s::limitedProduct);
        b.on("getproductinfo", r -> s.product(r.get("product_id")) == null ? Backend.fail("商品不存在")
                : Backend.ok("", s.detail(s.product(r.get("product_id")), r.get("uid"))));
        b.on("product_buyers", s::buyers);
        b.on("product_comment", r -> Backend.ok("", page(s.reviews(c -> r.get("product_id").isEmpty()
                || s.str(c, "product_id").equals(r.get("product_id"))), r)));
        b.on("my_comment", s.login(r -> Backend.ok("",
                page(s.reviews(c -> s.str(c, "uid").equals(r.get("uid"))), r))));
        b.on("product_collection", s.login(s::collect));
        b.on("my_collection", s.login(s::myCollection));
        // 活动
        b.on("chosen_home", r -> Backend.ok("", page(s.activities(r.get("uid")), r)));
        b.on("chosen_home_praise", s.login(s::praiseActivity));
        b.on("chosen_product_list", s::activityGoods);
        b.on("chosen_product_search", s::search);
        b.on("chosen_product_details", s::activityGoodsDetail);
        b.on("share_notify_url", s::shareNotify);
        b.on("chosen_product_comment", s::comments);
        b.on("chosen_product_comment_sub", s.login(s::publishComment));
        // 咨询
        b.on("product_consultation", s.login(s::consult));
        b.on("consultation_message", s.login(s::consultMessages));
        b.on("my_consultation", s.login(r -> s.myConsults(r, "1", "product_id")));
        b.on("my_parttime_consultation", s.login(r -> s.myConsults(r, "3", "parttime_id")));
        b.on("get_product_consultation", s::productConsults);
        // 地址
        b.on("my_address", s.login(r -> Backend.ok("",
                s.array(s.rows("addresses", a -> s.mine(a, r)),
                a -> s.copy(a, "id", "name", "phone", "address", "is_select")))));
        b.on("my_address_select", s.login(s::selectAddress));
        b.on("my_address_delete", s.login(s::deleteAddress));
        b.on("my_address_save", s.login(s::saveAddress));
        // 订单
        b.on("my_order", s.login(s::myOrders));
        b.on("order_info", s.login(s::orderInfo));
        b.on("order_comment", s.login(s::orderComment));
        b.on("pay_info", s.login(s::payInfo));
        b.on("place_order", s.login(s::placeOrder));
        // 兼职
        b.on("parttime_home", s::partHome);
        b.on("parttime_list", s::partList);
        b.on("get_work_area", r -> Backend.ok("",
                s.array(s.rows("work_areas", a -> true), a -> s.copy(a, "id", "name"))));
        b.on("parttime_signup", s.login(s::signup));
        b.on("parttime_info", s::partInfo);
        b.on("my_parttime", s.login(s::myParttime));
        b.on("custom_parttime", s.login(s::customParttime));
        b.on("set_custom_parttime", s.login(r -> s.saveWish(r, "types", r.get("tags"))));
        b.on("my_parttime_edit", s.login(s::adviceTags));
        b.on("my_parttime_edit_sub", s.login(r -> s.saveWish(r, "tags", r.get("tag_ids"))));
        // 旅游
        b.on("tourism_list", r -> Backend.ok("", s.array(s.rows("tours", t -> true), t -> s.tourRow(t, r.get("uid")))));
        b.on("tourism_details", s::tourDetail);
        // 简历
        b.on("my_work_experience",
                s.login(r -> Backend.ok("", s.array(s.rows("work_experiences", w -> s.mine(w, r)), s::workRow))));
        b.on("my_work_experience_submit", s.login(s::saveWork));
        b.on("my_work_experience_delete", s.login(s::deleteWork));
    }

    // ---------------- 工具 ----------------

    String str(JsonObject o, String key) {
        return AccountEndpoints.s(o, key);
    }

    int num(JsonObject o, String key) {
        return (int) AccountEndpoints.d(o, key);
    }

    /** A row of string values from name/value pairs. */
    JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    /** The named keys of a stored row. */
    JsonObject copy(JsonObject row, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.addProperty(k, str(row, k));
        }
        return o;
    }

    static List<JsonObject> rows(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        a.forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    List<JsonObject> rows(String table, Predicate<JsonObject> keep) {
        List<JsonObject> list = rows(b.table(table));
        list.removeIf(keep.negate());
        return list;
    }

    /** The first row of a collection that is kept, or null. */
    JsonObject first(String table, Predicate<JsonObject> keep) {
        List<JsonObject> list = rows(table, keep);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The rows of a collection that are kept, newest first by their date key. */
    List<JsonObject> newest(String table, String dateKey, Predicate<JsonObject> keep) {
        List<JsonObject> list = rows(table, keep);
        list.sort(Comparator.comparing((JsonObject row) -> str(row, dateKey)).reversed());
        return list;
    }

    JsonArray array(List<JsonObject> rows, Function<JsonObject, JsonObject> map) {
        JsonArray a = new JsonArray();
        rows.forEach(row -> a.add(map.apply(row)));
        return a;
    }

    /** The rows of the page asked for (pages count from 1, 10 rows each). */
    static JsonArray page(JsonArray all, Backend.Request r) {
        int page = r.get("page").isEmpty() ? 1 : Math.max(1, Integer.parseInt(r.get("page")));
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            a.add(all.get(i));
        }
        return a;
    }

    boolean mine(JsonObject row, Backend.Request r) {
        return str(row, "uid").equals(r.get("uid"));
    }

    /** The row of a collection with the id, when it is the user's; else null. */
    JsonObject own(String table, String id, Backend.Request r) {
        JsonObject row = b.find(table, "id", id);
        return row != null && mine(row, r) ? row : null;
    }

    /** The endpoint, answered only for a user who is logged in. */
    Backend.Endpoint login(Backend.Endpoint endpoint) {
        return AccountEndpoints.loggedIn(b, (r, user) -> endpoint.answer(r));
    }

    JsonArray urls(JsonArray pics, boolean wrapped) {
        JsonArray a = new JsonArray();
        for (JsonElement e : pics) {
            if (wrapped) {
                a.add(obj("url", b.pic(e.getAsString())));
            } else {
                a.add(b.pic(e.getAsString()));
            }
        }
        return a;
    }

    /** A text shown in a web view, as a data: URL. */
    String web(String text) {
        return "data:text/html;charset=utf-8," + URLEncoder.encode("<p>" + text + "</p>",
                StandardCharsets.UTF_8).replace("+", "%20");
    }

    String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** Seconds until the current limited-offer round ends (rounds change at midnight); also for the home page. */
    static long countdown() {
        return Duration.between(LocalDateTime.now(), LocalDate.now().plusDays(1).atStartOfDay()).getSeconds();
    }

    String userName(String uid) {
        String name = str(b.find("users", "uid", uid), "name");
        return name.isEmpty() ? "用户" + uid : name;
    }

    String userHead(String uid) {
        return b.pic(str(b.find("users", "uid", uid), "head_image"));
    }

    JsonObject product(String id) {
        return b.find("products", "id", id);
    }

    /** The favourite of the user for a goods (1), tour (2) or part-time job (3), or null. */
    JsonObject favourite(String uid, String type, String target) {
        return first("favourites",
                x -> str(x, "uid").equals(uid) && str(x, "type").equals(type) && str(x, "target").equals(target));
    }

    /** How many users keep the goods/tour/job as a favourite. */
    int favourites(String type, String target) {
        return rows("favourites", f -> str(f, "type").equals(type) && str(f, "target").equals(target)).size();
    }

    String faved(String uid, String type, String target, String no) {
        return favourite(uid, type, target) != null ? "1" : no;
    }

    // ---------------- 商品 ----------------

    int stock(JsonObject p) {
        int n = 0;
        for (JsonElement e : p.getAsJsonArray("prices")) {
            n += num(e.getAsJsonObject(), "quantity");
        }
        return n;
    }

    /** The instalment choices; a limited offer ("限时免息") charges no service fee. */
    JsonArray instalments(boolean free) {
        return array(rows("instalments", q -> true),
                q -> obj("qishu", str(q, "qishu"), "huilv", free ? "0" : str(q, "huilv")));
    }

    /** The product's lowest monthly payment: principal over the longest term plus its service fee. */
    String monthly(JsonObject product) {
        double p = Double.parseDouble(str(product, "price"));
        long best = (long) Math.ceil(p);
        for (JsonObject e : rows(instalments(str(product, "limited").equals("1")))) {
            double q = Double.parseDouble(str(e, "qishu"));
            double h = Double.parseDouble(str(e, "huilv"));
            best = Math.min(best, (long) (Math.ceil(p / q) + Math.ceil(p / q * h)));
        }
        return String.valueOf(best);
    }

    /** A product's 月供, for the home page. */
    static String monthPayment(Backend b, JsonObject p) {
        return new ShopEndpoints(b).monthly(p);
    }

    Object productList(Backend.Request r) {
        List<JsonObject> list = rows("products",
                p -> (r.get("type").isEmpty() || str(p, "category").equals(r.get("type")))
                && (str(p, "name").contains(r.get("keyword")) || str(p, "subtitle").contains(r.get("keyword"))));
        if (r.get("sort").equals("2")) {
            list.sort(Comparator.comparingInt((JsonObject p) -> num(p, "sales")).reversed());
        } else if (r.get("sort").equals("3")) {
            list.sort(Comparator.comparingDouble(p -> Double.parseDouble(str(p, "price"))));
        }
        return Backend.ok("", page(array(list,
                p -> obj("product_id", str(p, "id"), "product_quantity", String.valueOf(stock(p)),
                "product_image", b.image(p), "product_price", str(p, "price"), "product_name", str(p, "name"),
                "month_payment", monthly(p))), r));
    }

    /** Type 1: the offers of the current round; type 2: those of the next round. */
    Object limitedProduct(Backend.Request r) {
        JsonObject data = obj("countdown", String.valueOf(countdown()));
        data.add("productList", array(rows("products", p -> str(p, "limited").equals(r.get("type"))),
                p -> obj("product_id", str(p, "id"), "name", str(p, "name"), "image", b.image(p),
                        "price", str(p, "price"), "iscollection", favourites("1", str(p, "id")) > 0 ? "1" : "0")));
        return Backend.ok("", data);
    }

    /** The product's detail (getproductinfo; also the base of chosen_product_details). */
    JsonObject detail(JsonObject p, String uid) {
        boolean limit = str(p, "limited").equals("1");
        JsonObject d = obj("ad_img", b.pic(str(p, "ad_img")), "ad_url", str(p, "ad_url"), "goodName", str(p, "name"),
                "goodSubtitle", str(p, "subtitle"), "goodWeb", web(str(p, "intro")),
                "detail_web", web(str(p, "params")), "isLimit", limit ? "1" : "0", "goodPrice", str(p, "price"),
                "goodminPayments", monthly(p), "limitTime", limit ? String.valueOf(countdown()) : "0",
                "isCollection", faved(uid, "1", str(p, "id"), "0"));
        JsonArray types = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("specs")) {
            JsonObject spec = obj("name", str(e.getAsJsonObject(), "name"));
            spec.add("list", array(rows(e.getAsJsonObject().getAsJsonArray("list")),
                    t -> obj("id", str(t, "id"), "name", str(t, "name"), "isclick", "0")));
            types.add(spec);
        }
        d.add("typeList", types);
        d.add("recurringData", instalments(limit));
        d.add("goodPrices", p.getAsJsonArray("prices").deepCopy());
        d.add("goodImages", urls(p.getAsJsonArray("images"), false));
        return d;
    }

    Object buyers(Backend.Request r) {
        List<JsonObject> orders = newest("orders", "date",
                o -> str(o, "kind").equals("1") && str(o, "product_id").equals(r.get("product_id")));
        return Backend.ok("", page(array(orders, o -> {
            String name = userName(str(o, "uid"));
            return obj("student_name", name.charAt(0) + "**", "school_name",
                    AccountEndpoints.schoolName(b, b.find("users", "uid", str(o, "uid"))),
                    "image", userHead(str(o, "uid")), "date", str(o, "date"), "name", str(o, "category_name"));
        }), r));
    }

    /** Reviews (MyPingJiaBean rows), newest first. */
    JsonArray reviews(Predicate<JsonObject> keep) {
        return array(newest("comments", "dateline", keep), c -> {
            JsonObject p = product(str(c, "product_id"));
            JsonObject o = obj("image", b.image(p), "content", str(c, "content"), "dateline", str(c, "dateline"),
                    "name", str(p, "name"), "price", str(c, "price"), "typename", str(c, "typename"),
                    "user_name", userName(str(c, "uid")), "user_image", userHead(str(c, "uid")));
            o.add("content_images", urls(c.getAsJsonArray("images"), false));
            return o;
        });
    }

    /** Adds the favourite, or removes it when it is there (id: the goods/tour/job, or the favourite's own id). */
    Object collect(Backend.Request r) {
        String type = r.get("type").isEmpty() ? "1" : r.get("type");
        JsonObject f = favourite(r.get("uid"), type, r.get("id"));
        if (f == null) {
            f = own("favourites", r.get("id"), r);
        }
        if (f != null) {
            b.table("favourites").remove(f);
            return Backend.ok("取消收藏成功");
        }
        if (b.find(type.equals("1") ? "products" : type.equals("2") ? "tours" : "parttimes", "id",
                r.get("id")) == null) {
            return Backend.fail("收藏的内容不存在");
        }
        b.table("favourites").add(obj("id", b.newId(), "uid", r.get("uid"), "type", type, "target", r.get("id")));
        return Backend.ok("收藏成功");
    }

    Object myCollection(Backend.Request r) {
        String type = r.get("type").isEmpty() ? "1" : r.get("type");
        List<JsonObject> favs = rows("favourites", f -> mine(f, r) && str(f, "type").equals(type));
        return Backend.ok("", page(array(favs, f -> {
            if (type.equals("2")) {
                JsonObject t = tourRow(b.find("tours", "id", str(f, "target")), r.get("uid"));
                t.add("iscollection", t.remove("isollection"));
                return t;
            }
            if (type.equals("3")) {
                JsonObject j = b.find("parttimes", "id", str(f, "target"));
                return obj("part_id", str(j, "id"), "name", str(j, "title"), "unit", unit(j), "price", str(j, "wage"),
                        "company", str(j, "company"), "time", str(j, "start_time") + "-" + str(j, "end_time"),
                        "method", str(j, "method"), "distance", str(j, "distance"), "area", area(j));
            }
            JsonObject p = product(str(f, "target"));
            return obj("id", str(f, "id"), "product_id", str(p, "id"), "product_name", str(p, "name"),
                    "product_image", b.image(p), "product_price", str(p, "price"),
                    "product_quantity", String.valueOf(stock(p)), "month_payment", monthly(p));
        }), r));
    }

    // ---------------- 活动 ----------------

    JsonArray activities(String uid) {
        return array(rows("activities", a -> true), a -> {
            List<JsonObject> praises = rows("activity_praises", x -> str(x, "id").equals(str(a, "id")));
            return obj("id", str(a, "id"), "bg_img", b.pic(str(a, "bg_img")), "times", str(a, "times"),
                    "praise_number", String.valueOf(praises.size()),
                    "is_praise", praises.stream().anyMatch(x -> str(x, "uid").equals(uid)) ? "1" : "2");
        });
    }

    Object praiseActivity(Backend.Request r) {
        if (b.find("activities", "id", r.get("id")) == null) {
            return Backend.fail("活动不存在");
        }
        JsonObject mine = first("activity_praises", x -> mine(x, r) && str(x, "id").equals(r.get("id")));
        if (mine == null) {
            b.table("activity_praises").add(obj("uid", r.get("uid"), "id", r.get("id")));
            return Backend.ok("点赞成功");
        }
        b.table("activity_praises").remove(mine);
        return Backend.ok("取消点赞");
    }

    Object activityGoods(Backend.Request r) {
        JsonObject a = b.find("activities", "id", r.get("id"));
        if (a == null) {
            return Backend.fail("活动不存在");
        }
        JsonArray goods = new JsonArray();
        for (JsonElement id : a.getAsJsonArray("goods")) {
            JsonObject p = product(id.getAsString());
            goods.add(obj("subtitle", str(p, "subtitle"), "title", str(p, "name"), "img", b.image(p),
                    "price", str(p, "price"), "is_praise", faved(r.get("uid"), "1", str(p, "id"), "2"),
                    "original_price", str(p, "original_price"), "product_id", str(p, "id")));
        }
        return Backend.ok("", page(goods, r));
    }

    Object search(Backend.Request r) {
        List<JsonObject> found = rows("products",
                p -> str(p, "name").contains(r.get("keyword")) || str(p, "subtitle").contains(r.get("keyword")));
        return Backend.ok("", page(array(found, p -> obj("product_id", str(p, "id"), "product_name", str(p, "name"),
                "product_subtitle", str(p, "subtitle"), "product_image", b.image(p), "product_price", str(p, "price"),
                "month_payment", monthly(p))), r));
    }

    Object activityGoodsDetail(Backend.Request r) {
        JsonObject p = product(r.get("id"));
        if (p == null) {
            return Backend.fail("商品不存在");
        }
        JsonObject d = detail(p, r.get("uid"));
        String id = str(p, "id");
        d.addProperty("id", id);
        d.addProperty("img", b.image(p));
        d.addProperty("product_name", str(p, "name"));
        d.addProperty("share_number", String.valueOf(num(p, "shares")));
        d.addProperty("product_info", web(str(p, "intro")));
        d.addProperty("product_canshu", web(str(p, "params")));
        d.addProperty("web", web(str(p, "params")));
        d.addProperty("product_introduce_url", web(str(p, "subtitle")));
        d.addProperty("praise_number", String.valueOf(favourites("1", id)));
        d.addProperty("comment_number", String.valueOf(rows("comments", c -> str(c, "product_id").equals(id)).size()));
        d.addProperty("is_praise", faved(r.get("uid"), "1", id, "2"));
        return Backend.ok("", d);
    }

    Object shareNotify(Backend.Request r) {
        JsonObject p = product(r.get("id"));
        if (p == null) {
            return Backend.fail("商品不存在");
        }
        p.addProperty("shares", String.valueOf(num(p, "shares") + 1));
        return Backend.ok("分享成功");
    }

    Object comments(Backend.Request r) {
        List<JsonObject> list = newest("comments", "dateline", c -> str(c, "product_id").equals(r.get("id")));
        return Backend.ok("", page(array(list, c -> {
            JsonObject o = obj("comment_user_head", userHead(str(c, "uid")), "comment_user_content", str(c, "content"),
                    "comment_user_name", userName(str(c, "uid")), "comment_time", str(c, "dateline"));
            o.add("comment_images", urls(c.getAsJsonArray("images"), true));
            return o;
        }), r));
    }

    JsonObject newComment(Backend.Request r, JsonObject p, String orderId, String typename, String price) {
        JsonObject c = obj("id", b.newId(), "uid", r.get("uid"), "product_id", str(p, "id"), "order_id", orderId,
                "content", r.get("content"), "dateline", now("yyyy-MM-dd HH:mm"), "typename", typename, "price", price);
        c.add("images", r.get("images").isEmpty() ? new JsonArray()
                : JsonParser.parseString(r.get("images")).getAsJsonArray());
        b.table("comments").add(c);
        return c;
    }

    Object publishComment(Backend.Request r) {
        JsonObject p = product(r.get("id"));
        if (p == null) {
            return Backend.fail("商品不存在");
        }
        if (r.get("content").isEmpty() && (r.get("images").isEmpty() || r.get("images").equals("[]"))) {
            return Backend.fail("请添加发布内容");
        }
        newComment(r, p, "", "", str(p, "price"));
        return Backend.ok("评价成功");
    }

    // ---------------- 咨询 ----------------

    /** The goods or part-time job a consultation is about. */
    JsonObject consulted(String id) {
        return product(id) != null ? product(id) : b.find("parttimes", "id", id);
    }

    String consultedName(String id) {
        JsonObject o = consulted(id);
        return str(o, "name").isEmpty() ? str(o, "title") : str(o, "name");
    }

    Object consult(Backend.Request r) {
        if (r.get("content").isEmpty()) {
            return Backend.fail("请输入咨询内容！");
        }
        if (consulted(r.get("product_id")) == null) {
            return Backend.fail("咨询的内容不存在");
        }
        b.table("consultations").add(obj("id", b.newId(), "uid", r.get("uid"), "product_id", r.get("product_id"),
                "type", r.get("type").isEmpty() ? "1" : r.get("type"), "content", r.get("content"),
                "time", now("yyyy-MM-dd HH:mm"), "reply", ""));
        return Backend.ok("咨询成功");
    }

    Object consultMessages(Backend.Request r) {
        JsonObject target = consulted(r.get("product_id"));
        String head = target == null ? "" : target.has("images") ? b.image(target) : b.pic(str(target, "logo"));
        JsonArray chat = new JsonArray();
        String id = r.get("product_id");
        for (JsonObject c : rows("consultations", c -> mine(c, r) && str(c, "product_id").equals(id))) {
            chat.add(obj("head", userHead(r.get("uid")), "message", str(c, "content"), "time", str(c, "time"),
                    "isself", "1"));
            if (!str(c, "reply").isEmpty()) {
                chat.add(obj("head", head, "message", str(c, "reply"), "time", str(c, "time"), "isself", "0"));
            }
        }
        return Backend.ok("", chat);
    }

    /** The user's consultations of one kind (1 goods, 3 part-time jobs), newest first. */
    Object myConsults(Backend.Request r, String type, String idKey) {
        List<JsonObject> list = newest("consultations", "time", c -> mine(c, r) && str(c, "type").equals(type));
        return Backend.ok("", page(array(list, c -> obj(idKey, str(c, "product_id"),
                "name", consultedName(str(c, "product_id")), "content", str(c, "content"),
                "time", str(c, "time"))), r));
    }

    Object productConsults(Backend.Request r) {
        List<JsonObject> list = newest("consultations", "time", c -> str(c, "product_id").equals(r.get("product_id"))
                && (r.get("type").isEmpty() || str(c, "type").equals(r.get("type"))));
        return Backend.ok("", page(array(list, c -> obj("user_name", userName(str(c, "uid")),
                "user_head", userHead(str(c, "uid")), "content", str(c, "content"), "reply", str(c, "reply"),
                "datetime", str(c, "time"))), r));
    }

    // ---------------- 地址 ----------------

    Object selectAddress(Backend.Request r) {
        JsonObject a = own("addresses", r.get("id"), r);
        if (a == null) {
            return Backend.fail("地址不存在");
        }
        rows("addresses", x -> mine(x, r)).forEach(x -> x.addProperty("is_select", x == a ? "1" : "0"));
        return Backend.ok("选择默认地址成功");
    }

    Object deleteAddress(Backend.Request r) {
        JsonObject a = own("addresses", r.get("id"), r);
        if (a == null) {
            return Backend.fail("地址不存在");
        }
        b.table("addresses").remove(a);
        List<JsonObject> left = rows("addresses", x -> mine(x, r));
        if (str(a, "is_select").equals("1") && !left.isEmpty()) {
            left.get(0).addProperty("is_select", "1");
        }
        return Backend.ok("删除成功");
    }

    Object saveAddress(Backend.Request r) {
        if (r.get("name").isEmpty() || r.get("phone").isEmpty() || r.get("address").isEmpty()) {
            return Backend.fail("请填写完整的收货信息");
        }
        boolean first = rows("addresses", x -> mine(x, r)).isEmpty();
        b.table("addresses").add(obj("id", b.newId(), "uid", r.get("uid"), "name", r.get("name"),
                "phone", r.get("phone"), "address", r.get("address"), "zip", r.get("zip"),
                "is_select", first ? "1" : "0"));
        return Backend.ok("添加地址成功");
    }

    // ---------------- 订单 ----------------

    /** Type 0 (or none): all orders; otherwise the orders of that status (3 to receive, 4 to review, 5 done). */
    Object myOrders(Backend.Request r) {
        String type = r.get("type");
        List<JsonObject> list = rows("orders",
                o -> mine(o, r) && (type.isEmpty() || type.equals("0") || str(o, "status").equals(type)));
        list.sort(Comparator.comparing((JsonObject o) -> str(o, "date")).thenComparing(o -> Long.parseLong(str(o, "id")))
                .reversed());
        return Backend.ok("", page(array(list, o -> {
            JsonObject row = copy(o, "name", "price", "quantity", "category_name", "total", "status", "date");
            row.addProperty("order_id", str(o, "id"));
            row.addProperty("image", b.pic(str(o, "image")));
            return row;
        }), r));
    }

    Object orderInfo(Backend.Request r) {
        JsonObject o = own("orders", r.get("order_id"), r);
        if (o == null) {
            return Backend.fail("订单不存在");
        }
        JsonObject d = copy(o, "name", "price", "quantity", "category_name", "kuaidi_num", "coupon_info", "total",
                "order_number", "status", "address", "username", "telephone");
        d.addProperty("image", b.pic(str(o, "image")));
        d.addProperty("time", str(o, "date"));
        return Backend.ok("", d);
    }

    Object orderComment(Backend.Request r) {
        JsonObject o = own("orders", r.get("order_id"), r);
        if (o == null) {
            return Backend.fail("订单不存在");
        }
        if (!str(o, "status").equals("4")) {
            return Backend.fail("该订单暂不能评价");
        }
        if (r.get("content").isEmpty()) {
            return Backend.fail("请输入评价内容");
        }
        JsonObject p = product(str(o, "product_id"));
        JsonObject about = p != null ? p : obj("id", str(o, "product_id"));
        newComment(r, about, str(o, "id"), str(o, "category_name"), str(o, "price"));
        o.addProperty("status", "5");
        return Backend.ok("评价成功");
    }

    JsonObject defaultAddress(Backend.Request r) {
        List<JsonObject> list = rows("addresses", a -> mine(a, r));
        list.sort(Comparator.comparing((JsonObject a) -> str(a, "is_select")).reversed());
        return list.isEmpty() ? null : list.get(0);
    }

    /** For the pay screen: the default address (left out when there is none), the usable coupons, the wage balance. */
    Object payInfo(Backend.Request r) {
        JsonObject u = AccountEndpoints.user(b, r);
        JsonObject data = new JsonObject();
        JsonObject a = defaultAddress(r);
        if (a != null) {
            data.add("addressInfo", copy(a, "id", "name", "phone", "address"));
        }
        data.add("coupon", AccountEndpoints.couponList(b, u));
        data.addProperty("wage", AccountEndpoints.money(AccountEndpoints.d(u, "wages")));
        return Backend.ok("", data);
    }

    /**
     * Places an order of one: uid, product_id, buy_style (1 goods, 2 tour), product_model (spec tag ids), pay_type
     * (1 full price, 2 instalments), shoufu (down payment), fenqishu (months), address_id (default address when not
     * sent), coupon_id. What is paid now is the full price (or the down payment) less the coupon: "shifu". The
     * instalments become monthly bills.
     */
    Object placeOrder(Backend.Request r) {
        JsonObject u = AccountEndpoints.user(b, r);
        boolean tour = r.get("buy_style").equals("2");
        JsonObject p = b.find(tour ? "tours" : "products", "id", r.get("product_id"));
        if (p == null) {
            return Backend.fail("商品不存在");
        }
        JsonObject a = r.get("address_id").isEmpty() ? defaultAddress(r)
                : b.find("addresses", "id", r.get("address_id"));
        if (a == null || !mine(a, r)) {
            return Backend.fail("请先添加收货地址");
        }
        boolean instalments = r.get("pay_type").equals("2");
        int months = r.get("fenqishu").isEmpty() ? 0 : Integer.parseInt(r.get("fenqishu"));
        if (instalments && !str(u, "credit_status").equals("3")) {
            return Backend.fail("请先完成信用认证");
        }
        JsonObject coupon = r.get("coupon_id").isEmpty() ? null : b.find("coupons", "coupon_id", r.get("coupon_id"));
        if (!r.get("coupon_id").isEmpty() && (coupon == null || !mine(coupon, r) || !AccountEndpoints.usable(coupon))) {
            return Backend.fail("优惠券不可用");
        }
        String name = str(p, tour ? "title" : "name");
        String price = str(p, tour ? "pay_price" : "price");
        String model = "";
        if (!tour && !r.get("product_model").isEmpty()) {
            JsonObject spec = null;
            for (JsonObject s : rows(p.getAsJsonArray("prices"))) {
                spec = str(s, "type").equals(r.get("product_model")) ? s : spec;
            }
            if (spec == null || num(spec, "quantity") < 1) {
                return Backend.fail("库存不足");
            }
            spec.addProperty("quantity", String.valueOf(num(spec, "quantity") - 1));
            price = str(spec, "price");
            for (JsonObject group : rows(p.getAsJsonArray("specs"))) {
                for (JsonObject tag : rows(group.getAsJsonArray("list"))) {
                    if (listed(r.get("product_model"), str(tag, "id"))) {
                        model += (model.isEmpty() ? "" : " ") + str(tag, "name");
                    }
                }
            }
        }
        double total = Double.parseDouble(price);
        double first = instalments ? (r.get("shoufu").isEmpty() ? 0 : Double.parseDouble(r.get("shoufu"))) : total;
        double paid = Math.max(0, first - (coupon == null ? 0 : Double.parseDouble(str(coupon, "discount"))));
        if (coupon != null) {
            coupon.addProperty("status", "201");
        }
        String id = b.newId();
        String number = "MS" + now("yyyyMMddHHmmss") + id;
        String shifu = AccountEndpoints.money(paid);
        b.table("orders").add(obj("id", id, "order_number", number, "uid", r.get("uid"), "kind", tour ? "2" : "1",
                "product_id", str(p, "id"), "name", name,
                "image", tour ? str(p, "img") : p.getAsJsonArray("images").get(0).getAsString(),
                "price", price, "quantity", "1", "category_name", model,
                "total", shifu, "status", "3", "date", now("yyyy-MM-dd HH:mm"), "kuaidi_num", "",
                "address", str(a, "address"), "username", str(a, "name"), "telephone", str(a, "phone"),
                "coupon_info", coupon == null ? "" : str(coupon, "name") + " -" + str(coupon, "discount") + "元",
                "pay_type", instalments ? "2" : "1", "fenqishu", String.valueOf(months)));
        p.addProperty(tour ? "sold" : "sales", String.valueOf(num(p, tour ? "sold" : "sales") + 1));
        if (instalments && months > 0) {
            double rest = (total - first) / months;
            double rate = 0;
            for (JsonObject q : rows(instalments(!tour && str(p, "limited").equals("1")))) {
                rate = str(q, "qishu").equals(String.valueOf(months)) ? Double.parseDouble(str(q, "huilv")) : rate;
            }
            for (int i = 1; i <= months; i++) {
                b.table("bills").add(obj("id", b.newId(), "uid", r.get("uid"),
                        "product_name", name + " 第" + i + "/" + months + "期",
                        "money_price", AccountEndpoints.money(rest), "poundage", "0.00",
                        "billlixi", AccountEndpoints.money(rest * rate), "status", "0", "kind", "goods",
                        "repayment_date", YearMonth.now().plusMonths(i).atDay(15).toString()));
            }
        }
        return Backend.ok("下单成功", obj("order_number", number, "order_id", id, "shifu", shifu));
    }

    // ---------------- 兼职 ----------------

    String unit(JsonObject job) {
        return UNITS[Math.max(1, Math.min(3, num(job, "unit"))) - 1];
    }

    String area(JsonObject job) {
        return str(b.find("work_areas", "id", str(job, "area")), "name");
    }

    List<JsonObject> signups(String partId) {
        return rows("signups", s -> str(s, "part_id").equals(partId));
    }

    JsonObject signup(String uid, String partId) {
        return first("signups", x -> str(x, "uid").equals(uid) && str(x, "part_id").equals(partId));
    }

    int surplus(JsonObject job) {
        return Math.max(0, num(job, "number") - signups(str(job, "id")).size());
    }

    JsonObject wish(String uid) {
        return b.find("parttime_wishes", "uid", uid);
    }

    boolean listed(String commaIds, String id) {
        return Arrays.asList(commaIds.split(",")).contains(id);
    }

    Object partHome(Backend.Request r) {
        String types = str(wish(r.get("uid")), "types");
        JsonObject data = new JsonObject();
        data.add("user_tags", array(rows("parttime_types", t -> listed(types, str(t, "id"))),
                t -> obj("tag_name", str(t, "name"))));
        data.add("parttime", array(rows("parttime_types", t -> true), t -> {
            int total = 0;
            int surplus = 0;
            for (JsonObject j : rows("parttimes", j -> str(j, "type").equals(str(t, "id")))) {
                total += num(j, "number");
                surplus += surplus(j);
            }
            return obj("name", str(t, "name"), "id", str(t, "id"), "total", String.valueOf(total),
                    "surplus", String.valueOf(surplus), "bg_img", b.pic(str(t, "bg_img")));
        }));
        return Backend.ok("", data);
    }

    /**
     * Jobs of the kind id (我的定制, activity 2: of the kinds the user wished for), filtered by areas (place),
     * weekdays (time) and settling by day 1 or month 2 (type).
     */
    Object partList(Backend.Request r) {
        List<JsonObject> jobs = rows("parttimes", j -> (r.get("id").isEmpty() || str(j, "type").equals(r.get("id")))
                && (!r.get("activity").equals("2") || listed(str(wish(r.get("uid")), "types"), str(j, "type")))
                && (r.get("place").isEmpty() || listed(r.get("place"), str(j, "area")))
                && (r.get("time").isEmpty()
                        || Arrays.stream(str(j, "days").split(",")).anyMatch(d -> listed(r.get("time"), d)))
                && (r.get("type").isEmpty() || str(j, "method").equals(r.get("type"))));
        return Backend.ok("", page(array(jobs, j -> obj("logo", b.pic(str(j, "logo")), "name", str(j, "title"),
                "address", str(j, "address"), "distance", str(j, "distance"), "company", str(j, "company"),
                "unit", unit(j), "time", str(j, "start_date") + "-" + str(j, "end_date"), "price", str(j, "wage"),
                "part_id", str(j, "id"), "method", str(j, "method"),
                "isapply", signup(r.get("uid"), str(j, "id")) != null ? "1" : "0",
                "iscollection", faved(r.get("uid"), "3", str(j, "id"), "0"), "isvip", str(j, "isvip"))), r));
    }

    /** Signs the user up for the job, or takes the sign-up back while it is not worked yet. */
    Object signup(Backend.Request r) {
        JsonObject job = b.find("parttimes", "id", r.get("id"));
        if (job == null) {
            return Backend.fail("兼职不存在");
        }
        JsonObject s = signup(r.get("uid"), r.get("id"));
        if (s != null) {
            if (!str(s, "status").equals("100")) {
                return Backend.fail("该兼职已完成，不能取消");
            }
            b.table("signups").remove(s);
            return Backend.ok("取消成功");
        }
        if (surplus(job) == 0) {
            return Backend.fail("名额已满");
        }
        b.table("signups").add(obj("id", b.newId(), "uid", r.get("uid"), "part_id", r.get("id"),
                "date", now("yyyy-MM-dd"), "status", "100"));
        return Backend.ok("报名成功");
    }

    Object partInfo(Backend.Request r) {
        JsonObject j = b.find("parttimes", "id", r.get("id"));
        if (j == null) {
            return Backend.fail("兼职不存在");
        }
        JsonObject d = copy(j, "title", "wage", "unit", "method", "start_date", "end_date", "start_time", "end_time",
                "address", "number", "content", "tags");
        List<JsonObject> signed = signups(str(j, "id"));
        d.addProperty("surplus", String.valueOf(surplus(j)));
        d.addProperty("company_name", str(j, "company"));
        d.addProperty("count", String.valueOf(signed.size()));
        d.add("students", array(signed.subList(0, Math.min(9, signed.size())),
                s -> obj("head_url", userHead(str(s, "uid")))));
        d.addProperty("iscollection", faved(r.get("uid"), "3", str(j, "id"), "2"));
        d.addProperty("isapply", signup(r.get("uid"), str(j, "id")) != null ? "2" : "0");
        return Backend.ok("", d);
    }

    /** The user's jobs of a tab (100 signed up, 101 paid, 102 not paid yet), grouped by company. */
    Object myParttime(Backend.Request r) {
        List<JsonObject> list = rows("signups", s -> mine(s, r) && str(s, "status").equals(r.get("type")));
        list.sort(Comparator.comparing((JsonObject s) -> str(b.find("parttimes", "id", str(s, "part_id")), "company")));
        JsonArray rows = new JsonArray();
        String company = null;
        for (JsonObject s : list) {
            JsonObject j = b.find("parttimes", "id", str(s, "part_id"));
            rows.add(obj("date", str(j, "start_date") + "-" + str(j, "end_date"),
                    "company_name", str(j, "company").equals(company) ? "" : str(j, "company"),
                    "id", str(j, "id"), "title", str(j, "title"), "area", area(j), "wage", str(j, "wage"),
                    "distance", str(j, "distance"), "unit", unit(j)));
            company = str(j, "company");
        }
        return Backend.ok("", page(rows, r));
    }

    Object customParttime(Backend.Request r) {
        JsonObject data = new JsonObject();
        data.add("parttime_type", array(rows("parttime_types", t -> true),
                t -> obj("id", str(t, "id"), "name", str(t, "name"), "img", b.pic(str(t, "img")))));
        data.addProperty("user_resume", rows("work_experiences", w -> mine(w, r)).isEmpty() ? "0" : "1");
        return Backend.ok("", data);
    }

    Object adviceTags(Backend.Request r) {
        String tags = str(wish(r.get("uid")), "tags");
        return Backend.ok("", array(rows("parttime_tags", t -> true), t -> obj("tag_id", str(t, "id"),
                "tag_name", str(t, "name"), "tag_selected", listed(tags, str(t, "id")) ? "1" : "0")));
    }

    /** Keeps the user's wished job kinds ("types") or suggested job tags ("tags"). */
    Object saveWish(Backend.Request r, String key, String ids) {
        JsonObject w = wish(r.get("uid"));
        if (w == null) {
            w = obj("uid", r.get("uid"), "types", "", "tags", "");
            b.table("parttime_wishes").add(w);
        }
        w.addProperty(key, ids);
        return Backend.ok("保存成功");
    }

    // ---------------- 旅游 ----------------

    JsonObject tourRow(JsonObject t, String uid) {
        return obj("title", str(t, "title"), "subtitle", str(t, "subtitle"), "outtime", str(t, "outtime"),
                "price", str(t, "price"), "hot", str(t, "hot"), "purchasecount", str(t, "sold"),
                "isollection", faved(uid, "2", str(t, "id"), "2"), "img", b.pic(str(t, "img")), "id", str(t, "id"));
    }

    Object tourDetail(Backend.Request r) {
        JsonObject t = b.find("tours", "id", r.get("id"));
        if (t == null) {
            return Backend.fail("线路不存在");
        }
        JsonObject d = copy(t, "title", "subtitle", "date", "tags", "recommendation", "content", "price",
                "pay_price", "tel");
        d.addProperty("isollection", faved(r.get("uid"), "2", str(t, "id"), "2"));
        d.addProperty("img_url", b.pic(str(t, "img")));
        d.addProperty("strategy_url", web(str(t, "recommendation") + str(t, "content")));
        d.add("trip", array(rows(t.getAsJsonArray("trip")), x -> {
            JsonObject o = obj("trip_title", str(x, "trip_title"), "content", str(x, "content"));
            o.add("img_url", urls(x.getAsJsonArray("images"), true));
            return o;
        }));
        d.add("recurringData", instalments(false));
        return Backend.ok("", d);
    }

    // ---------------- 简历 ----------------

    JsonObject workRow(JsonObject w) {
        List<String> pics = new ArrayList<>();
        for (String pic : str(w, "images").split(",")) {
            if (!pic.isEmpty()) {
                pics.add(b.pic(pic));
            }
        }
        return obj("id", str(w, "id"), "content", str(w, "content"), "images", String.join(",", pics));
    }

    Object saveWork(Backend.Request r) {
        if (r.get("content").isEmpty() && r.get("photos").isEmpty()) {
            return Backend.fail("请填写工作经历");
        }
        b.table("work_experiences").add(obj("id", b.newId(), "uid", r.get("uid"), "content", r.get("content"),
                "images", r.get("photos")));
        return Backend.ok("保存成功");
    }

    Object deleteWork(Backend.Request r) {
        JsonObject w = own("work_experiences", r.get("id"), r);
        if (w == null) {
            return Backend.fail("经历不存在");
        }
        b.table("work_experiences").remove(w);
        return Backend.ok("删除成功");
    }
}
