// Stand-in for the app's server (which can't be had here): an HTTPS server on this machine that
// speaks the client's protocol, with the state it keeps in Api and the dictionary in Dict.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

/**
 * Listens on https://localhost:8443/ (MyUrl's base) with TLS 1.2 and a self-signed certificate for
 * localhost / 127.0.0.1 made at the first start in target/stubserver/. The client trusts the JVM's
 * default trust store: start() points javax.net.ssl.trustStore at target/stubserver/truststore.p12
 * (password "changeit") unless that property is already set, in which case the certificate is
 * written there. Answers are JSON {code, data, msg} with data and msg Base64 of AES/ECB/PKCS5Padding
 * under the getCommonPOW2() key, as OkHttpClientManager.handleResponse reads them.
 */
public class StandInServer {
    public static final int PORT = 8443;
    public static final String BASE = "https://localhost:" + PORT + "/";
    private static final String AES_KEY = "XinhuaHanyin0000";
    private static final char[] PASS = "changeit".toCharArray();
    private static boolean started;

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        try {
            File dir = new File("target/stubserver");
            File keyStore = new File(dir, "server.p12");
            String trustPath = System.getProperty("javax.net.ssl.trustStore");
            File trustStore = new File(trustPath != null ? trustPath : new File(dir, "truststore.p12").getPath());
            if (trustPath == null) {
                System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
                System.setProperty("javax.net.ssl.trustStorePassword", new String(PASS));
                System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            }
            HttpsServer server;
            try {
                server = HttpsServer.create(new InetSocketAddress("localhost", PORT), 0);
            } catch (BindException e) {
                log("port " + PORT + " is taken: another stand-in serves it");
                return;
            }
            if (!keyStore.exists() || !trustStore.exists()) {
                makeCertificate(dir, keyStore, trustStore);
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore)) {
                ks.load(in, PASS);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASS);
            SSLContext ssl = SSLContext.getInstance("TLSv1.2");
            ssl.init(kmf.getKeyManagers(), null, null);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl) {
                @Override
                public void configure(HttpsParameters params) {
                    SSLParameters p = getSSLContext().getDefaultSSLParameters();
                    p.setProtocols(new String[]{"TLSv1.2"});
                    params.setSSLParameters(p);
                }
            });
            server.createContext("/", StandInServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes the daemon flag of the thread that starts it, so a test's
            // JVM can end while it runs; main() waits for ever instead.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            log("listening on " + BASE);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /** The code last "sent" to an account (phone or email), as printed in the log. */
    public static String lastCode(String account) {
        return Api.lastCode(account);
    }

    /** A test's own call: marks an order paid. No other path pays an order. */
    public static boolean markOrderPaid(String orderNo) {
        return Api.markOrderPaid(orderNo);
    }

    /** Number of the newest order, or null. */
    public static String lastOrderNo() {
        return Api.lastOrderNo();
    }

    /** Sets the latest version the version check reports. */
    public static void setLatestVersion(String version, boolean enforce) {
        Api.setLatestVersion(version, enforce);
    }

    static void log(String line) {
        System.out.println("[stubserver] " + line);
    }

    private static void makeCertificate(File dir, File keyStore, File trustStore) throws Exception {
        dir.mkdirs();
        keyStore.delete();
        File cer = new File(dir, "server.cer");
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        run(keytool, "-genkeypair", "-alias", "localhost", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", new String(PASS));
        run(keytool, "-exportcert", "-alias", "localhost", "-keystore", keyStore.getPath(),
                "-storepass", new String(PASS), "-file", cer.getPath());
        trustStore.getAbsoluteFile().getParentFile().mkdirs();
        trustStore.delete();
        run(keytool, "-importcert", "-noprompt", "-alias", "localhost", "-file", cer.getPath(),
                "-storetype", "PKCS12", "-keystore", trustStore.getPath(), "-storepass", new String(PASS));
    }

    private static void run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IllegalStateException(String.join(" ", command) + ": " + out);
        }
    }

    private static void handle(HttpExchange ex) {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> params = new HashMap<>();
            readForm(ex.getRequestURI().getRawQuery(), params);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("json")) {
                JSON.parseObject(body).forEach((k, v) -> params.put(k, v == null ? null : v instanceof String ? (String) v : JSON.toJSONString(v)));
            } else {
                readForm(body, params);
            }
            byte[] bytes;
            String contentType = "application/json;charset=utf-8";
            int status = 200;
            if (path.startsWith(Api.DOWNLOAD)) {
                bytes = Api.apk(path.substring(Api.DOWNLOAD.length()));
                contentType = "application/vnd.android.package-archive";
                if (bytes == null) {
                    status = 404;
                    bytes = new byte[0];
                }
            } else if (path.equals("share/share.jpg")) {
                bytes = sharePicture();
                contentType = "image/jpeg";
            } else {
                Api.Reply reply = Api.call(path, params);
                if (reply == null) {
                    status = 404;
                    reply = new Api.Reply(404, null, "no such endpoint");
                }
                Map<String, Object> answer = new HashMap<>();
                answer.put("code", reply.code);
                answer.put("data", reply.data == null ? null : encrypt(JSON.toJSONString(reply.data)));
                answer.put("msg", reply.msg == null ? null : encrypt(reply.msg));
                bytes = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
                log(path + " " + params.keySet() + " -> " + reply.code);
            }
            ex.getResponseHeaders().set("Content-Type", contentType);
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            log("error: " + e);
            e.printStackTrace();
        }
    }

    /** The picture the app shares (SharePicUtil.SHARE_IMAGE_URL): a plain red JPEG. */
    private static byte[] sharePicture() throws Exception {
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xC8161D));
        g.fillRect(0, 0, 300, 300);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static void readForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
