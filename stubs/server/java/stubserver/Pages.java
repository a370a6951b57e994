// Stand-in for the web pages the app's WebViews open and the media its replies name (not the real
// site): plain HTML built from the stand-in service's data, and small PNG images drawn in code.
package stubserver;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.Map;
import javax.imageio.ImageIO;

import static stubserver.Service.s;

final class Pages {
    private final Service svc;

    Pages(Service svc) {
        this.svc = svc;
    }

    /** The HTML for a GET or POST of `path`; `q` holds the query and form parameters. */
    String page(String path, Map<String, String> q, boolean post) {
        synchronized (svc) {
            switch (path) {
                case "/app/news.aspx": return article(q.get("webid"), q.get("vipid"));
                case "/app/mallinfo_show.aspx": return listing(q.get("id"), q.get("vipid"));
                case "/app/myorder.aspx": return myOrders(q.get("vipid"));
                case "/app/ad.aspx": {
                    JsonObject ad = svc.list("ads").get(0);
                    for (JsonObject a : svc.list("ads")) if (s(a, "linkurl").endsWith("?id=" + q.get("id"))) ad = a;
                    return html(s(ad, "title"), p(s(ad, "text")) + p("客服电话：" + phone()));
                }
                case "/app/updownlist/appzdb.aspx": return ranking(q.get("vipid"));
                case "/app/about.aspx":
                    return html("关于我们", p("金属价格、行情资讯、会员订单与供求信息。") + p("客服电话：" + phone())
                            + p("当前版本：" + s(svc.seed.getAsJsonObject("edition"), "adredition")));
                case "/app/serveragree.html": return html("服务协议", p("使用本应用即表示您同意本服务协议。会员服务自付款之日起生效，到期后需续费。"));
                case "/app/privacy.html": return html("隐私政策", p("我们仅收集提供服务所需的手机号与设备信息，不会向第三方出售您的信息。"));
                case "/app/updatepass.aspx": return post ? changePassword(q) : html("修改密码", "<form method='post'>"
                        + field("手机号", "phone", "text") + field("原密码", "old", "password") + field("新密码", "new", "password")
                        + "<button>提交</button></form>" + p("忘记原密码请联系客服：" + phone()));
                case "/app/closeaccount": return closeAccount(q.get("vipid"), "1".equals(q.get("confirm")));
                case "/user/register": return post ? register(q) : html("注册", "<form method='post'>" + field("手机号", "phone", "text")
                        + field("密码", "pwd", "password") + field("公司名称（个人可不填）", "company", "text")
                        + "<button>注册</button></form><p><a href='javascript:window.test&&test.retoMetalAgree()'>服务协议</a> "
                        + "<a href='javascript:window.test&&test.retoMetalPrivate()'>隐私政策</a></p>");
                default: return html(path, p("本地替身服务的占位页面：" + path));
            }
        }
    }

    private String phone() {
        return s(svc.seed.getAsJsonObject("phones"), "kfphone");
    }

    private String article(String id, String vipid) {
        JsonObject a = svc.article(id);
        if (a == null) return html("文章不存在", p("没有编号为 " + id + " 的文章。"));
        String body = svc.vipOnly(a) && !svc.member(vipid) ? p(Service.NO_ACCESS) : p(s(a, "body"));
        return html(s(a, "title"), p(svc.at(a) + " 来源：" + s(a, "src")) + body);
    }

    private String listing(String id, String vipid) {
        JsonObject l = svc.listing(id);
        if (l == null) return html("信息不存在", p("该供求信息不存在或已删除。"));
        JsonObject owner = svc.accounts.get(s(l, "vip"));
        String contact = owner == null ? "-" : svc.member(vipid) ? s(owner, "login") : "开通会员后可见";
        return html(s(l, "title"), p(("1".equals(s(l, "ty")) ? "供应" : "求购") + ("1".equals(s(l, "isuse")) ? "" : "（已撤回）"))
                + p("规格：" + s(l, "guige")) + p("数量：" + s(l, "num")) + p("价格：" + s(l, "price"))
                + p("地区：" + s(l, "area")) + p("发布时间：" + s(l, "sysdate")) + p(s(l, "cont")) + p("联系电话：" + contact));
    }

