// Stand-in for the app's server: every endpoint the app calls (paths as in MyUrl), working on the
// state it keeps in memory: accounts, one-time codes, tokens, user info, favorites folders and
// favorites, suggestions and corrections, products and prices, orders and the latest version.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Api {
    static final String DOWNLOAD = "app/download/";
    private static final long TOKEN_LIFE = 7L * 24 * 3600 * 1000;
    private static final String CORRECTION = "纠错"; // the type CorrectionActivity posts
    private static final SecureRandom RANDOM = new SecureRandom();

    static class Reply {
        final int code;
        final Object data;
        final String msg;

        Reply(int code, Object data, String msg) {
            this.code = code;
            this.data = data;
            this.msg = msg;
        }
    }

    /** An answer with an error code, as NetResponseUtil knows them. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    private static class Session {
        final JSONObject user;
        long expires;

        Session(JSONObject user) {
            this.user = user;
            this.expires = System.currentTimeMillis() + TOKEN_LIFE;
        }
    }

    private static final Map<String, Function<Map<String, String>, Object>> ROUTES = new HashMap<>();
    private static final Map<String, JSONObject> accounts = new HashMap<>(); // phone or email -> user
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, Session> sessions = new HashMap<>();
    private static final List<JSONObject> folders = new ArrayList<>();
    private static final List<JSONObject> favorites = new ArrayList<>();
    private static final List<JSONObject> posts = new ArrayList<>();
    private static final List<JSONObject> orders = new ArrayList<>();
    private static final List<JSONObject> prices = new ArrayList<>();
    private static final JSONObject version = new JSONObject();
    private static int nextId = 1;

    static {
        price("新华汉英年度会员", "CNY", 2800, 1800, 1);
        price("新华汉英永久会员", "CNY", 9800, 6800, 2);
        price("新华汉英年度会员", "USD", 399, 299, 1);
        price("新华汉英永久会员", "USD", 999, 699, 2);
        version.put("id", 1);
        version.put("platform", "android");
        version.put("productId", 1);
        setLatestVersion("1.0.9", false);

        // accounts and tokens
        ROUTES.put("user/sendCode", p -> {
            String account = need(p, "account");
            if ("2".equals(p.get("type")) ? !account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") : !account.matches("\\+?\\d{6,15}")) {
                throw new Fail("2".equals(p.get("type")) ? 10018 : 99996);
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            codes.put(account, code);
            // The code is only stored here and printed to the log, and nothing is sent to the
            // phone or mailbox as a real send-code service would do, so a test has to read it from
            // the log or through lastCode.
            StandInServer.log("code for " + account + ": " + code);
            return null;
        });
        ROUTES.put("user/register", p -> {
            String account = need(p, "account");
            if (accounts.containsKey(account)) {
                throw new Fail(10005);
            }
            String pwd = need(p, "pwd");
            useCode(account, p.get("validateCode"));
            JSONObject user = new JSONObject();
            user.put("id", nextId++);
            user.put("1".equals(p.get("type")) ? "phone" : "email", account);
            user.put("pwd", hash(pwd));
            accounts.put(account, user);
            folder(user, "chinese".equals(p.get("language")) ? "默认收藏夹" : "Default", true);
            return session(user);
        });
        ROUTES.put("user/login", p -> {
            JSONObject user = account(p);
            if (!hash(need(p, "pwd")).equals(user.getString("pwd"))) {
                throw new Fail(10000);
            }
            return session(user);
        });
        ROUTES.put("user/loginByCode", p -> {
            JSONObject user = account(p);
            useCode(p.get("account"), p.get("code"));
            return session(user);
        });
        ROUTES.put("user/refreshToken", p -> {
            user(p);
            sessions.get(p.get("token")).expires = System.currentTimeMillis() + TOKEN_LIFE;
            return true;
        });
        ROUTES.put("user/getUser", p -> user(p).clone());
        ROUTES.put("user/checkAccount", p -> {
            JSONObject user = user(p);
            String account = need(p, "account");
            if (!account.equals(user.getString("phone")) && !account.equals(user.getString("email"))) {
                throw new Fail(10014);
            }
            return true;
        });
        ROUTES.put("user/checkUserExist", p -> account(p) != null);
        ROUTES.put("user/checkCode", p -> {
            user(p);
            return p.get("code") != null && p.get("code").equals(codes.get(p.get("account")));
        });
        ROUTES.put("user/bindAccount", p -> {
            JSONObject user = user(p);
            String account = need(p, "account");
            JSONObject owner = accounts.get(account);
            if (owner != null && owner != user) {
                throw new Fail(10005);
            }
            useCode(account, p.get("code"));
            String field = "1".equals(p.get("type")) ? "phone" : "email";
            if (user.getString(field) != null) {
                accounts.remove(user.getString(field));
            }
            user.put(field, account);
            accounts.put(account, user);
            return null;
        });
        ROUTES.put("user/changePassword", p -> {
            JSONObject user = user(p);
            if (!hash(need(p, "oldPwd")).equals(user.getString("pwd"))) {
                throw new Fail(10009);
            }
            user.put("pwd", hash(need(p, "newPwd")));
            return null;
        });
        ROUTES.put("user/resetPassword", p -> {
            JSONObject user = account(p);
            useCode(p.get("account"), p.get("code"));
            user.put("pwd", hash(need(p, "newPwd")));
            return null;
        });
        ROUTES.put("user/logout", p -> {
            user(p);
            sessions.remove(p.get("token"));
            return null;
        });
        ROUTES.put("user/cancel", p -> {
            JSONObject user = user(p);
            accounts.values().removeIf(u -> u == user);
            sessions.values().removeIf(s -> s.user == user);
            for (List<JSONObject> list : Arrays.asList(folders, favorites, posts)) {
                list.removeIf(o -> o.getIntValue("userId") == user.getIntValue("id"));
            }
            return null;
        });
        ROUTES.put("user/setUserInfo", p -> {
            JSONObject user = user(p);
            // My info sends all four on every pick, the ones not being set as "": those stay.
            for (String key : new String[]{"sex", "birthday", "country", "job"}) {
                if (p.get(key) != null && !p.get(key).isEmpty()) {
                    user.put(key, p.get(key));
                }
            }
            return user.clone();
        });
        ROUTES.put("user/setImg", p -> {
            user(p).put("img", need(p, "imgBase64"));
            return null;
        });

        // favorites folders and favorites
        ROUTES.put("favorites/create", p -> {
            JSONObject user = user(p);
            String name = p.get("name");
            if (name == null || name.trim().isEmpty()) {
                throw new Fail(30000);
            }
            if (folders(user).stream().anyMatch(f -> name.equals(f.getString("name")))) {
                throw new Fail(10010);
            }
            return view(folder(user, name, "1".equals(p.get("isDefault"))), null);
        });
        ROUTES.put("favorites/getFavoritesList", p -> folders(user(p)).stream().map(f -> view(f, null)).collect(Collectors.toList()));
        ROUTES.put("favorites/getFavoritesListByEntryId", p -> {
            JSONObject user = user(p);
            String entryId = need(p, "entryId");
            return folders(user).stream().map(f -> view(f, entryId)).collect(Collectors.toList());
        });
        ROUTES.put("favorites/setName", p -> {
            JSONObject folder = folder(user(p), p.get("favoritesId"));
            String name = need(p, "favoritesName");
            if (folders(user(p)).stream().anyMatch(f -> f != folder && name.equals(f.getString("name")))) {
                throw new Fail(10010);
            }
            folder.put("name", name);
            return null;
        });
        ROUTES.put("favorites/setDefault", p -> {
            JSONObject folder = folder(user(p), p.get("favoritesId"));
            folders(user(p)).forEach(f -> f.put("isDefault", f == folder));
            return null;
        });
        ROUTES.put("favorites/delete", p -> {
            JSONObject user = user(p);
            for (String id : need(p, "favoritesIds").split(",")) {
                JSONObject folder = folders(user).stream().filter(f -> f.getString("id").equals(id.trim())).findFirst().orElse(null);
                if (folder != null && !folder.getBooleanValue("isDefault")) {
                    folders.remove(folder);
                    favorites.removeIf(f -> f.getIntValue("fid") == folder.getIntValue("id"));
                }
            }
            return null;
        });
        ROUTES.put("favorite/addFavorite", p -> {
            JSONObject user = user(p);
            String entryId = need(p, "entryId");
            if (!Dict.exists(entryId)) {
                throw new Fail(50000);
            }
            String fid = p.get("favoritesId");
            JSONObject folder = fid == null || fid.isEmpty()
                    ? folders(user).stream().filter(f -> f.getBooleanValue("isDefault")).findFirst().orElseThrow(() -> new Fail(20000))
                    : folder(user, fid);
            if (favorites.stream().anyMatch(f -> f.getIntValue("fid") == folder.getIntValue("id") && entryId.equals(f.getString("entryId")))) {
                throw new Fail(20001);
            }
            JSONObject favorite = new JSONObject();
            favorite.put("id", nextId++);
            favorite.put("fid", folder.getIntValue("id"));
            favorite.put("userId", user.getIntValue("id"));
            favorite.put("entryId", entryId);
            favorite.put("language", p.get("language"));
            favorite.put("addTime", new Date());
            favorites.add(favorite);
            return favorite.clone();
        });
        ROUTES.put("favorite/delFavorite", p -> {
            JSONObject user = user(p);
            List<String> ids = Arrays.asList(need(p, "favoriteIds").split(","));
            favorites.removeIf(f -> f.getIntValue("userId") == user.getIntValue("id") && ids.contains(f.getString("id")));
            return null;
        });
        ROUTES.put("favorite/getFavoriteList", p -> {
            JSONObject folder = folder(user(p), p.get("favoritesId"));
            List<JSONObject> words = words(folder);
            int page = Math.max(1, parse(p.get("page"), 1)), size = 50;
            JSONObject result = new JSONObject();
            result.put("records", words.subList(Math.min(words.size(), (page - 1) * size), Math.min(words.size(), page * size)));
            result.put("total", words.size());
            result.put("current", page);
            result.put("size", size);
            return result;
        });
        ROUTES.put("favorite/getAllFavorite", p -> folders(user(p)).stream().map(f -> {
            JSONObject all = view(f, null);
            all.put("favoriteList", words(f));
            return all;
        }).collect(Collectors.toList()));

        // suggestions and corrections
        ROUTES.put("suggest/postSuggest", p -> {
            JSONObject user = user(p);
            String content = p.get("content");
            if (content == null || content.trim().isEmpty()) {
                throw new Fail(30000);
            }
            JSONObject post = new JSONObject();
            post.put("id", nextId++);
            post.put("userId", user.getIntValue("id"));
            post.put("type", p.get("type"));
            post.put("content", content);
            post.put("entryId", p.get("entryId"));
            post.put("imgBase64", p.get("imgBase64") == null ? null : JSON.parseArray(p.get("imgBase64")));
            post.put("addTime", new Date());
            posts.add(post);
            return null;
        });
        ROUTES.put("suggest/getSuggest", p -> {
            JSONObject user = user(p);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject post : posts) {
                if (post.getIntValue("userId") == user.getIntValue("id") && CORRECTION.equals(post.getString("type"))) {
                    JSONObject item = post.clone();
                    item.remove("imgBase64");
                    list.add(0, item);
                }
            }
            return list;
        });

        // products, orders and the service period
        ROUTES.put("product/getProduct", p -> "1".equals(p.get("productId")) ? prices : new ArrayList<>());
        ROUTES.put("order/payOrder", p -> {
            JSONObject user = user(p);
            JSONObject price = prices.stream().filter(x -> x.getString("id").equals(p.get("productId"))).findFirst().orElseThrow(() -> new Fail(99996));
            String payType = String.valueOf(p.get("payType"));
            if (!Arrays.asList("ALIPAY", "WX", "GOOGLEPAY").contains(payType)) {
                throw new Fail(40001);
            }
            if (parse(p.get("totalFee"), -1) != price.getIntValue("realPrice")) {
                throw new Fail(40006);
            }
            JSONObject order = new JSONObject();
            String orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", nextId++);
            order.put("outTradeNo", orderNo);
            order.put("userId", user.getIntValue("id"));
            order.put("productId", price.getIntValue("id"));
            order.put("productName", price.getString("product"));
            order.put("price", price.getIntValue("realPrice"));
            order.put("vipType", price.getIntValue("vipType"));
            order.put("payType", payType);
            order.put("orderTime", new Date());
            order.put("paid", false);
            orders.add(order);
            JSONObject pre = new JSONObject();
            pre.put("outTradeNo", orderNo);
            pre.put("noncestr", HexFormat.of().formatHex(RANDOM.generateSeed(8)));
            pre.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            pre.put("prepayId", "ALIPAY".equals(payType)
                    ? "out_trade_no=" + orderNo + "&total_amount=" + String.format(java.util.Locale.ROOT, "%.2f", price.getIntValue("realPrice") / 100.0) + "&subject=" + price.getString("product")
                    : payType.toLowerCase() + orderNo);
            pre.put("sign", hash(pre.getString("prepayId") + pre.getString("noncestr") + pre.getString("timestamp")));
            return pre;
        });
        ROUTES.put("order/queryOrder", p -> {
            JSONObject order = order(p.get("outTradeNo"));
            JSONObject status = new JSONObject();
            status.put("outTradeNo", order.getString("outTradeNo"));
            status.put("orderStatus", order.getBooleanValue("paid") ? "SUCCESS" : "NOTPAY");
            return status;
        });
        ROUTES.put("order/notifyGooglePay", p -> {
            JSONObject user = user(p);
            JSONObject order = order(p.get("orderNum"));
            if (order.getIntValue("userId") != user.getIntValue("id")) {
                throw new Fail(40005);
            }
            order.put("transactionId", p.get("transactionId"));
            return order.getBooleanValue("paid") ? "SUCCESS" : "FAIL";
        });
        ROUTES.put("order/getUserPay", p -> {
            JSONObject user = user(p);
            List<JSONObject> paid = paid(user);
            if (paid.isEmpty()) {
                throw new Fail(10011);
            }
            JSONObject state = new JSONObject();
            state.put("id", user.getIntValue("id"));
            state.put("userId", user.getIntValue("id"));
            state.put("startTime", paid.stream().map(o -> o.getDate("startTime")).min(Comparator.naturalOrder()).get());
            state.put("endTime", paid.stream().map(o -> o.getDate("endTime")).max(Comparator.naturalOrder()).get());
            state.put("inService", inService(user));
            return state;
        });
        ROUTES.put("order/history", p -> {
            List<JSONObject> paid = paid(user(p));
            if (paid.isEmpty()) {
                throw new Fail(40006);
            }
            return paid.get(paid.size() - 1).clone();
        });

        // the app's version and the word pages
        ROUTES.put("app/getLatestVersion", p -> version.clone());
        ROUTES.put("word/detail", p -> {
            JSONObject user = user(p);
            if (!inService(user)) {
                throw new Fail(paid(user).isEmpty() ? 10011 : 10012);
            }
            String id = need(p, "id");
            JSONObject page = Dict.page(id);
            if (page == null) {
                throw new Fail(50000);
            }
            page.put("flag", favorites.stream().anyMatch(f -> f.getIntValue("userId") == user.getIntValue("id") && id.equals(f.getString("entryId"))));
            return page;
        });
    }

    static synchronized Reply call(String path, Map<String, String> params) {
        Function<Map<String, String>, Object> route = ROUTES.get(path);
        if (route == null) {
            return null;
        }
        try {
            return new Reply(200, route.apply(params), "success");
        } catch (Fail f) {
            return new Reply(f.code, null, "error " + f.code);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new Reply(99999, null, "system error");
        }
    }

    static synchronized String lastCode(String account) {
        return codes.get(account);
    }

    static synchronized boolean markOrderPaid(String orderNo) {
        JSONObject order = orders.stream().filter(o -> o.getString("outTradeNo").equals(orderNo)).findFirst().orElse(null);
        if (order == null || order.getBooleanValue("paid")) {
            return false;
        }
        Date start = new Date();
        for (JSONObject o : orders) {
            if (o.getBooleanValue("paid") && o.getIntValue("userId") == order.getIntValue("userId") && o.getDate("endTime").after(start)) {
                start = o.getDate("endTime");
            }
        }
        Calendar end = Calendar.getInstance();
        end.setTime(start);
        if (order.getIntValue("vipType") == 2) {
            end.set(9999, Calendar.DECEMBER, 31);
        } else {
            end.add(Calendar.YEAR, 1);
        }
        order.put("paid", true);
        order.put("startTime", start);
        order.put("endTime", end.getTime());
        return true;
    }

    static synchronized String lastOrderNo() {
        return orders.isEmpty() ? null : orders.get(orders.size() - 1).getString("outTradeNo");
    }

    static synchronized void setLatestVersion(String number, boolean enforce) {
        version.put("version", number);
        version.put("enforce", enforce);
        version.put("remark", "Version " + number);
        version.put("url", StandInServer.BASE + DOWNLOAD + apkName(number));
        version.put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    /** The package of the latest version, as an archive holding its version number. */
    static synchronized byte[] apk(String name) throws Exception {
        if (!name.equals(apkName(version.getString("version")))) {
            return null;
        }
        // The package served at the update URL is a zip with one text entry and no manifest or
        // signature, unlike a real update package, so Android's package installer would not
        // install it.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(version.getString("version").getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static String apkName(String number) {
        return "xinhua_hanying_" + number + ".apk";
    }

    private static void price(String product, String currency, int price, int realPrice, int vipType) {
        JSONObject p = new JSONObject();
        p.put("id", prices.size() + 1);
        p.put("product", product);
        p.put("currencyCode", currency);
        p.put("price", price);
        p.put("realPrice", realPrice);
        p.put("vipType", vipType);
        prices.add(p);
    }

    private static String need(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new Fail(99996);
        }
        return value;
    }

    private static int parse(String number, int otherwise) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String hash(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject account(Map<String, String> p) {
        JSONObject user = accounts.get(need(p, "account"));
        if (user == null) {
            throw new Fail(10002);
        }
        return user;
    }

    private static void useCode(String account, String code) {
        if (code == null || !code.equals(codes.get(account))) {
            throw new Fail(10003);
        }
        codes.remove(account);
    }

    private static JSONObject session(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(user));
        JSONObject data = new JSONObject();
        data.put("id", user.getIntValue("id"));
        data.put("token", token);
        return data;
    }

    /** The user of a live token, else 10006. */
    private static JSONObject user(Map<String, String> p) {
        Session s = sessions.get(p.get("token"));
        if (s == null || s.expires < System.currentTimeMillis()) {
            throw new Fail(10006);
        }
        return s.user;
    }

    private static JSONObject folder(JSONObject user, String name, boolean isDefault) {
        if (isDefault) {
            folders(user).forEach(f -> f.put("isDefault", false));
        }
        JSONObject folder = new JSONObject();
        folder.put("id", nextId++);
        folder.put("userId", user.getIntValue("id"));
        folder.put("name", name);
        folder.put("isDefault", isDefault);
        folder.put("addTime", new Date());
        folders.add(folder);
        return folder;
    }

    private static JSONObject folder(JSONObject user, String id) {
        return folders(user).stream().filter(f -> f.getString("id").equals(id)).findFirst().orElseThrow(() -> new Fail(20000));
    }

    /** The user's folders, the default first. */
    private static List<JSONObject> folders(JSONObject user) {
        return folders.stream().filter(f -> f.getIntValue("userId") == user.getIntValue("id"))
                .sorted(Comparator.comparing((JSONObject f) -> !f.getBooleanValue("isDefault")))
                .collect(Collectors.toList());
    }

    /** A folder with its count and, for an entry, whether it holds it (flag, favoriteId). */
    private static JSONObject view(JSONObject folder, String entryId) {
        JSONObject view = folder.clone();
        List<JSONObject> words = words(folder);
        view.put("c", words.size());
        if (entryId != null) {
            JSONObject hit = words.stream().filter(f -> entryId.equals(f.getString("entryId"))).findFirst().orElse(null);
            view.put("flag", hit != null);
            view.put("favoriteId", hit == null ? 0 : hit.getIntValue("id"));
        }
        return view;
    }

    /** The favorites in a folder, newest first. */
    private static List<JSONObject> words(JSONObject folder) {
        List<JSONObject> words = favorites.stream().filter(f -> f.getIntValue("fid") == folder.getIntValue("id")).collect(Collectors.toList());
        java.util.Collections.reverse(words);
        return words;
    }

    private static JSONObject order(String orderNo) {
        return orders.stream().filter(o -> o.getString("outTradeNo").equals(orderNo)).findFirst().orElseThrow(() -> new Fail(40005));
    }

    private static List<JSONObject> paid(JSONObject user) {
        return orders.stream().filter(o -> o.getBooleanValue("paid") && o.getIntValue("userId") == user.getIntValue("id")).collect(Collectors.toList());
    }

    private static boolean inService(JSONObject user) {
        Date now = new Date();
        return paid(user).stream().anyMatch(o -> !o.getDate("startTime").after(now) && o.getDate("endTime").after(now));
    }
}
