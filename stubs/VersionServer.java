/*
 * Stand-in for the studio's version endpoint, which can't be reached here; serves on 127.0.0.1 only:
 *   java stubs/VersionServer.java PORT VERSIONCODE VERSIONNAME [NOTES]
 * GET /app-version.php?c=N answers the JSON SplashActivity reads; update is whether VERSIONCODE is
 * greater than the client's N.
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class VersionServer {

    public static void main(String[] a) throws Exception {
        int code = Integer.parseInt(a[1]);
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(a[0])), 0);
        s.createContext("/app-version.php", x -> {
            int c = 0;
            String q = x.getRequestURI().getQuery();
            for (String p : (q == null ? "" : q).split("&")) if (p.startsWith("c=")) c = Integer.parseInt(p.substring(2));
            byte[] b = ("{\"update\":" + (code > c) + ",\"versionCode\":" + code + ",\"versionName\":" + json(a[2])
                    + ",\"notes\":" + json(a.length > 3 ? a[3] : "") + "}").getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            x.sendResponseHeaders(200, b.length); x.getResponseBody().write(b); x.close();
        });
        s.start();
    }

    private static String json(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char ch : s.toCharArray())
            b.append(ch == '"' || ch == '\\' ? "\\" + ch : ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
        return b.append('"').toString();
    }
}
