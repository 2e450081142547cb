// Stands in for the app's HTTP backend (see Server): the web pages, contracts, images and the
// update APK the app loads from the backend host. Pages come from the seed; images are PNGs
// generated from the seed's colours; the APK is a small generated archive.
package com.lorretro.qdw.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.lorretro.qdw.server.Router.Auth.NONE;

public class WebRoutes implements Routes {

    private State s;
    private final Map<String, byte[]> pngCache = new HashMap<>();
    private byte[] apk;

    @Override
    public void register(Router r, State state) {
        this.s = state;
        r.get("/api/v3/webview/{name}", NONE, this::page);
        r.get("/about/{name}", NONE, this::page);
        r.get("/activity/{name}", NONE, this::page);
        r.get("/project/contract", NONE, this::page);
        r.get("/api/v3/webview/app_data", NONE, this::appData);
        r.get("/project/contract/{key}", NONE, this::contract);
        r.get("/assets/{file*}", NONE, this::image);
        r.get("/download/{file}", NONE, this::download);
    }

    /** A page of the seed's "pages" map; "personal" pages greet the logged-in user (cookie synced). */
    private Reply page(Req q) {
        JsonObject pages = Fmt.child(s.seed, "pages");
        if (!pages.has(q.path)) {
            return Reply.html(404, html("页面不存在", "<p>页面不存在</p>"));
        }
        JsonObject p = pages.getAsJsonObject(q.path);
        String body = Fmt.text(p, "body");
        if (p.has("personal") && p.get("personal").getAsBoolean()) {
            body = (q.user != null ? "<p>您好，" + q.user.username + "</p>" : "<p>您尚未登录</p>") + body;
        }
        return Reply.html(200, html(Fmt.text(p, "title"), body));
    }

    /** Operating figures, computed from the store. */
    private Reply appData(Req q) {
        java.math.BigDecimal lent = java.math.BigDecimal.ZERO;
        for (Tender t : s.tenders) {
            if (t.transfer_id == null && t.status != Tender.FAILED) {
                lent = lent.add(t.account);
            }
        }
        int open = 0;
        for (Project p : s.projects) {
            if (p.status == Project.RAISING && p.accountWait().signum() > 0) {
                open++;
            }
        }
        return Reply.html(200, html("运营数据", "<p>注册用户：" + s.users.size() + " 人</p><p>累计出借：" + Fmt.money(lent)
                + " 元</p><p>正在出借的项目：" + open + " 个</p><p>数据更新于 " + Fmt.time(Fmt.now()) + "</p>"));
    }

    /** The logged-in user's contract of one of his tenders. */
    private Reply contract(Req q) {
        if (q.user == null) {
            return Reply.html(401, html("借款合同", "<p>请先登录后查看合同</p>"));
        }
        Tender t = s.tenderByKey(q.param("key"));
        if (t == null || !t.user_id.equals(q.user.id)) {
            return Reply.html(404, html("借款合同", "<p>合同不存在</p>"));
        }
        Project p = s.project(t.project_id);
        String lender = q.user.realname == null || q.user.realname.isEmpty() ? q.user.username : q.user.realname;
        return Reply.html(200, html("借款合同", "<p>合同编号：" + t.secrect_key + "</p><p>债权编号：" + p.claims_no
                + "</p><p>项目名称：" + p.name + "</p><p>出借人：" + lender + "</p><p>出借金额：" + Fmt.money(t.account)
                + " 元</p><p>年利率：" + p.apr.movePointRight(2).stripTrailingZeros().toPlainString() + "%</p><p>借款期限："
                + p.period + " 天</p><p>起息日：" + (p.status >= Project.REPAYING ? p.start_time : "满标后起息")
                + "</p><p>到期日：" + (p.status >= Project.REPAYING ? p.end_time : "-") + "</p>"
                + Fmt.text(Fmt.child(Fmt.child(s.seed, "pages"), "/project/contract"), "body")));
    }

    /** /assets/<name>.png from the seed's "images" (exact name, or a "dir/*" rule). */
    private Reply image(Req q) throws IOException {
        String file = q.param("file");
        JsonObject images = Fmt.child(s.seed, "images");
        JsonObject spec = null;
        if (images.has(file)) {
            spec = images.getAsJsonObject(file);
        } else if (file.contains("/") && images.has(file.substring(0, file.lastIndexOf('/')) + "/*") && file.endsWith(".png")) {
            spec = images.getAsJsonObject(file.substring(0, file.lastIndexOf('/')) + "/*");
        }
        if (spec == null) {
            return Reply.notFound();
        }
        byte[] png = pngCache.get(file);
        if (png == null) {
            boolean small = file.endsWith("_s.png");
            int w = Fmt.toInt(Fmt.str(spec, "width"), 64) / (small ? 4 : 1);
            int h = Fmt.toInt(Fmt.str(spec, "height"), 64) / (small ? 4 : 1);
            png = png(Math.max(1, w), Math.max(1, h), Integer.parseInt(Fmt.text(spec, "color"), 16));
            pngCache.put(file, png);
        }
        return Reply.bytes(200, "image/png", png);
    }

    /** The update package named by sys_info.update.android.download_url. */
    private Reply download(Req q) throws IOException {
        String url = s.update == null ? "" : Fmt.text(Fmt.child(s.update, "android"), "download_url");
        if (!url.endsWith("/download/" + q.param("file"))) {
            return Reply.notFound();
        }
        if (apk == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write("Manifest-Version: 1.0\r\nCreated-By: backend stand-in\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(Fmt.text(Fmt.child(s.update, "android"), "version").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.close();
            apk = out.toByteArray();
        }
        return Reply.bytes(200, "application/vnd.android.package-archive", apk);
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        byte[] row = new byte[1 + w * 3];
        for (int x = 0; x < w; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        for (int y = 0; y < h; y++) {
            z.write(row);
        }
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, w);
        writeInt(ihdr, h);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
