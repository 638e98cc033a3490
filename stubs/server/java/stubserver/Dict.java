// Stand-in for the app's server: its word pages, built from the same dictionary data as the app's
// assets/zennetro.db (maindict.content = hex of DES/ECB/PKCS5Padding ciphertext, key "zn20" + refid).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

class Dict {
    private static final String KEY = "zn20"; // getCommonPOW()
    private static Connection db;

    static boolean exists(String refid) {
        return query("SELECT refid FROM maindict WHERE refid = ?", refid) != null;
    }

    /** The word page of an entry: html, and the entries before and after it (pre, next); null if none. */
    static JSONObject page(String refid) {
        String hex = query("SELECT content FROM maindict WHERE refid = ?", refid);
        if (hex == null) {
            return null;
        }
        JSONArray entries = JSON.parseArray(decrypt(refid, hex));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><style>.pinyin{color:#666}.fanti,.yiti{color:#888}</style>"
                + "<script>function setupProp(s){var p=JSON.parse(s);document.body.style.fontSize=(14+2*p.font)+'px';"
                + "var f=document.querySelectorAll('.fanti,.yiti');for(var i=0;i<f.length;i++)f[i].style.display=p.complex?'':'none';}</script>"
                + "</head><body>");
        for (int i = 0; i < entries.size(); i++) {
            JSONObject e = entries.getJSONObject(i);
            html.append("<div class=\"entry\"><h2 class=\"keyword\">").append(text(e.get("keyword"))).append("</h2>")
                    .append("<p class=\"pinyin\">").append(text(e.get("pinyin"))).append("</p>");
            if (e.get("fanti") != null && !e.getString("fanti").isEmpty()) {
                html.append("<p class=\"fanti\">").append(text(e.get("fanti"))).append("</p>");
            }
            if (e.get("yiti") != null && !e.getString("yiti").isEmpty()) {
                html.append("<p class=\"yiti\">").append(text(e.get("yiti"))).append("</p>");
            }
            html.append("<div class=\"content\">").append(text(e.get("content")).replace("\n", "<br>")).append("</div>");
            if (e.get("example") != null && !e.getString("example").isEmpty()) {
                html.append("<p class=\"example\">").append(text(e.get("example"))).append(" ").append(text(e.get("exampleEn"))).append("</p>");
            }
            html.append("</div>");
        }
        JSONObject page = new JSONObject();
        page.put("html", html.append("</body></html>").toString());
        page.put("pre", query("SELECT refid FROM cnentrys WHERE id < (SELECT MIN(id) FROM cnentrys WHERE refid = ?) ORDER BY id DESC LIMIT 1", refid));
        page.put("next", query("SELECT refid FROM cnentrys WHERE id > (SELECT MIN(id) FROM cnentrys WHERE refid = ?) ORDER BY id ASC LIMIT 1", refid));
        return page;
    }

    private static String text(Object value) {
        String s = value == null ? "" : value instanceof String ? (String) value : JSON.toJSONString(value);
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String decrypt(String refid, String hex) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec((KEY + refid).getBytes(StandardCharsets.UTF_8))));
            return new String(cipher.doFinal(HexFormat.of().parseHex(hex)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("entry " + refid + " does not decrypt", e);
        }
    }

    /** The first column of the first row, or null. */
    private static synchronized String query(String sql, String arg) {
        try {
            if (db == null) {
                File file = new File(System.getProperty("stubserver.db", "src/main/assets/zennetro.db"));
                if (!file.isFile()) {
                    throw new IllegalStateException(file + " is missing");
                }
                // registers the driver with this class's loader: DriverManager's own lookup runs
                // with the calling thread's context loader, which may be a test sandbox's
                Class.forName("org.sqlite.JDBC");
                db = DriverManager.getConnection("jdbc:sqlite:" + file.getPath());
            }
            try (PreparedStatement st = db.prepareStatement(sql)) {
                st.setString(1, arg);
                try (ResultSet rs = st.executeQuery()) {
                    return rs.next() ? rs.getString(1) : null;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("dictionary: " + e, e);
        }
    }
}
