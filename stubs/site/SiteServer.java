/*
 * Keeps one server in a shared field that start creates only while it is null and stop shuts down
 * and clears, so repeated starts reuse it and a start after stop binds anew. Each api.php call
 * decodes the form and adds to log before the phonekey check, so rejected calls are logged too. It
 * then parses data.json afresh, so removing a member's password or prefixing ad paths never alters
 * a later answer. isNewer compares versions part by part as numbers, with missing or non-numeric
 * parts as 0, so 1.10 beats 1.9 and 1.0 equals 1.
 */
package site;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tellelix.recruit.common.Conf;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the recruiting site, which can't be had here: a small server on this machine, at the
 * port of Conf.AppRootUrl, doing the site's work for the app. api.php answers by mact (ad, notice, login,
 * upgrade, hotjobs) from stubs/site/data.json, always with status and errormsg; /files/ serves the ad
 * images and the new version's APK; any other path gets a plain page naming it.
 */
public class SiteServer {
    static final String DIR = "stubs/site/";

    /** the API calls answered, "mact username" each, newest last */
    public static final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("site at " + Conf.AppRootUrl);
    }

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("localhost", URI.create(Conf.AppRootUrl).getPort()), 0);
            server.createContext("/", SiteServer::handle);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.equals("/api.php")) {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            body = api(form).toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else if (path.startsWith("/files/") && new File(DIR + path).isFile()) {
            body = Files.readAllBytes(new File(DIR + path).toPath());
        } else {
            body = ("<html><head><meta charset=\"utf-8\"></head><body><h1>" + path + "</h1></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static JSONObject api(String form) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String mact = params.get("mact");
        log.add(mact + " " + params.getOrDefault("username", ""));
        JSONObject site = JSON.parseObject(new String(Files.readAllBytes(new File(DIR + "data.json").toPath()),
                StandardCharsets.UTF_8));
        if (!site.getString("phonekey").equals(params.get("phonekey"))) {
            return fail("phonekey无效");
        }
        String files = Conf.AppRootUrl + "/files/";
        switch (String.valueOf(mact)) {
            case "ad":
                JSONArray ads = site.getJSONArray("ads");
                for (int i = 0; i < ads.size(); i++) {
                    ads.getJSONObject(i).put("img_path", files + ads.getJSONObject(i).getString("img_path"));
                }
                return ok(ads);
            case "notice":
                return ok(site.getJSONArray("notices"));
            case "hotjobs":
                return ok(site.getJSONArray("hotjobs"));
            case "login":
                for (Object m : site.getJSONArray("members")) {
                    JSONObject member = (JSONObject) m;
                    if (member.getString("username").equals(params.get("username"))) {
                        if (!member.getString("password").equals(params.get("password"))) {
                            return fail("密码错误");
                        }
                        member.remove("password");
                        return ok(member);
                    }
                }
                return fail("用户名不存在");
            case "upgrade":
                String version = String.valueOf(params.get("version")).replaceFirst("^v", "");
                if (isNewer(site.getString("latest_version"), version)) {
                    return ok(files + site.getString("apk"));
                }
                return fail("当前已是最新版本");
            default:
                return fail("未知的请求：" + mact);
        }
    }

    /** a newer than b, comparing the dotted numbers one by one */
    static boolean isNewer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static int parse(String number) {
        return number.matches("\\d+") ? Integer.parseInt(number) : 0;
    }

    private static JSONObject ok(Object data) {
        JSONObject answer = fail("");
        answer.put("status", "1");
        answer.put("data", data);
        return answer;
    }

    private static JSONObject fail(String errormsg) {
        JSONObject answer = new JSONObject(true);
        answer.put("status", "0");
        answer.put("errormsg", errormsg);
        return answer;
    }
}