    private String myOrders(String vipid) {
        JsonObject acc = svc.accounts.get(vipid == null ? "" : vipid);
        if (acc == null) return html("我的定制", p("请先登录。"));
        LocalDateTime until = svc.paidUntil(vipid);
        StringBuilder b = new StringBuilder(p(s(acc, "name") + "：" + (svc.member(vipid)
                ? "会员，服务到期 " + until.toLocalDate() : "尚未开通会员服务")));
        b.append("<table border='1'><tr><th>订单号</th><th>服务</th><th>金额</th><th>状态</th></tr>");
        for (JsonObject o : svc.ordersOf(vipid))
            b.append("<tr><td>").append(s(o, "ordernumber")).append("</td><td>").append(esc(s(o, "title"))).append("(").append(s(o, "years"))
                    .append("年)</td><td>").append(s(o, "payMoney")).append("</td><td>").append("1".equals(s(o, "state")) ? "已支付" : "未支付").append("</td></tr>");
        return html("我的定制", b.append("</table>").toString());
    }

    private String ranking(String vipid) {
        boolean vip = svc.member(vipid);
        StringBuilder b = new StringBuilder("<table border='1'><tr><th>品名</th><th>价格</th><th>涨跌</th><th>涨跌幅%</th></tr>");
        java.util.List<JsonObject> items = svc.list("items");
        items.sort(java.util.Comparator.comparingDouble(it -> -Double.parseDouble(svc.figures(it, 0, true).get("price_zdf").getAsString())));
        for (JsonObject it : items) {
            JsonObject f = svc.figures(it, 0, vip);
            b.append("<tr><td>").append(esc(s(it, "q") + " " + s(it, "ix"))).append("</td><td>").append(s(f, "price_avg")).append("</td><td>")
                    .append(s(f, "price_zde")).append("</td><td>").append(s(f, "price_zdf")).append("</td></tr>");
        }
        return html("涨跌排行", (vip ? "" : p("开通会员后可查看价格。")) + b + "</table>");
    }

    private String changePassword(Map<String, String> q) {
        JsonObject acc = svc.accountByLogin(q.getOrDefault("phone", "").trim());
        if (acc == null || !s(acc, "pwd").equals(q.get("old")) || q.getOrDefault("new", "").isEmpty())
            return html("修改密码", p("手机号或原密码错误。"));
        acc.addProperty("pwd", q.get("new"));
        return html("修改密码", p("密码已修改，请使用新密码登录。"));
    }

    private String closeAccount(String vipid, boolean confirm) {
        if (vipid == null || !svc.accounts.containsKey(vipid)) return html("注销账号", p("账号不存在或未登录。"));
        if (!confirm) return html("注销账号", p("注销后账号、订单与供求信息将无法找回。")
                + "<p><a href='/app/closeaccount?vipid=" + esc(vipid) + "&amp;confirm=1'>确认注销</a> "
                + "<a href='javascript:window.test&&test.giveupWarn()'>放弃注销</a></p>");
        svc.closeAccount(vipid);
        return html("注销账号", p("账号已注销。") + "<script>window.test&&test.warnSuccess()</script>");
    }

    private String register(Map<String, String> q) {
        String phone = q.getOrDefault("phone", "").trim(), pwd = q.getOrDefault("pwd", "");
        if (!phone.matches("1\\d{10}") || pwd.isEmpty()) return html("注册", p("请填写正确的手机号和密码。"));
        if (svc.accountByLogin(phone) != null) return html("注册", p("该手机号已注册。"));
        String company = q.getOrDefault("company", "").trim();
        svc.createAccount(phone, pwd, company, company.isEmpty() ? "0" : "1");
        String arg = (phone + "," + pwd).replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c");
        return html("注册", p("注册成功。") + "<script>window.test&&test.retoAppHome('" + arg + "')</script>");
    }

    private static String field(String label, String name, String type) {
        return "<p>" + label + "<br><input name='" + name + "' type='" + type + "'></p>";
    }

    private static String p(String text) {
        return "<p>" + esc(text) + "</p>";
    }

    static String esc(String t) {
        return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>" + esc(title)
                + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    /** A plain PNG for /media/<name>: the launch ad sizes, banner, watermark, icons; other names a fixed-size square. */
    static byte[] image(String name) throws IOException {
        int w = 96, h = 96;
        if (name.contains("2208")) { w = 414; h = 736; }
        else if (name.contains("2688")) { w = 414; h = 896; }
        else if (name.startsWith("banner")) { w = 750; h = 200; }
        else if (name.startsWith("watermark")) { w = 200; h = 60; }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x2060A0 ^ (name.hashCode() & 0x3F3F3F)));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.fillRect(w / 8, h / 2 - h / 16, w * 3 / 4, h / 8);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static byte[] text(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
