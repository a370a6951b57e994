// Stand-in for the app's SOAP web service (not the real service): the data and the logic of every
// method the app calls (see notes/API.md), over stubs/server/seed.json plus the accounts, tokens,
// orders and listings users create while it runs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.function.Predicate;
import javax.crypto.Cipher;

final class Service {
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
    static final String NO_ACCESS = "您还没有访问权限，如需帮助请联系客服!";
    private static final String[][] CONTENT = {{"1", "priceqhlist"}, {"5", "priceouzhou"}, {"11", "pricehtby"},
            {"12", "pricelme"}, {"13", "pricenfxg"}, {"14", "pricenygjs"}, {"15", "priceshhj"}, {"16", "pricety"}, {"17", "priceother"}};
    private static final String[] FIGURES = {"price_min", "price_max", "price_avg", "price_zde", "price_zdf", "zde", "price_zsj",
            "price_open", "price_close", "price_colse", "price_close_zde", "price_close_zdf", "price_buy", "price_buy_zde", "price_buy_zdf",
            "price_sell", "price_sell_zde", "price_sell_zdf", "price_js", "price_jszde", "price_dp", "vopen", "vclose", "vzde", "vzdf",
            "vjsj", "vcjl", "vccl", "data_cjl", "data_ccl"};

    final JsonObject seed;
    final String base;
    private final PublicKey publicKey;
    final LocalDateTime t0 = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
    final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();   // token -> account id
    private final Map<String, String> smsCodes = new HashMap<>(); // phone -> code
    final List<JsonObject> orders = new ArrayList<>();
    final List<JsonObject> listings = new ArrayList<>();
    private final Map<Integer, double[]> series = new HashMap<>();
    final LocalDate[] days = new LocalDate[1310];                  // weekdays, [0] = the latest
    private final Random random = new Random();
    private int nextAccount = 1001, nextListing = 1, orderSeq;
    String adType = "1";                                           // the seed ad Get_APP_ADinfo offers

