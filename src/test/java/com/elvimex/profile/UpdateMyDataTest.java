/*
 * Drives the edit-my-data screen under Robolectric for a freshly added, signed-in user. A nickname
 * save and an avatar pick are each checked three ways: the toast, the app's private preferences
 * and the user info the server returns. A blank nickname must be refused. The @Before method adds
 * the user, signs in, clears toasts and opens the activity with no extras, then waits until the
 * user's nickname has loaded into the field, so each test starts from a loaded form.
 */
package com.elvimex.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.utils.Address;
import com.elvimex.yuningapp.R;
import com.elvimex.yuningapp.UpdateMyDataActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class UpdateMyDataTest extends ProfileTestBase {
    /**
     * Id that addUser returns for this test's user; signIn and userInfo both use it.
     */
    private int userId;
    private UpdateMyDataActivity activity;
    private EditText nickname;

    @Before
    public void open() {
        // A new user for each test, so the nickname always starts as the value given here.
        userId = addUser("13900000502", "123456", "资料用户");
        signIn(userId);
        // Cleared before the activity opens, so lastToast only reports toasts from this test's
        // actions.
        ShadowToast.reset();
        // FourFragment opens it with no extras.
        activity = Robolectric.buildActivity(UpdateMyDataActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdateMyDataActivity.class)).setup().get();
        nickname = activity.findViewById(R.id.update_nickname);
        // The field is filled asynchronously. Without this wait, a test could read or overwrite
        // the field before the loaded nickname arrives.
        waitFor(() -> "资料用户".equals(nickname.getText().toString()));
    }

    private JSONObject userInfo() throws Exception {
        // Takes entity.userExpandDto from the USERINFO reply for this user, so assertions check
        // what the server stored rather than what the screen shows.
        return post(Address.USERINFO, "userId", String.valueOf(userId)).getJSONObject("entity").getJSONObject("userExpandDto");
    }

    @Test
    public void editMyDataAndAvatar() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("13900000502", ((android.widget.TextView) activity.findViewById(R.id.update_mobile)).getText().toString());

        nickname.setText("新的昵称");
        activity.findViewById(R.id.update_save).performClick();
        // Saving is asynchronous, so the test waits for any toast before asserting on it.
        waitFor(() -> lastToast() != null);
        assertEquals("修改成功", lastToast());
        // The save also writes the nickname to the private "name" preferences file under the key
        // "name".
        assertEquals("新的昵称", app.getSharedPreferences("name", Context.MODE_PRIVATE).getString("name", null));

        activity.findViewById(R.id.update_avatar_layout).performClick();
        // The avatar row starts an activity for result. Its intent is kept because it is needed to
        // deliver the result below.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        byte[] picture = png();
        File file = new File(app.getCacheDir(), "picked.png");
        Files.write(file.toPath(), picture);
        // Reset again so that the earlier save toast cannot satisfy the next wait at once.
        ShadowToast.reset();
        // Hands back a file URI as the picked picture, with RESULT_OK, in the form a picker's
        // result takes.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(() -> lastToast() != null);
        assertEquals("头像上传成功", lastToast());
        ImageView avatar = activity.findViewById(R.id.update_avatar);
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 8); // the picked picture, from the server
        screenshot(activity, "update_my_data");

        JSONObject info = userInfo();
        assertEquals("新的昵称", info.getString("showname"));
        // The stored avatar path, joined to IMAGE_NET with a slash, must serve back exactly the
        // bytes written to the picked file.
        assertArrayEquals(picture, get(Address.IMAGE_NET + "/" + info.getString("avatar")));
        // The preference keeps the same path as the server field, plus a leading slash.
        assertEquals("/" + info.getString("avatar"), app.getSharedPreferences("avatar", Context.MODE_PRIVATE).getString("avatar", null));
    }

    @Test
    public void emptyNicknameIsRefused() throws Exception {
        // Whitespace only. A refusal here shows the nickname is trimmed before the empty check.
        nickname.setText("  ");
        activity.findViewById(R.id.update_save).performClick();
        // Asserted straight after the click with no wait, so the refusal toast is shown
        // synchronously.
        assertEquals("昵称不能为空", lastToast());
        // The server still holds the original nickname, so nothing was saved.
        assertEquals("资料用户", userInfo().getString("showname"));

        // Clicking the slidingMenuLayout view finishes the activity.
        activity.findViewById(R.id.slidingMenuLayout).performClick();
        assertEquals(true, activity.isFinishing());
    }
}
