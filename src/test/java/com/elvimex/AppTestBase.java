package com.elvimex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the server stand-in runs once (per test class loader) on 127.0.0.1 and
 * Address points at it (properties set before any app class reads Address).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    private static StandInServer server;

    @BeforeClass
    public static void startStandIn() {
        server();
    }

    /** Each test starts from the seed. */
    @Before
    public void resetStandIn() {
        server().reset();
    }

    protected static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            String base = "http://127.0.0.1:" + server.port();
            System.setProperty("yuning.host", base + "/app/");
            System.setProperty("yuning.image", base);
            System.setProperty("yuning.upload", base + "/upload");
        }
        return server;
    }

    /** Signs a seed (or registered) user in, writing the preferences as LoginActivity does. */
    protected void signIn(int userId) {
        Context c = RuntimeEnvironment.getApplication();
        JSONObject u = server().find("users", "id", userId);
        c.getSharedPreferences("userId", Context.MODE_PRIVATE).edit().putInt("userId", userId).commit();
        c.getSharedPreferences("avatar", Context.MODE_PRIVATE).edit().putString("avatar", u.getString("avatarUrl")).commit();
        c.getSharedPreferences("name", Context.MODE_PRIVATE).edit().putString("name", u.getString("nickname")).commit();
        c.getSharedPreferences("email", Context.MODE_PRIVATE).edit().putString("email", u.getString("email")).commit();
        c.getSharedPreferences("exit", Context.MODE_PRIVATE).edit().putLong("exit", System.currentTimeMillis() + 604800000L).commit();
    }

    /** Runs the main looper (where loopj answers) until cond holds; fails after about 10 s. */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper for about ms milliseconds, so that replies on their way are handled. */
    protected static void runFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Draws the activity's window into target/screens/NAME.png and returns the file. */
    protected static File screenshot(Activity activity, String name) throws IOException {
        View v = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File f = new File("target/screens/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Text of the latest Toast (HttpUtils.showMsg), or null. */
    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
