/*
 * Stand-in for the app's backend: its HTTP API (POST BASE_URL + action, form fields) on 127.0.0.1,
 * state in memory. Areas come from areas.json beside this file; each area gets a messaging group and a
 * desk account, each driver a messaging account (password 123456, the one the app logs in with).
 */
package standin;

import com.qf.ldriver.utils.md5.MD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApiServer {

    /** the messaging password every driver account gets */
    public static final String IM_PASSWORD = "123456";

    interface Action {
        Object handle(Map<String, String> p) throws JSONException;
    }

    static class Area {
        int provid, cityid, areaid;
        String name, months, years;
        long groupId;
        String desk;
    }

    static class Driver {
        int userid;
        String mobile, password, username, vehicleno, idcard;
        Area area;
        int outcar = 2;
        double lng, lat;
        String position;
        String balance = "0.00";
        int paytype = 2;
        long stamp = System.currentTimeMillis() / 1000 + 30 * 24 * 3600;
        final Map<String, String> photos = new HashMap<>();
        final List<JSONObject> payRecords = new ArrayList<>();
        final java.util.Set<Integer> deletedNotices = new java.util.HashSet<>();
    }

    static class Order {
        String sendid, orderid, starname, staraddress, carmobile, orderSource, posttime;
        double lng, lat;
        Area area;
        Driver driver;
        /** "2" taken and not delivered, "1" delivered */
        String state = "";
        long number;
        boolean deleted;
        long time = System.currentTimeMillis();
        final Map<Integer, String> receivedBy = new LinkedHashMap<>();
    }

    static class Notice {
        int mesid;
        String title, content, posttime;
        Area area;
    }

    private final Map<String, Action> actions = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final Map<Integer, Area> areas = new LinkedHashMap<>();
    final Map<Integer, Driver> drivers = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    private JSONArray provinces;
    private final java.util.Random random = new java.util.Random();
    private int nextId = 1;
    private HttpServer server;

    public ApiServer() {
        loadAreas();
        actions.put("User/login", this::login);
        actions.put("Sendsms/index", this::sendSms);
        actions.put("City/provlist", p -> answer(200, "").put("list", provinces));
        actions.put("User/regmobile", this::register);
        actions.put("User/forgetpwd", this::forgetPassword);
        actions.put("Index/home", this::home);
        actions.put("Driver/outcar", this::outcar);
        actions.put("Driver/grabsingle", this::grab);
        actions.put("Driver/confirm", this::confirm);
        actions.put("Index/temporary", this::receipt);
        actions.put("User/my", this::my);
        actions.put("Index/times", p -> answer(200, "").put("times", System.currentTimeMillis() / 1000));
        actions.put("Money/standard", this::standard);
        actions.put("Money/monthly", this::renew);
        actions.put("Money/topup", this::topUp);
        actions.put("User/personal", this::personal);
        actions.put("User/personal_save", this::savePersonal);
        actions.put("User/upda_mobile", this::changeMobile);
        actions.put("Order/orders", this::orderList);
        actions.put("Order/del", this::deleteOrder);
        actions.put("Order/alldel", this::deleteOrders);
        actions.put("User/payrecords", this::payRecords);
        actions.put("User/message_list", this::noticeList);
        actions.put("User/message_del", this::deleteNotice);
        actions.put("User/message_web", this::noticePage);
        actions.put("User/groupid", this::groupId);
        actions.put("Driver/driverlist", this::driverList);
    }

    /** Starts on a free port of 127.0.0.1 and answers with the app's BASE_URL for it. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/index.php", this::serve);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/index.php?s=/Api/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String[] parts = (query == null ? "" : query).split("&", 2);
        String action = URLDecoder.decode(parts[0], "UTF-8").replaceFirst("^s=/Api/", "");
        byte[] out;
        int status = 200;
        try {
            Action handler = actions.get(action);
            if (handler == null) {
                status = 404;
                out = ("no action " + action).getBytes(StandardCharsets.UTF_8);
            } else {
                Object answer;
                synchronized (this) {
                    Map<String, String> p = parseForm(read(ex.getRequestBody()));
                    p.putAll(parseForm(parts.length > 1 ? parts[1] : ""));
                    answer = handler.handle(p);
                }
                out = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", (action.equals("User/message_web") ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            body.write(buf, 0, n);
        }
        return body.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private void loadAreas() {
        try (InputStream in = ApiServer.class.getResourceAsStream("areas.json")) {
            provinces = new JSONArray(read(in));
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject prov = provinces.getJSONObject(i);
                JSONArray cities = prov.getJSONArray("city");
                for (int j = 0; j < cities.length(); j++) {
                    JSONObject city = cities.getJSONObject(j);
                    JSONArray list = city.getJSONArray("area");
                    for (int k = 0; k < list.length(); k++) {
                        Area area = new Area();
                        area.provid = prov.getInt("porvid");
                        area.cityid = city.getInt("cityid");
                        area.areaid = list.getJSONObject(k).getInt("areaid");
                        area.name = list.getJSONObject(k).getString("areaname");
                        area.months = list.getJSONObject(k).getString("months");
                        area.years = list.getJSONObject(k).getString("years");
                        area.groupId = ImServer.get().createGroup();
                        area.desk = "desk" + area.areaid;
                        ImServer.get().register(area.desk, IM_PASSWORD, area.name);
                        ImServer.get().addMember(area.groupId, area.desk);
                        areas.put(area.areaid, area);
                    }
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("areas.json", e);
        }
    }

    static JSONObject answer(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }

    Driver byMobile(String mobile) {
        for (Driver d : drivers.values()) {
            if (d.mobile.equals(mobile)) {
                return d;
            }
        }
        return null;
    }

    Driver byId(String userid) {
        try {
            return drivers.get(Integer.parseInt(userid));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Adds a driver; password is the hash the app sends (MD5 of MD5). Null when the phone is taken or
     * the area unknown.
     */
    synchronized Driver addDriver(String mobile, String passwordHash, String username, String vehicleno,
                                  String idcard, int areaid) {
        Area area = areas.get(areaid);
        if (byMobile(mobile) != null || area == null) {
            return null;
        }
        Driver d = new Driver();
        d.userid = nextId++;
        d.mobile = mobile;
        d.password = passwordHash;
        d.username = username;
        d.vehicleno = vehicleno;
        d.idcard = idcard;
        d.area = area;
        drivers.put(d.userid, d);
        ImServer.get().register(mobile, IM_PASSWORD, vehicleno);
        ImServer.get().addMember(area.groupId, mobile);
        return d;
    }

    /**
     * Runs an action as another phone would send it (fields as key=value), for the host's part:
     * another driver acting from their own phone. Answers the JSON reply.
     */
    public synchronized String call(String action, String... fields) throws JSONException {
        Map<String, String> p = new HashMap<>();
        for (String f : fields) {
            p.put(f.substring(0, f.indexOf('=')), f.substring(f.indexOf('=') + 1));
        }
        return actions.get(action).handle(p).toString();
    }

    /** Whether the driver with that phone registered that photo (certificate, license, driving, operation). */
    public synchronized boolean hasPhoto(String mobile, String photo) {
        Driver d = byMobile(mobile);
        return d != null && d.photos.containsKey(photo) && !d.photos.get(photo).isEmpty();
    }

    /** The userid of the driver with that phone, or -1. */
    public synchronized int userid(String mobile) {
        Driver d = byMobile(mobile);
        return d == null ? -1 : d.userid;
    }

    /** The host's part: an operator creates a driver with a plain password. */
    public boolean createDriver(String mobile, String password, String vehicleno, int areaid) {
        return addDriver(mobile, MD5.encoding(MD5.encoding(password)), "", vehicleno, "", areaid) != null;
    }

    /** The last code sent to each phone, as an operator would read it from the SMS log. */
    public String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** type 1: register (the phone must be new); 2: reset password and 3: change phone (it must be known) */
    private JSONObject sendSms(Map<String, String> p) throws JSONException {
        String mobile = p.get("mobile");
        boolean known = byMobile(mobile) != null;
        if ("1".equals(p.get("type")) && known) {
            return answer(310, "手机号已注册过!");
        }
        if (!"1".equals(p.get("type")) && !known) {
            return answer(311, "该手机号未注册!");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        return answer(200, "发送成功").put("verifi", code);
    }

    /** The request carries the code last texted to that phone. */
    private boolean codeChecked(String mobile, String code) {
        return code != null && code.equals(smsCodes.get(mobile));
    }

    private JSONObject register(Map<String, String> p) throws JSONException {
        if (byMobile(p.get("mobile")) != null) {
            return answer(310, "该手机号已被注册!");
        }
        if (!codeChecked(p.get("mobile"), p.get("code"))) {
            return answer(1, "验证码错误!");
        }
        Area area = areas.get(Integer.parseInt(p.getOrDefault("areaid", "0")));
        if (area == null || area.cityid != Integer.parseInt(p.get("cityid")) || area.provid != Integer.parseInt(p.get("provid"))) {
            return answer(1, "请选择省市区!");
        }
        Driver d = addDriver(p.get("mobile"), p.get("password"), p.get("username"), p.get("vehicleno"),
                p.get("idcard"), area.areaid);
        for (String photo : new String[]{"certificate", "license", "driving", "operation"}) {
            if (p.containsKey(photo)) {
                d.photos.put(photo, p.get(photo));
            }
        }
        return answer(200, "注册成功!");
    }

    private JSONObject forgetPassword(Map<String, String> p) throws JSONException {
        Driver d = byMobile(p.get("mobile"));
        if (d == null) {
            return answer(1, "该帐号不存在!");
        }
        if (!codeChecked(d.mobile, p.get("code"))) {
            return answer(1, "验证码错误!");
        }
        if (d.password.equals(p.get("password"))) {
            return answer(310, "新密码与旧密码相同!");
        }
        d.password = p.get("password");
        return answer(200, "修改密码成功!");
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    static boolean today(long millis) {
        return time(millis).substring(0, 10).equals(time(System.currentTimeMillis()).substring(0, 10));
    }

    /** metres between two points */
    static long distance(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    JSONObject grabInfo(Order o, Driver d) throws JSONException {
        return new JSONObject().put("sendid", o.sendid).put("starname", o.starname).put("staraddress", o.staraddress)
                .put("jingdu", String.valueOf(o.lng)).put("weidu", String.valueOf(o.lat)).put("posttime", o.posttime)
                .put("carmobile", o.carmobile).put("orderSource", o.orderSource)
                .put("number", distance(d.lng, d.lat, o.lng, o.lat));
    }

    private static void push(Driver d, JSONObject message) {
        PushServer.push(String.valueOf(d.userid), message.toString());
    }

    /**
     * The host's part: a passenger's order (source "1" WeChat, "2" phone) is dispatched to the on-duty
     * drivers of its area. Answers the order's sendid.
     */
    public synchronized String dispatchOrder(int areaid, String carmobile, String place, double lng, double lat,
                                             String source) throws JSONException {
        Order o = new Order();
        o.sendid = String.valueOf(1000 + orders.size() + 1);
        o.orderid = "D" + o.sendid;
        o.area = areas.get(areaid);
        o.carmobile = carmobile;
        o.starname = place;
        o.staraddress = o.area.name + place;
        o.lng = lng;
        o.lat = lat;
        o.orderSource = source;
        o.posttime = time(o.time);
        orders.put(o.sendid, o);
        for (Driver d : drivers.values()) {
            if (d.area == o.area && d.outcar == 1) {
                o.receivedBy.put(d.userid, "");
                push(d, new JSONObject().put("type", "grab").put("grab", grabInfo(o, d)));
            }
        }
        return o.sendid;
    }

    /** The host's part: a notice to the drivers of an area, pushed to each and kept in their list. */
    public synchronized void sendNotice(int areaid, String title, String content) throws JSONException {
        Notice n = new Notice();
        n.mesid = notices.size() + 1;
        n.title = title;
        n.content = content;
        n.posttime = time(System.currentTimeMillis());
        n.area = areas.get(areaid);
        notices.add(n);
        for (Driver d : drivers.values()) {
            if (d.area == n.area) {
                push(d, new JSONObject().put("type", "notice").put("content", content));
            }
        }
    }

    private int dispatchedToday(Driver d) {
        int n = 0;
        for (Order o : orders.values()) {
            n += o.receivedBy.containsKey(d.userid) && today(o.time) ? 1 : 0;
        }
        return n;
    }

    private Order undelivered(Driver d) {
        for (Order o : orders.values()) {
            if (o.driver == d && "2".equals(o.state)) {
                return o;
            }
        }
        return null;
    }

    private JSONObject home(Map<String, String> p) throws JSONException {
        Driver d = byId(p.get("userid"));
        if (d == null) {
            return answer(1, "该帐号不存在!");
        }
        JSONArray list = new JSONArray();
        Order o = undelivered(d);
        if (o != null) {
            list.put(grabInfo(o, d));
        }
        return answer(200, "").put("number", String.valueOf(dispatchedToday(d))).put("outcar", d.outcar).put("list", list);
    }

    private JSONObject outcar(Map<String, String> p) throws JSONException {
        Driver d = byId(p.get("userid"));
        if (d == null) {
            return answer(1, "该帐号不存在!");
        }
        d.outcar = "1".equals(p.get("outcar")) ? 1 : 2;
        d.lng = Double.parseDouble(p.getOrDefault("jingdu", "0"));
        d.lat = Double.parseDouble(p.getOrDefault("weidu", "0"));
        d.position = p.get("position");
        return answer(200, d.outcar == 1 ? "出车成功" : "收车成功");
    }

    private JSONObject grab(Map<String, String> p) throws JSONException {
        Driver d = byId(p.get("userid"));
        Order o = orders.get(p.get("sendid"));
        if (d == null || o == null) {
            return answer(1, "订单不存在!");
        }
        JSONObject result;
        if (undelivered(d) != null) {
            result = answer(310, "已接单未送达!");
        } else if (o.driver != null) {
            result = answer(1, "已被其他司机抢单!");
        } else {
            o.driver = d;
            o.state = "2";
            o.number = distance(d.lng, d.lat, o.lng, o.lat);
            for (int other : o.receivedBy.keySet()) {
                if (other != d.userid) {
                    push(drivers.get(other), new JSONObject().put("type", "taken").put("sendid", o.sendid)
                            .put("vehicleno", d.vehicleno));
                }
            }
            result = answer(200, "抢单成功!");
        }
        push(d, new JSONObject().put("type", "result").put("sendid", o.sendid)
                .put("isSuccess", result.getInt("code") == 200 ? 1 : 0).put("message", result.getString("message")));
        return result;
    }

    private JSONObject confirm(Map<String, String> p) throws JSONException {
        Driver d = byId(p.get("userid"));
        Order o = orders.get(p.get("sendid"));
        if (d == null || o == null || o.driver != d || !"2".equals(o.state)) {
            return answer(1, "订单不存在!");
        }
        o.state = "1";
        return answer(200, "已确认送达!");
    }

    private JSONObject receipt(Map<String, String> p) throws JSONException {
        Driver d = byId(p.get("userid"));
        Order o = orders.get(p.get("sendid"));
        if (d == null || o == null) {
            return answer(1, "订单不存在!");
        }
        o.receivedBy.put(d.userid, p.get("pushtime"));
        return answer(200, "");
    }

    private JSONObject my(Map<String, String> p) throws JSONException {
        Driver d = byId(p.get("userid"));
        if (d == null) {
            return answer(1, "该帐号不存在!");
        }
        int grabbed = 0;
        for (Order o : orders.values()) {
            grabbed += o.driver == d && today(o.time) ? 1 : 0;
        }
        return answer(200, "").put("vehicleno", d.vehicleno).put("mynumber", String.valueOf(grabbed))
                .put("number", String.valueOf(dispatchedToday(d))).put("viptime", time(d.stamp * 1000).substring(0, 10))
                .put("stamp", d.stamp).put("balance", d.balance).put("paytype", d.paytype);
    }

    /** The host's part: the operator sets a driver's subscription to have run out yesterday. */
    public synchronized void expire(String mobile) {
        byMobile(mobile).stamp = System.currentTimeMillis() / 1000 - 24 * 3600;
    }

    /** The host's part: the operator credits money to a driver's balance (kept as a top-up record). */
    public synchronized void credit(String mobile, String money) throws JSONException {
        Driver d = byMobile(mobile);
        d.balance = String.format(Locale.US, "%.2f", Double.parseDouble(d.balance) + Double.parseDouble(money));
        d.payRecords.add(new JSONObject().put("posttime", time(System.currentTimeMillis())).put("money", money).put("paytype", 4));
    }

    /** Page n (from 1) of ten, newest first. */
    static JSONObject page(List<JSONObject> newestLast, String page) throws JSONException {
        int n = Math.max(1, Integer.parseInt(page == null ? "1" : page));
        JSONArray data = new JSONArray();
        for (int i = newestLast.size() - 1 - (n - 1) * 10, k = 0; i >= 0 && k < 10; i--, k++) {
            data.put(newestLast.get(i));
        }
        return answer(200, "").put("list", new JSONObject().put("data", data));
    }

    private JSONObject standard(Map<String, String> p) throws JSONException {
        Area area = areas.get(Integer.parseInt(p.getOrDefault("areaid", "0")));
        if (area == null) {
            return answer(1, "暂无收费标准");
        }
        return answer(200, "").put("data", new JSONObject().put("months", area.months).put("years", area.years));
    }

    private JSONObject renew(Map<String, String> p) throws JSONException {
        Driver d = byId(p.get("userid"));
        boolean year = "3".equals(p.get("paytype"));
        if (d == null || !year && !"2".equals(p.get("paytype"))) {
            return answer(1, "续费方式不正确");
        }
        double price = Double.parseDouble(year ? d.area.years : d.area.months);
        double balance = Double.parseDouble(d.balance);
        if (balance < price) {
            return answer(310, "余额不足,请充值");
        }
        long now = System.currentTimeMillis() / 1000;
        d.balance = String.format(Locale.US, "%.2f", balance - price);
        d.paytype = year ? 3 : 2;
        d.stamp = Math.max(now, d.stamp) + (year ? 365 : 30) * 24 * 3600L;
        d.payRecords.add(new JSONObject().put("posttime", time(now * 1000)).put("money", year ? d.area.years : d.area.months)
                .put("paytype", d.paytype));
        return answer(200, "续费成功");
    }

    private java.security.KeyPair merchantKey;

    /**
     * A top-up order: the payment parameters the app signs and pays with. The balance would be credited
     * when a payment service reports the order paid; the stand-ins never do.
     */
    private JSONObject topUp(Map<String, String> p) throws JSONException {
        Driver d = byId(p.get("userid"));
        if (d == null || !p.getOrDefault("money", "").matches("[1-9]\\d*(\\.\\d{1,2})?")) {
            return answer(1, "请输入正确的金额");
        }
        try {
            if (merchantKey == null) {
                java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("RSA");
                g.initialize(2048);
                merchantKey = g.generateKeyPair();
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/index.php?s=/Api/";
        return answer(200, "").put("money", p.get("money")).put("ordernumber", "T" + System.nanoTime())
                .put("alipid", "2016000000000000").put("aliurl", base + "Money/alinotify")
                .put("aliprivate", java.util.Base64.getEncoder().encodeToString(merchantKey.getPrivate().getEncoded()))
                .put("wxappid", "wx0000000000000000").put("wxmchid", "1000000000").put("wxkey", "0123456789abcdef0123456789abcdef")
                .put("wxurl", base + "Money/wxnotify");
    }

    private JSONObject personal(Map<String, String> p) throws JSONException {
        Driver d = byId(p.get("userid"));
        if (d == null) {
            return answer(1, "该帐号不存在!");
        }
        return answer(200, "").put("username", d.username).put("vehicleno", d.vehicleno).put("idcard", d.idcard);
    }

    private JSONObject savePersonal(Map<String, String> p) throws JSONException {
        Driver d = byId(p.get("userid"));
        if (d == null) {
            return answer(1, "该帐号不存在!");
        }
        d.username = p.get("username");
        d.idcard = p.get("idcard");
        return answer(200, "修改成功");
    }

    private JSONObject changeMobile(Map<String, String> p) throws JSONException {
        Driver d = byId(p.get("userid"));
        String mobile = p.get("mobile");
        if (d == null) {
            return answer(1, "该帐号不存在!");
        }
        if (byMobile(mobile) != null) {
            return answer(310, "该手机号已被注册!");
        }
        if (!codeChecked(d.mobile, p.get("code"))) {
            return answer(1, "验证码错误!");
        }
        ImServer.get().rename(d.mobile, mobile);
        d.mobile = mobile;
        return answer(200, "修改成功");
    }

    private JSONObject orderList(Map<String, String> p) throws JSONException {
        Driver d = byId(p.get("userid"));
        List<JSONObject> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.driver == d && !o.deleted) {
                list.add(new JSONObject().put("orderid", o.orderid).put("sendid", o.sendid).put("starname", o.starname)
                        .put("carmobile", o.carmobile).put("state", o.state).put("number", String.valueOf(o.number)));
            }
        }
        return page(list, p.get("page"));
    }

    private boolean deleteOrder(Driver d, String orderid) {
        for (Order o : orders.values()) {
            if (o.driver == d && o.orderid.equals(orderid) && "1".equals(o.state) && !o.deleted) {
                o.deleted = true;
                return true;
            }
        }
        return false;
    }

    private JSONObject deleteOrder(Map<String, String> p) throws JSONException {
        return deleteOrder(byId(p.get("userid")), p.get("orderid")) ? answer(200, "删除成功") : answer(1, "订单不存在或未送达");
    }

    private JSONObject deleteOrders(Map<String, String> p) throws JSONException {
        Driver d = byId(p.get("userid"));
        int n = 0;
        for (String id : p.getOrDefault("ids", "").split(",")) {
            n += !id.isEmpty() && deleteOrder(d, id) ? 1 : 0;
        }
        return n > 0 ? answer(200, "删除成功") : answer(1, "暂无选中订单");
    }

    private JSONObject payRecords(Map<String, String> p) throws JSONException {
        Driver d = byId(p.get("userid"));
        return page(d == null ? new ArrayList<JSONObject>() : d.payRecords, p.get("page"));
    }

    private JSONObject noticeList(Map<String, String> p) throws JSONException {
        Driver d = byId(p.get("userid"));
        List<JSONObject> list = new ArrayList<>();
        for (Notice n : notices) {
            if (d != null && n.area == d.area && !d.deletedNotices.contains(n.mesid)) {
                list.add(new JSONObject().put("mesid", n.mesid).put("title", n.title).put("posttime", n.posttime));
            }
        }
        return page(list, p.get("page"));
    }

    private JSONObject deleteNotice(Map<String, String> p) throws JSONException {
        Driver d = byId(p.get("userid"));
        if (d == null) {
            return answer(1, "该帐号不存在!");
        }
        d.deletedNotices.add(Integer.parseInt(p.get("mesid")));
        return answer(200, "删除成功");
    }

    private String noticePage(Map<String, String> p) {
        for (Notice n : notices) {
            if (String.valueOf(n.mesid).equals(p.get("mesid"))) {
                return "<h3>" + n.title + "</h3><p>" + n.content + "</p><p>" + n.posttime + "</p>";
            }
        }
        return "<p>该通知不存在</p>";
    }

    private JSONObject groupId(Map<String, String> p) throws JSONException {
        Driver d = byId(p.get("userid"));
        if (d == null) {
            return answer(1, "该帐号不存在!");
        }
        return answer(200, "").put("groupidJG", d.area.groupId).put("vehicleno", d.vehicleno);
    }

    private JSONObject driverList(Map<String, String> p) throws JSONException {
        JSONArray list = new JSONArray();
        for (Driver d : drivers.values()) {
            if (String.valueOf(d.area.areaid).equals(p.get("areaid"))) {
                list.put(new JSONObject().put("userid", d.userid).put("vehicleno", d.vehicleno).put("mobile", d.mobile));
            }
        }
        return answer(200, "").put("list", list);
    }

    /**
     * The host's part: the driver with phone from speaks for the given seconds into push-to-talk, to
     * the area's group (to == null) or to one account; the voice goes out through the messaging server.
     */
    public synchronized int voice(String from, String to, int seconds) {
        Driver d = byMobile(from);
        ImServer.Delivery m = new ImServer.Delivery();
        m.from = from;
        m.group = to == null;
        m.target = to == null ? String.valueOf(d.area.groupId) : to;
        m.duration = seconds;
        m.extras.put("vehicleno", d.vehicleno);
        // an AMR-NB recording: its header, then 50 frames a second of 12.2 kbit/s silence
        java.io.ByteArrayOutputStream amr = new java.io.ByteArrayOutputStream();
        amr.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 0, 6);
        for (int i = 0; i < seconds * 50; i++) {
            amr.write(0x3C);
            amr.write(new byte[31], 0, 31);
        }
        m.voice = amr.toByteArray();
        return ImServer.get().send(m, false);
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        Driver d = byMobile(p.get("mobile"));
        if (d == null) {
            return answer(1, "该帐号不存在!");
        }
        if (!d.password.equals(p.get("password"))) {
            return answer(310, "密码错误!");
        }
        return answer(200, "登录成功")
                .put("userid", d.userid)
                .put("mobile", d.mobile)
                .put("desksidJG", d.area.desk)
                .put("areaid", String.valueOf(d.area.areaid));
    }
}
