package kr.renrovel.dietbigbook;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import kr.co.lorvotec.common.http.MyVolley;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test harness: starts the backend stand-in (stubs/server) in its own JVM once per test JVM, talks
 * to its admin calls, runs the main looper until the network has answered and follows the
 * activities the app starts, as the device would.
 */
public final class Harness {

    private static Process server;

    public static synchronized void startServer() throws Exception {
        if (listening()) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder pb = new ProcessBuilder(java, "-cp", System.getProperty("server.classpath"),
                "stub.server.BackendServer", System.getProperty("server.dir") + "/seed.json",
                System.getProperty("server.keystore"), "changeit");
        pb.redirectErrorStream(true);
        server = pb.start();
        final Process p = server;
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        final BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
        final OutputStream log = new FileOutputStream(new File(System.getProperty("out.dir"), "server.log"), true);
        String line;
        while ((line = in.readLine()) != null && !line.equals("READY")) {
            log.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        }
        if (line == null) {
            throw new IllegalStateException("server did not start, see target/server.log");
        }
        Thread pump = new Thread(() -> {
            try {
                String l;
                while ((l = in.readLine()) != null) {
                    log.write((l + "\n").getBytes(StandardCharsets.UTF_8));
                    log.flush();
                }
            } catch (Exception ignored) {
            }
        });
        pump.setDaemon(true);
        pump.start();
    }

    private static boolean listening() {
        try (Socket s = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Starts the server if needed and puts its state back to the seed. MyVolley keeps one request
     * queue for the process while each test has its own main looper: an answer left undelivered
     * at a test's end would hold back later requests to the same URL, so each test gets a new queue.
     */
    public static void resetServer() throws Exception {
        Field queue = MyVolley.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).stop();
            queue.set(null, null);
        }
        startServer();
        admin("POST", "/__reset", "");
    }

    public static JsonObject state() throws Exception {
        return JsonParser.parseString(admin("GET", "/__state", null)).getAsJsonObject();
    }

    public static String admin(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.example" + path).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the paused main looper until the condition holds (the network answers on other threads). */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Lets the looper run for a while so late answers arrive. */
    public static void settle(long ms) {
        idleUntil(() -> false, ms);
    }

    /** Pulls a list down: runs the refresh listener the screen gave its SwipeRefreshLayout. */
    public static void pullToRefresh(View layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity and opens it as the device would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(long timeoutMs) throws Exception {
        final Intent[] next = new Intent[1];
        if (!idleUntil(() -> (next[0] = nextStarted()) != null, timeoutMs)) {
            return null;
        }
        return open((Class<T>) Class.forName(next[0].getComponent().getClassName()), next[0]);
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Launches Intro and follows the start-up until it lands on the next screen. */
    public static Activity launchApp() throws Exception {
        Robolectric.buildActivity(Intro.class).setup();
        return follow(20000);
    }

    /** The texts a person sees on the screen, in order. */
    public static void visibleTexts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                visibleTexts(g.getChildAt(i), out);
            }
        }
    }
}