    Service(JsonObject seed, String base, PublicKey publicKey) {
        this.seed = seed;
        this.base = base;
        this.publicKey = publicKey;
        LocalDate d = t0.toLocalDate();
        for (int i = 0; i < days.length; d = d.minusDays(1)) {
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) days[i++] = d;
        }
        for (JsonObject a : list("accounts")) {
            JsonObject acc = a.deepCopy();
            acc.addProperty("created", at(a));
            accounts.put(s(acc, "id"), acc);
            nextAccount = Math.max(nextAccount, num(s(acc, "id"), 0) + 1);
        }
        for (JsonObject l : list("listings")) {
            JsonObject c = l.deepCopy();
            c.addProperty("sysdate", at(l));
            c.addProperty("state", "1");
            c.addProperty("isuse", "1");
            listings.add(c);
            nextListing = Math.max(nextListing, num(s(c, "id"), 0) + 1);
        }
    }

    synchronized String call(String m, Map<String, String> p) {
        switch (m) {
            case "VipLogin": return login(p.get("loginname"), p.get("loginpass"));
            case "Vip_Login_Token_Check":
                return o("CheckState", p.get("vipid") != null && p.get("vipid").equals(tokens.get(p.get("token"))) ? "1" : "0").toString();
            case "Get_Window_Tooltipinfo": return tooltip(p.get("vipid"), p.get("type"));
            case "Get_APP_Phoneinfo": return o("app_nologin_info", a(seed.getAsJsonObject("phones"))).toString();
            case "Get_APP_ADinfo": {
                JsonObject ad = ad(adType);
                String video = s(ad, "video_url");
                return o("app_ad_info", a(o("type", s(ad, "type"), "video_url", video.isEmpty() ? "" : base + video, "linkurl", base + s(ad, "linkurl"),
                        "showtime", s(ad, "showtime"), "pic_2208", base + s(ad, "pic_2208"), "pic_2688", base + s(ad, "pic_2688")))).toString();
            }
            case "Get_APP_Metal": return metals();
            case "Get_Metal_All_type": return metalTypes();
            case "Get_FutureOrg_type":
                return o("app_future_type", idNames("futures"), "app_orgnization_type", idNames("orgs")).toString();
            case "Get_ADR_Edition": {
                JsonObject e = seed.getAsJsonObject("edition").deepCopy();
                e.addProperty("adrupdateweb", base + s(e, "adrupdateweb"));
                return e.toString();
            }
            case "Get_APP_Watermark": return o("app_logo_watermark_info", a(o("wm_pic", base + "/media/watermark.png"))).toString();
            case "Vip_Reg_smscode": return smsCode(p.getOrDefault("phone", "").trim());
            case "Vip_Reg_New": return register(p);
            case "SelectNewList": return newsList(p);
            case "SelectSearch_Hot": {
                JsonArray kw = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("hot")) kw.add(o("keyword", e.getAsString()));
                return o("APPHotKeyword", kw.size() == 0 ? a(new JsonObject()) : kw).toString();
            }
            case "SelectSearch_Price": return searchPrice(p);
            case "SelectSearch_Zixun": return searchArticles(p, false);
            case "SelectSearch_Analysis": return searchArticles(p, true);
            case "Get_APP_ContADinfo": {
                String link = s(seed.getAsJsonObject("banners"), p.getOrDefault("metalid", ""));
                return o("app_nbad_info", link.isEmpty() ? new JsonArray()
                        : a(o("linkurl", base + link, "adpic_url", base + "/media/banner_" + p.get("metalid") + ".png"))).toString();
            }
            case "SelectAreaProduct": {
                JsonArray out = new JsonArray();
                for (JsonObject c : list("classes"))
                    if (c.getAsJsonArray("m").contains(JsonParser.parseString(String.valueOf(num(p.get("productid"), 0)))))
                        out.add(o("id", c.get("id"), "rootid", c.get("r"), "name", s(c, "n")));
                return o("product", out).toString();
            }
            case "SelectPriceList_Area": return areaPrices(p);
            case "SelectPriceList_ccj": return ccj(p);
            case "SelectPriceList_cgj": return cgj(p);
            case "SelectPriceList_qhjg": return qhjg(p);
            case "SelectChart_paraminfo": return paramInfo(num(p.get("pid"), 0));
            case "SelectChart_chartlist": return chart(p);
            case "SelectChart_pricelist": return history(p);
            case "SelectMallMetal": {
                JsonArray out = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("mallmetal"))
                    out.add(o("productid", e.getAsJsonArray().get(0).getAsString(), "metname", e.getAsJsonArray().get(1).getAsString()));
                return o("mallmetal", out).toString();
            }
            case "SelectList_MallWeb": return mallWeb(p);
            case "SelectOrderList": return orderList(p.get("vipid"), p.getOrDefault("keyname", "orderlist"));
            case "Vip_Orderdeals_Detail_Only": return orderDetail(p.get("ordernumber"));
            case "Get_APP_qxinfo": return o("app_qx_info", a(o("jieshao", s(seed, "qxinfo")))).toString();
            case "Get_VIP_VIPqy_New": {
                JsonArray out = new JsonArray();
                for (JsonObject v : list("privileges"))
                    out.add(o("title", s(v, "title"), "pic", base + "/media/vip_" + out.size() + ".png", "memo", s(v, "memo")));
                return o("vip_qx_info", out).toString();
            }
            case "Get_APP_PriceInfo": return priceInfo();
            case "Vip_Add_App_Order": return addOrder(p);
            case "GetWxPayinfo": case "GetZfbPayinfo": return payInfo(m, p);
            case "SelectList_MallVip": return myListings(p);
            case "SelectOnlyMallinfo": {
                JsonObject l = listing(p.get("id"));
                if (l == null) return o("mallinfo", new JsonArray(), "mallproduct", new JsonArray()).toString();
                return o("mallinfo", a(o("typeid", s(l, "ty"), "infoTitle", s(l, "title"), "guige", s(l, "guige"), "tradenum", s(l, "num"),
                        "price", s(l, "price"), "tradearea", s(l, "area"), "infoContent", s(l, "cont"))),
                        "mallproduct", a(o("productid", s(l, "m")))).toString();
            }
            case "MallInfo_Submit": return submitListing(p);
            case "UpdateMallinfo": return o("MallChgState", changeListings(p, false) ? "1" : "0").toString();
            case "DeleteMallinfo": return o("MallDelState", changeListings(p, true) ? "1" : "0").toString();
            default: throw new IllegalArgumentException("Unknown method: " + m);
        }
    }

    // ---- accounts, tokens, membership

    private String login(String name, String pwd) {
        JsonObject acc = null;
        for (JsonObject a : accounts.values()) if (s(a, "login").equals(name) && s(a, "pwd").equals(pwd)) acc = a;
        if (acc == null || name == null || name.isEmpty()) return o("logininfo", new JsonArray()).toString();
        String id = s(acc, "id");
        tokens.values().removeIf(id::equals); // one session per account: a new login ends the older one
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, id);
        LocalDateTime until = paidUntil(id);
        String state = !member(id) ? "0" : "1".equals(s(acc, "type")) ? "2" : "3";
        return o("logininfo", a(o("id", id, "companyname", s(acc, "name"), "enddate", until != null ? until.format(DT) : s(acc, "created"),
                "kfphone", s(seed.getAsJsonObject("phones"), "kfphone"), "token", token, "try_xf_state", state))).toString();
    }

    JsonObject createAccount(String phone, String pwd, String name, String type) {
        JsonObject acc = o("id", String.valueOf(nextAccount++), "login", phone, "pwd", pwd, "name", name.isEmpty() ? phone : name,
                "type", type, "created", LocalDateTime.now().format(DT));
        accounts.put(s(acc, "id"), acc);
        return acc;
    }

    JsonObject accountByLogin(String phone) {
        for (JsonObject a : accounts.values()) if (s(a, "login").equals(phone)) return a;
        return null;
    }

    synchronized void closeAccount(String id) {
        accounts.remove(id);
        tokens.values().removeIf(id::equals);
    }

    /** End of the latest paid membership of the account, or null when it never paid. */
    LocalDateTime paidUntil(String vipid) {
        LocalDateTime until = null;
        for (JsonObject ord : orders)
            if (s(ord, "vip").equals(vipid) && "1".equals(s(ord, "state"))) {
                LocalDateTime e = LocalDateTime.parse(s(ord, "vipdate"), DT);
                if (until == null || e.isAfter(until)) until = e;
            }
        return until;
    }

    boolean member(String vipid) {
        LocalDateTime until = vipid == null ? null : paidUntil(vipid);
        return until != null && until.isAfter(LocalDateTime.now());
    }

    private JsonArray vipState(String vipid) {
        return a(o("ViewState", member(vipid) ? "1" : "0", "IsTryvip", "0"));
    }

    private String tooltip(String vipid, String type) {
        if (vipid == null || !accounts.containsKey(vipid)) return o("vip_tixing_info", new JsonArray()).toString();
        JsonObject tips = seed.getAsJsonObject("tips");
        String title = "", cont = "";
        LocalDateTime until = paidUntil(vipid);
        if (member(vipid)) {
            if (until.isBefore(LocalDateTime.now().plusDays(30))) {
                title = tips.getAsJsonArray("expiring").get(0).getAsString();
                cont = String.format(tips.getAsJsonArray("expiring").get(1).getAsString(), until.toLocalDate());
            }
        } else {
            JsonArray t = tips.getAsJsonArray("1".equals(type) ? "reg" : "unpaid");
            title = t.get(0).getAsString();
            cont = t.get(1).getAsString();
        }
        return o("vip_tixing_info", a(o("title", title, "cont", cont))).toString();
    }

    private String smsCode(String phone) {
        if (!phone.matches("1\\d{10}")) return o("smsCheckState", "0").toString();
        if (accountByLogin(phone) != null) return o("smsCheckState", "2").toString();
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("[stub-server] SMS code for " + phone + ": " + code);
        return o("smsCheckState", "1").toString();
    }

    private String register(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "").trim(), pwd = p.getOrDefault("regpass", "");
        String state;
        if (accountByLogin(phone) != null) state = "3";
        else if (!smsCodes.containsKey(phone) || !smsCodes.get(phone).equals(p.getOrDefault("smscode", "").trim())) state = "2";
        else if (pwd.isEmpty()) state = "0";
        else {
            boolean company = "1".equals(p.get("type"));
            createAccount(phone, pwd, company ? p.getOrDefault("company", "") : p.getOrDefault("lxr", ""), company ? "1" : "0");
            smsCodes.remove(phone);
            state = "1";
        }
        return o("RegState", state).toString();
    }

    // ---- metals, news, search

    private String metals() {
        JsonArray groups = new JsonArray();
        for (JsonObject g : list("groups")) {
            JsonArray ms = new JsonArray();
            for (JsonElement e : g.getAsJsonArray("metals"))
                ms.add(o("metaltype", s(g, "metaltype"), "metaltypename", s(g, "metaltypename"),
                        "metalid", e.getAsJsonArray().get(0).getAsString(), "metalname", e.getAsJsonArray().get(1).getAsString()));
            groups.add(o("metaltype", s(g, "metaltype"), "metaltypename", s(g, "metaltypename"), "metalid", "", "metalname", "", "app_metal", ms));
        }
        return o("app_metaltype_list", groups).toString();
    }

    private String metalTypes() {
        JsonArray out = new JsonArray();
        JsonArray names = seed.getAsJsonArray("menuNames");
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("metals").entrySet()) {
            JsonObject m = e.getValue().getAsJsonObject();
            JsonArray menu = new JsonArray();
            for (JsonElement i : m.getAsJsonArray("menu")) menu.add(names.get(i.getAsInt()));
            out.add(o("metalid", e.getKey(), "app_analysis_type", types("analysisTypes"), "app_news_type", types("newsTypes"),
                    "app_qh_bjjgtype", exchanges(m, "qh"), "app_jg_bjjgtype", exchanges(m, "jg"), "pricemenulist", menu));
        }
        return o("app_metal_hy_type", out).toString();
    }

    private JsonArray types(String key) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray(key))
            out.add(o("typeid", e.getAsJsonArray().get(0).getAsString(), "name", e.getAsJsonArray().get(1).getAsString(), "bjjg", "", "updatemarktype", ""));
        return out;
    }

    private static JsonArray exchanges(JsonObject metal, String key) {
        if (!metal.has(key)) return new JsonArray();
        JsonArray v = metal.getAsJsonArray(key);
        return a(o("typeid", "", "name", "", "bjjg", v.get(0).getAsString(), "updatemarktype", v.get(1).getAsString()));
    }

    private JsonArray idNames(String key) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray(key)) out.add(o("id", e.getAsJsonArray().get(0), "name", e.getAsJsonArray().get(1).getAsString()));
        return out;
    }

    String orgName(String id) {
        for (String key : new String[]{"futures", "orgs"})
            for (JsonElement e : seed.getAsJsonArray(key)) if (e.getAsJsonArray().get(0).getAsString().equals(id)) return e.getAsJsonArray().get(1).getAsString();
        return "";
    }

    boolean isAnalysis(JsonObject article) {
        for (JsonElement e : seed.getAsJsonArray("analysisTypes")) if (e.getAsJsonArray().get(0).getAsString().equals(s(article, "ty"))) return true;
        return false;
    }

    boolean vipOnly(JsonObject article) {
        return seed.getAsJsonArray("vipTypes").contains(article.get("ty"));
    }

    JsonObject article(String id) {
        for (JsonObject a : list("articles")) if (s(a, "id").equals(id)) return a;
        return null;
    }

    /** Articles newest first, filtered, then paged: minid = older than that aid, maxid = newer than it. */
    private JsonArray articles(Predicate<JsonObject> filter, Map<String, String> p) {
        List<JsonObject> all = new ArrayList<>(list("articles"));
        all.sort(Comparator.comparingInt((JsonObject a) -> a.get("id").getAsInt()).reversed());
        int minid = num(p.get("minid"), 0), maxid = num(p.get("maxid"), 0), count = num(p.get("count"), 20);
        JsonArray out = new JsonArray();
        for (JsonObject a : all) {
            int id = a.get("id").getAsInt();
            if (!filter.test(a) || (minid > 0 && id >= minid) || (maxid > 0 && id <= maxid)) continue;
            if (count > 0 && out.size() >= count) break;
            out.add(o("pid", String.valueOf(id), "title", s(a, "title"), "adate", at(a), "aid", String.valueOf(id), "source", s(a, "src")));
        }
        return out;
    }

    private String newsList(Map<String, String> p) {
        String product = p.getOrDefault("productid", ""), type = p.getOrDefault("typeid", "");
        boolean anyProduct = product.isEmpty() || product.equals("0") || product.equals("-1");
        boolean anyType = type.isEmpty() || type.equals("0") || type.equals("-1");
        JsonArray rows = articles(a -> (anyProduct || Arrays.asList(product.split(",")).contains(s(a, "m"))) && (anyType || s(a, "ty").equals(type)), p);
        return o(p.getOrDefault("keyname", "").isEmpty() ? "newsjson" : p.get("keyname"), rows).toString();
    }

    private static String keyword(Map<String, String> p) {
        return p.getOrDefault("keyword", "").replaceAll("[\\s\\uFEFF]", "").toLowerCase(Locale.ROOT);
    }

    private String searchArticles(Map<String, String> p, boolean analysis) {
        String kw = keyword(p);
        JsonArray rows = kw.isEmpty() ? new JsonArray() : articles(a -> isAnalysis(a) == analysis
                && (s(a, "title") + s(a, "body")).toLowerCase(Locale.ROOT).contains(kw), p);
        return o(p.getOrDefault("keyname", "data"), rows.size() == 0 ? a(new JsonObject()) : rows).toString();
    }

    private String searchPrice(Map<String, String> p) {
        String kw = keyword(p);
        JsonArray rows = new JsonArray();
        int count = num(p.get("count"), 0);
        for (JsonObject c : list("classes")) {
            if (kw.isEmpty() || c.get("id").getAsInt() < 0 || (count > 0 && rows.size() >= count)) continue;
            boolean hit = s(c, "n").toLowerCase(Locale.ROOT).contains(kw);
            if (c.getAsJsonArray("m").size() == 1) // a class shared by metals is found by its own name only
                for (JsonObject it : list("items")) hit |= it.get("c").equals(c.get("id")) && s(it, "q").toLowerCase(Locale.ROOT).contains(kw);
            if (hit) rows.add(o("name", s(c, "n"), "productid", s(c, "id")));
        }
        return o(p.getOrDefault("keyname", "data"), rows.size() == 0 ? a(new JsonObject()) : rows).toString();
    }

    // ---- prices

    JsonObject item(int id) {
        for (String key : new String[]{"items", "fo"}) for (JsonObject it : list(key)) if (it.get("id").getAsInt() == id) return it;
        return null;
    }

    private static int decimals(JsonObject item) {
        return item.get("b").getAsDouble() < 100 ? 2 : 0;
    }

    /** The item's daily values, [i] for days[i]; today's value is the seed's, older ones a walk back from it. */
    private double[] series(JsonObject item) {
        return series.computeIfAbsent(item.get("id").getAsInt(), id -> {
            Random r = new Random(id);
            double scale = Math.pow(10, decimals(item));
            double[] v = new double[days.length];
            v[0] = item.get("b").getAsDouble();
            for (int i = 1; i < v.length; i++) v[i] = Math.round(v[i - 1] / (1 + r.nextGaussian() * 0.011 + 0.0002) * scale) / scale;
            return v;
        });
    }

    private static String f(double x, int dec) {
        String s = String.format(Locale.ROOT, "%." + dec + "f", x);
        return s.matches("-0\\.?0*") ? s.substring(1) : s;
    }

    /** Every figure field the price beans read, for one item on days[i]; "*" each when masked. */
    JsonObject figures(JsonObject item, int i, boolean visible) {
        JsonObject out = new JsonObject();
        if (!visible) {
            for (String k : FIGURES) out.addProperty(k, "*");
            return out;
        }
        double[] v = series(item);
        int dec = decimals(item), id = item.get("id").getAsInt();
        double now = v[i], prev = v[Math.min(i + 1, v.length - 1)], zde = now - prev, spread = Math.max(now * 0.004, Math.pow(10, -dec));
        String c = f(now, dec), z = f(zde, dec), zf = f(prev == 0 ? 0 : zde / prev * 100, 2);
        String vol = String.valueOf(20000 + Math.floorMod(id * 7919 + i * 104729, 80000)), oi = String.valueOf(150000 + Math.floorMod(id * 31 + i * 977, 50000));
        String[] vals = {f(now - spread, dec), f(now + spread, dec), c, z, zf, z, c, f(prev, dec), c, c, z, zf, f(now - spread / 2, dec), z, zf,
                f(now + spread / 2, dec), z, zf, c, z, c, f(prev, dec), c, z, zf, c, vol, oi, vol, oi};
        for (int k = 0; k < FIGURES.length; k++) out.addProperty(FIGURES[k], vals[k]);
        return out;
    }

    private String day(int i) {
        return days[i].atStartOfDay().format(DT);
    }

    private static JsonObject attr(JsonObject it, String key) {
        return o("id", it.get("id"), "productid_small", 0, "typename", s(it, key), "productSmallName", "");
    }

    private String areaPrices(Map<String, String> p) {
        int pid = num(p.get("productid"), 0), big = num(p.get("productid_big"), 0);
        int cls = "2".equals(p.get("isjgf")) ? 6 : "1".equals(p.get("isjgf")) ? 1 : Integer.MIN_VALUE;
        String umt = p.getOrDefault("updatemarktype", "0");
        Set<Integer> classes = new HashSet<>(List.of(pid));
        for (JsonObject c : list("classes")) if (pid < 0 && c.get("r").getAsInt() == pid) classes.add(c.get("id").getAsInt());
        boolean vip = member(p.get("vipid"));
        JsonArray info = new JsonArray(), scd = new JsonArray(), trade = new JsonArray(), xh = new JsonArray(), values = new JsonArray();
        int count = num(p.get("count"), 0);
        for (JsonObject it : list("items")) {
            boolean hit = pid != 0 ? classes.contains(it.get("c").getAsInt()) : it.get("m").getAsInt() == big && it.get("c").getAsInt() == cls;
            if (!hit || (!umt.equals("0") && !umt.isEmpty() && !umt.equals(it.has("umt") ? s(it, "umt") : "0"))) continue;
            if (count > 0 && info.size() >= count) break;
            info.add(o("id", it.get("id"), "indexstring", s(it, "ix"), "qname", s(it, "q"), "typename", "", "zsunitname", s(it, "u"),
                    "pricetypename", s(it, "pt"), "valuedate", day(0), "bjjg", "", "iscash", true, "istax", true, "isacceptances", false));
            if (it.has("scd")) scd.add(attr(it, "scd"));
            if (it.has("tr")) trade.add(attr(it, "tr"));
            if (it.has("xh")) xh.add(attr(it, "xh"));
            JsonObject fig = figures(it, 0, vip);
            fig.add("id", it.get("id"));
            values.add(fig);
        }
        return o("VipqxState", vipState(p.get("vipid")), "priceparaminfo", info, "pricescd", scd, "pricetrade", trade,
                "pricexinghao", xh, "pricevaluelist", values).toString();
    }

    /** Rows in list order (newest first) after the compare_id row; without it, rows dated before `date`. */
    private List<JsonObject> afterCursor(List<JsonObject> rows, Map<String, String> p) {
        String cid = p.getOrDefault("compare_id", "0"), date = p.getOrDefault("date", "").trim();
        if (!cid.isEmpty() && !cid.equals("0"))
            for (int i = 0; i < rows.size(); i++) if (s(rows.get(i), "id").equals(cid)) return rows.subList(i + 1, rows.size());
        if (date.isEmpty()) return rows;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) if (at(r).compareTo(date.replace('-', '/')) < 0) out.add(r);
        return out;
    }

    private List<JsonObject> newestFirst(String key, Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : list(key)) if (filter.test(r)) rows.add(r);
        rows.sort(Comparator.comparingDouble((JsonObject r) -> r.get("t").getAsDouble()).thenComparing(r -> -r.get("id").getAsInt()));
        return rows;
    }

    private static List<JsonObject> limit(List<JsonObject> rows, Map<String, String> p) {
        int count = num(p.get("count"), 0);
        return count > 0 && rows.size() > count ? rows.subList(0, count) : rows;
    }

    private String ccj(Map<String, String> p) {
        String metal = p.getOrDefault("productid", ""), small = p.getOrDefault("productid_small", "0");
        boolean vip = member(p.get("vipid"));
        List<JsonObject> rows = limit(afterCursor(newestFirst("ccj", r -> s(r, "m").equals(metal)
                && (small.isEmpty() || small.equals("0") || s(r, "ps").equals(small))), p), p);
        JsonArray out = new JsonArray();
        for (JsonObject r : rows)
            out.add(o("id", r.get("id"), "areaname", s(r, "area"), "comp_simple", s(r, "comp"), "fkfs", s(r, "fk"), "indexstring", s(r, "ix"),
                    "price", vip ? s(r, "b") : "*", "qname", s(r, "q"), "unitname", "元/吨", "valuedate", at(r), "price_zde", vip ? s(r, "z") : "*"));
        JsonObject reply = o("VipqxState", vipState(p.get("vipid")), "ccjpricelist", out);
        if (p.getOrDefault("compare_id", "0").equals("0")) {
            JsonArray cats = new JsonArray();
            JsonObject all = seed.getAsJsonObject("ccjcat");
            if (all.has(metal)) for (JsonElement e : all.getAsJsonArray(metal))
                cats.add(o("productid_small", e.getAsJsonArray().get(0).getAsString(), "productName", e.getAsJsonArray().get(1).getAsString()));
            reply.add("ccjproduct", cats);
        }
        return reply.toString();
    }

    private String cgj(Map<String, String> p) {
        String metal = p.getOrDefault("productid", "0");
        boolean vip = member(p.get("vipid"));
        List<JsonObject> rows = limit(afterCursor(newestFirst("cgj", r -> metal.isEmpty() || metal.equals("0") || Arrays.asList(metal.split(",")).contains(s(r, "m"))), p), p);
        JsonArray out = new JsonArray();
        for (JsonObject r : rows)
            out.add(o("id", s(r, "id"), "productid_name", s(r, "q"), "companyname", s(r, "comp"), "cg_number", s(r, "num"), "cg_unit", s(r, "unit"),
                    "price_average", vip ? s(r, "b") : "*", "index_string", s(r, "ix"), "pdate_char", at(r).substring(0, 10).replace('/', '-'),
                    "price_unit", "元/" + s(r, "unit"), "fffs", s(r, "ff"), "pdate", at(r)));
        return o("VipqxState", vipState(p.get("vipid")), "cgjpricelist", out).toString();
    }

    private String qhjg(Map<String, String> p) {
        Set<String> bj = new HashSet<>(Arrays.asList(p.getOrDefault("bjjgid", "").split(",")));
        Set<String> umts = new HashSet<>(Arrays.asList(p.getOrDefault("updatemarktype", "").split(",")));
        String big = p.getOrDefault("productid_big", "0");
        boolean vip = member(p.get("vipid"));
        JsonObject reply = o("VipqxState", vipState(p.get("vipid")));
        JsonArray info = new JsonArray(), scd = new JsonArray(), trade = new JsonArray(), xh = new JsonArray();
        for (String[] c : CONTENT) reply.add(c[1], new JsonArray());
        int count = num(p.get("count"), 0);
        for (JsonObject it : list("fo")) {
            if (!bj.contains(s(it, "bj")) || !umts.contains(s(it, "umt")) || !(big.isEmpty() || big.equals("0") || s(it, "m").equals(big))) continue;
            if (count > 0 && info.size() >= count) break;
            info.add(o("id", it.get("id"), "bjjgid", it.get("bj"), "updatemarktype", it.get("umt"), "productId", it.get("m"), "qname", s(it, "q"),
                    "indexstring", s(it, "ix"), "typename", s(it, "u"), "zsunitname", s(it, "u"), "pricetypename", s(it, "pt"), "valuedate", day(0),
                    "istax", false, "iscash", true, "isacceptances", false));
            if (it.has("scd")) scd.add(attr(it, "scd"));
            if (it.has("tr")) trade.add(attr(it, "tr"));
            if (it.has("xh")) xh.add(attr(it, "xh"));
            JsonObject fig = figures(it, 0, vip);
            fig.add("id", it.get("id"));
            for (String[] c : CONTENT) if (c[0].equals(s(it, "umt"))) reply.getAsJsonArray(c[1]).add(fig);
        }
        reply.add("priceparaminfo", info);
        reply.add("pricescd", scd);
        reply.add("pricetrade", trade);
        reply.add("pricexinghao", xh);
        return reply.toString();
    }

    private String paramInfo(int pid) {
        JsonObject it = item(pid);
        if (it == null) return o("paraminfo", new JsonArray(), "paramscd", new JsonArray(), "paramtrade", new JsonArray()).toString();
        boolean fo = it.has("bj");
        return o("paraminfo", a(o("qname", s(it, "q"), "priceunitname", s(it, "u"), "updatemarktype", fo ? s(it, "umt") : it.has("umt") ? s(it, "umt") : "0",
                        "indexstring", s(it, "ix"), "bjjgname", fo ? orgName(s(it, "bj")) : "", "pricetypename", s(it, "pt"),
                        "istax", !fo, "iscash", true, "productid_big", it.get("m"))),
                "paramscd", it.has("scd") ? a(o("typename", s(it, "scd"))) : new JsonArray(),
                "paramtrade", it.has("tr") ? a(o("typename", s(it, "tr"))) : new JsonArray()).toString();
    }

    private String chart(Map<String, String> p) {
        JsonObject it = item(num(p.get("pid"), 0));
        JsonObject reply = o("VipqxState", vipState(p.get("vipid")), "chartprice", a(new JsonObject()), "chartdate", a(new JsonObject()));
        if (it == null || !member(p.get("vipid"))) return reply.toString();
        LocalDate start, end;
        try {
            start = LocalDate.parse(p.getOrDefault("start", "").trim());
            end = LocalDate.parse(p.getOrDefault("end", "").trim());
        } catch (RuntimeException e) {
            end = days[0];
            start = end.minusMonths(1);
        }
        double[] v = series(it);
        StringJoiner prices = new StringJoiner(","), dates = new StringJoiner(",");
        for (int i = days.length - 1; i >= 0; i--)
            if (!days[i].isBefore(start) && !days[i].isAfter(end)) {
                prices.add(f(v[i], decimals(it)));
                dates.add("'" + days[i] + "'");
            }
        if (prices.length() > 0) {
            reply.add("chartprice", a(o("pricelist", prices.toString())));
            reply.add("chartdate", a(o("datelist", dates.toString())));
        }
        return reply.toString();
    }

    private String history(Map<String, String> p) {
        JsonObject it = item(num(p.get("pid"), 0));
        JsonArray rows = new JsonArray();
        int size = Math.max(1, num(p.get("pagesize"), 20)), page = Math.max(1, num(p.get("pageindex"), 1));
        if (it != null && member(p.get("vipid")))
            for (int i = (page - 1) * size; i < Math.min(page * size, days.length - 1); i++) {
                JsonObject row = figures(it, i, true);
                row.addProperty("valuedate", day(i));
                rows.add(row);
            }
        return o("VipqxState", vipState(p.get("vipid")), "historyprice", rows).toString();
    }

    // ---- orders

    private String priceInfo() {
        JsonObject pl = seed.getAsJsonObject("plans");
        JsonObject info = o("jieshao", s(pl, "jieshao"), "title", s(pl, "title"), "zhname", s(pl, "zhname"), "bank", s(pl, "bank"), "account", s(pl, "account"));
        for (int i = 0; i < 6; i++) {
            info.addProperty("year" + (i + 1), pl.getAsJsonArray("years").get(i).getAsString());
            info.addProperty("price" + (i + 1) + "_old", pl.getAsJsonArray("old").get(i).getAsString());
            info.addProperty("price" + (i + 1) + "_new", pl.getAsJsonArray("new").get(i).getAsString());
        }
        return o("app_qx_info", a(info)).toString();
    }

    private String addOrder(Map<String, String> p) {
        String vip = p.getOrDefault("vipid", "");
        JsonObject pl = seed.getAsJsonObject("plans");
        int plan = -1;
        for (int i = 0; i < pl.getAsJsonArray("years").size(); i++)
            if (pl.getAsJsonArray("years").get(i).getAsString().equals(p.getOrDefault("year", "").trim())
                    && money(p.get("paymoney")) == pl.getAsJsonArray("new").get(i).getAsDouble()) plan = i;
        if (!accounts.containsKey(vip) || plan < 0 || !"1".equals(p.getOrDefault("type", "1"))) return o("Vip_OrderNumber", new JsonArray()).toString();
        LocalDateTime now = LocalDateTime.now().withNano(0);
        JsonObject ord = o("ordernumber", now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", ++orderSeq),
                "vip", vip, "title", s(pl, "title"), "years", pl.getAsJsonArray("years").get(plan).getAsInt(),
                "payMoney", pl.getAsJsonArray("new").get(plan).getAsString(), "systemDate", now.format(DT), "state", "0", "payType", "0");
        setTerm(ord);
        orders.add(ord);
        return o("Vip_OrderNumber", a(o("ordernumber", s(ord, "ordernumber")))).toString();
    }

    /** An order's term starts now, or when the account's paid membership ends if that is later. */
    private void setTerm(JsonObject ord) {
        LocalDateTime start = LocalDateTime.now().withNano(0), until = paidUntil(s(ord, "vip"));
        if (until != null && until.isAfter(start)) start = until;
        ord.addProperty("startdate", start.format(DT));
        ord.addProperty("vipdate", start.plusYears(ord.get("years").getAsInt()).format(DT));
    }

    private static double money(String v) {
        try {
            return Double.parseDouble(v == null ? "" : v.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    JsonObject order(String number) {
        for (JsonObject ord : orders) if (s(ord, "ordernumber").equals(number)) return ord;
        return null;
    }

    /** The first seed ad of this type ("1" image, "2" video), else the first one. */
    JsonObject ad(String type) {
        for (JsonObject ad : list("ads")) if (s(ad, "type").equals(type)) return ad;
        return list("ads").get(0);
    }

    synchronized void markPaid(String number) {
        JsonObject ord = order(number);
        if (ord == null) throw new IllegalArgumentException("No such order: " + number);
        if ("1".equals(s(ord, "state"))) return;
        setTerm(ord);
        ord.addProperty("state", "1");
        ord.addProperty("payType", "1");
    }

    List<JsonObject> ordersOf(String vipid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ord : orders) if (s(ord, "vip").equals(vipid)) out.add(0, ord);
        return out;
    }

    private String orderList(String vipid, String keyname) {
        JsonArray rows = new JsonArray();
        for (JsonObject ord : ordersOf(vipid))
            rows.add(o("title", s(ord, "title"), "state", s(ord, "state"), "orderNumber", s(ord, "ordernumber"), "systemDate", s(ord, "systemDate"),
                    "startdate", s(ord, "startdate"), "vipdate", s(ord, "vipdate"), "payMoney", s(ord, "payMoney")));
        return o(keyname, rows.size() == 0 ? a(new JsonObject()) : rows).toString();
    }

    private String orderDetail(String number) {
        JsonObject ord = order(number);
        if (ord == null) return o("orderinfo1", new JsonArray(), "orderinfo2", new JsonArray()).toString();
        return o("orderinfo1", a(o("payMoney", rsa(s(ord, "payMoney")), "payType", rsa(s(ord, "payType")), "state", rsa(s(ord, "state")),
                        "systemDate", rsa(s(ord, "systemDate")))),
                "orderinfo2", a(o("Productname", rsa(s(ord, "title")), "startdate", rsa(s(ord, "startdate")), "enddate", rsa(s(ord, "vipdate")),
                        "title", rsa(s(ord, "title"))))).toString();
    }

    private String rsa(String plain) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.ENCRYPT_MODE, publicKey);
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Payment parameters for an unpaid order of the caller; they never make the order paid. */
    private String payInfo(String method, Map<String, String> p) {
        String key = p.getOrDefault("keyname", "wxzhifuinfo");
        JsonObject ord = order(p.get("ordernumber"));
        if (ord == null || !s(ord, "vip").equals(p.get("vipid")) || !"0".equals(s(ord, "state"))
                || money(p.get("money")) != money(s(ord, "payMoney"))) return o(key, new JsonArray()).toString();
        String num = s(ord, "ordernumber"), nonce = Long.toHexString(random.nextLong());
        JsonObject info = method.equals("GetWxPayinfo")
                ? o("appid", "stand-in-appid", "partnerid", "0000000000", "prepayId", "stand-in-" + num, "nonceStr", nonce,
                        "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", Integer.toHexString((num + nonce).hashCode()))
                : o("zfbpay", "app_id=stand-in&out_trade_no=" + num + "&total_amount=" + s(ord, "payMoney") + "&subject=" + s(ord, "title"));
        return o(key, a(info)).toString();
    }

    // ---- supply/purchase listings

    JsonObject listing(String id) {
        for (JsonObject l : listings) if (s(l, "id").equals(id == null ? "" : id.trim())) return l;
        return null;
    }

    private static List<JsonObject> newestListings(List<JsonObject> in) {
        List<JsonObject> rows = new ArrayList<>(in);
        rows.sort(Comparator.comparing((JsonObject l) -> s(l, "sysdate")).thenComparing(l -> l.get("id").getAsInt()).reversed());
        return rows;
    }

    private String mallWeb(Map<String, String> p) {
        String date = p.getOrDefault("date", "").trim().replace('-', '/');
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject l : listings)
            if ("1".equals(s(l, "isuse")) && s(l, "ty").equals(p.get("gqtype")) && s(l, "m").equals(p.get("productid"))
                    && (date.isEmpty() || s(l, "sysdate").compareTo(date) < 0)) rows.add(l);
        JsonArray out = new JsonArray();
        for (JsonObject l : limit(newestListings(rows), p)) out.add(o("infotitle", s(l, "title"), "sysdate", s(l, "sysdate"), "id", s(l, "id")));
        return o("mallslist", out).toString();
    }

    private String myListings(Map<String, String> p) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject l : listings) if (s(l, "vip").equals(p.get("vipid"))) mine.add(l);
        mine = newestListings(mine);
        int size = Math.max(1, num(p.get("pagesize"), 20)), page = Math.max(1, num(p.get("pageindex"), 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, mine.size()); i++) {
            JsonObject l = mine.get(i);
            out.add(o("id", s(l, "id"), "typeid", s(l, "ty"), "infotitle", s(l, "title"), "sysdate", s(l, "sysdate"), "state", s(l, "state"), "isuse", s(l, "isuse")));
        }
        return o("mallvipmylist", out.size() == 0 ? a(new JsonObject()) : out).toString();
    }

    /** Creates (id "0") or edits one of the caller's listings; an empty reply means failure. */
    private String submitListing(Map<String, String> p) {
        String vip = p.getOrDefault("vipid", ""), type = p.getOrDefault("typeid", "").trim(), title = p.getOrDefault("title", "").trim();
        if (!accounts.containsKey(vip) || title.isEmpty() || !(type.equals("1") || type.equals("2"))) return "";
        JsonObject l;
        String id = p.getOrDefault("id", "0").trim();
        if (id.isEmpty() || id.equals("0")) {
            l = o("id", String.valueOf(nextListing++), "vip", vip, "sysdate", LocalDateTime.now().format(DT), "state", "1", "isuse", "1");
            listings.add(l);
        } else {
            l = listing(id);
            if (l == null || !s(l, "vip").equals(vip)) return "";
        }
        String[][] fields = {{"ty", "typeid"}, {"title", "title"}, {"cont", "cont"}, {"guige", "guige"}, {"num", "num"}, {"price", "price"},
                {"area", "area"}, {"m", "productid"}};
        for (String[] f : fields) l.addProperty(f[0], p.getOrDefault(f[1], "").trim());
        return o("MallState", "1", "id", s(l, "id")).toString();
    }

    /** Deletes, or withdraws/restores (toggles isuse), the caller's listings named in `ids`; all must be theirs. */
    private boolean changeListings(Map<String, String> p, boolean delete) {
        List<JsonObject> hit = new ArrayList<>();
        for (String id : p.getOrDefault("ids", "").split(",")) {
            JsonObject l = listing(id);
            if (l == null || !s(l, "vip").equals(p.get("vipid"))) return false;
            hit.add(l);
        }
        if (hit.isEmpty()) return false;
        for (JsonObject l : hit)
            if (delete) listings.remove(l);
            else l.addProperty("isuse", "1".equals(s(l, "isuse")) ? "0" : "1");
        return true;
    }

    // ---- helpers

    List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    /** The seed row's time ('t' hours before start) as yyyy/MM/dd HH:mm:ss. */
    String at(JsonObject row) {
        return t0.minusMinutes(Math.round(row.get("t").getAsDouble() * 60)).format(DT);
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(String v, int def) {
        try {
            return v == null ? def : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) j.add(k, (JsonElement) v);
            else if (v instanceof Number) j.addProperty(k, (Number) v);
            else if (v instanceof Boolean) j.addProperty(k, (Boolean) v);
            else j.addProperty(k, v == null ? "" : v.toString());
        }
        return j;
    }

    static JsonArray a(JsonElement... items) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) out.add(e);
        return out;
    }
}
