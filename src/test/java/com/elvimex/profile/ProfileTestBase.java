/*
 * Gives the profile tests a user record of their own on the server, plain HTTP GET and form POST
 * helpers, a dialog screenshot writer and a small PNG image. addUser creates the user once per
 * mobile number and updates the password and nickname on every call, so repeated calls return the
 * same id.
 */
package com.elvimex.profile;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvimex.AppTestBase;
import com.elvimex.standin.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Helpers of the profile tests: a user of their own, plain HTTP to the stand-in, dialog screenshots. */
abstract class ProfileTestBase extends AppTestBase {

    /** A registered user that only these tests use (the seed users stay as they are for others). */
    static int addUser(String mobile, String password, String nickname) {
        StandInServer s = server();
        JSONObject u = s.find("users", "mobile", mobile);
        // Looking the user up by mobile first means a second call with the same number reuses the
        // row and only overwrites the password and nickname.
        if (u == null) {
            u = new JSONObject();
            // nextId gives the new row its id before the row is added to the users table.
            u.put("id", s.nextId("users"));
            u.put("mobile", mobile);
            u.put("consultTeacherStatus", 0);
            u.put("consultTeacherId", 0);
            s.table("users").add(u);
        }
        u.put("password", password);
        u.put("nickname", nickname);
        return u.getIntValue("id");
    }

    static byte[] get(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Returns the whole response body; HttpURLConnection's getInputStream throws IOException
        // on an error status.
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** Posts a form (name, value, name, value ...) and parses the JSON answer. */
    static JSONObject post(String url, String... form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            // Arguments come as name, value pairs, so an odd count makes form[i + 1] run out of
            // bounds. Only values are URL-encoded: for example ("a", "x y") gives a=x+y.
            body.append(i > 0 ? "&" : "").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Draws a dialog's window into target/screens/NAME.png. */
    static File screenshot(Dialog dialog, String name) throws IOException {
        View v = dialog.getWindow().getDecorView();
        // The width stays zero until the dialog's window has been laid out.
        waitFor(() -> v.getWidth() > 0); // laid out on the main looper
        // Math.max(1, ...) keeps createBitmap from throwing on a zero height.
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File f = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens on first use; its false result when the folder already
        // exists is ignored.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Builds an 8x8 image filled with one ARGB colour and encodes it as PNG bytes.
     */
    static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF2196F3);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
