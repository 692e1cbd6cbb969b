/*
 * Drives the dynamic-publishing screen end to end under Robolectric against the shared Backend.
 * One test types text, adds a picture through GetPhotoActivity, publishes, and then reads the
 * stored dynamic back from the backend's data. In that test, answerPicker plays the system's part
 * for the picker. The other test checks that publishing with neither text nor picture is refused
 * with a toast and leaves the screen open.
 */
package com.core.lib.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;
import unnamed.TestSupport;

/** The publish screen, its picture picker and the stand-in's dynamic/publish. */
@RunWith(RobolectricTestRunner.class)
public class PublishDynamicActivityTest {

    /**
     * Calls TestSupport.backend() before any test, so the backend is in place when the screens
     * post to it and the assertions read its data.
     */
    @BeforeClass
    public static void server() {
        TestSupport.backend();
    }

    /** Starts the picker the app asked for and answers its request to the system. */
    private static Intent answerPicker(int resultCode, Intent data, String action) {
        // The add-photo click started GetPhotoActivity; its intent is taken from the application's
        // queue of started activities and used to build the picker, so the picker sees the same
        // extras.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GetPhotoActivity picker = Robolectric.buildActivity(GetPhotoActivity.class, start).setup().get();
        ShadowActivity shadow = shadowOf(picker);
        // The picker in turn asks the system for content: asserting the action pins which request
        // it made, and receiveResult feeds resultCode and data back as the system would.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        assertEquals(action, request.getAction());
        shadow.receiveResult(request, resultCode, data);
        // Having passed the answer on, the picker must close itself.
        assertTrue(picker.isFinishing());
        return request;
    }

    @Test
    public void publishesTextAndPicture() throws Exception {
        JSONObject user = TestSupport.login("发布者");
        PublishDynamicActivity activity = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
        assertNotNull(activity.lvlPublishTopic);
        activity.etPublishContent.setText("今天天气不错");
        // The counter is characters typed over the 200 limit: the six characters of 今天天气不错 give
        // 6/200.
        assertEquals("6/200", activity.tvPublishContentNum.getText().toString());

        // A small file whose bytes are checked again after they come back from the backend in
        // Base64.
        File picture = File.createTempFile("picture", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(picture.toPath(), bytes);
        activity.ivPublishAddPhoto.performClick();
        answerPicker(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)), Intent.ACTION_GET_CONTENT);
        assertEquals(1, activity.photoAdapter.getItemCount());

        shadowOf(Looper.getMainLooper()).idle();
        activity.btnPublish.performClick();
        // Publishing ends by finishing the screen, so waiting for isFinishing waits for the
        // publish to complete before the backend's data is read.
        TestSupport.waitFor(activity::isFinishing);
        JSONArray dynamics = TestSupport.backend().data.getJSONArray("dynamics");
        // The newest dynamic is the last one in the backend's list.
        JSONObject dynamic = dynamics.getJSONObject(dynamics.size() - 1);
        assertEquals(Backend.guid(user), dynamic.getLongValue("userId"));
        assertEquals("今天天气不错", dynamic.getString("content"));
        // The picture is stored as Base64; decoding it must give back exactly the file's bytes.
        assertArrayEquals(bytes, Base64.decode(dynamic.getJSONArray("pictures").getString(0), Base64.DEFAULT));
    }

    @Test
    public void emptyDynamicIsRefused() {
        TestSupport.login("空白");
        PublishDynamicActivity activity = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
        // With no text and no picture the click only shows a toast, and the screen stays open.
        activity.btnPublish.performClick();
        TestSupport.waitForToast("请输入内容或添加图片");
        assertFalse(activity.isFinishing());
    }
}
