/*
 * Exercises the chat screen end to end under Robolectric against the shared Backend. It covers
 * opening and paging stored messages; sending text, voice and pictures; failed sends and resends;
 * gifts, friend requests and question popups; calls and room cards; row rendering for each message
 * type; and the more menu. Each test shapes the signed-in user with me, creates a partner with
 * other, may seed the local database, and then opens the chat through DatingPluginRouter with
 * open. Every controller opened is kept so that close can tear the chats down afterwards. idle,
 * click and row advance the main looper's clock so that debounces, delays and layouts run.
 */
package com.core.lib.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.TestSupport.waitFor;
import static unnamed.TestSupport.waitForToast;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.base.lib.http.Api.ApiClient;
import com.base.lib.util.PreferencesTools;
import com.core.lib.MyApplication;
import com.core.lib.http.model.Message;
import com.core.lib.ui.activity.ChatActivity;
import com.core.lib.ui.activity.DatingPluginRouter;
import com.core.lib.ui.activity.GetPhotoActivity;
import com.core.lib.ui.widget.recorder.AudioRecorderButton;
import com.core.lib.util.DateTimeUtil;
import com.core.lib.util.Tools;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import backend.Backend;
import unnamed.AudioPlayerManager;
import unnamed.AudioRecorder;
import unnamed.BaseViewHolder;
import unnamed.R;
import unnamed.TestSupport;

/** The chat (ChatActivity with ChatFragment and ChatAdapter) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ChatTest {
    /**
     * Shared by all tests; its users' JSON records are edited in place to change what the server
     * answers.
     */
    private static Backend backend;
    /**
     * Every chat opened in a test, in order; activity and chat point at the last one.
     */
    private final List<ActivityController<ChatActivity>> opened = new ArrayList<>();
    private JSONObject me;
    private ChatActivity activity;
    private ChatFragment chat;

    @BeforeClass
    public static void server() {
        backend = TestSupport.backend();
    }

    /** Closes the chats (they leave the event bus) and lets Butterknife's click debounce end. */
    @After
    public void close() {
        opened.forEach(chat -> chat.pause().stop().destroy());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs in, then writes the user type and gender into userBase, the VIP days onto the user and
     * the diamond count into userBean, and signs in with the changed record.
     */
    private void me(int userType, int vipDays, int gender, long diamonds) {
        me = TestSupport.login("我");
        me.getJSONObject("userBase").fluentPut("userType", userType).put("gender", gender);
        me.fluentPut("vipDays", vipDays).getJSONObject("userBean").put("counts", diamonds);
        TestSupport.signIn(me); // again, as this user now stands
    }

    /** Another user, signed in elsewhere (so online). */
    private static JSONObject other(int userType, int vipDays) {
        // The phone number gets a random suffix from 0 to 9999, so each call makes a new user.
        JSONObject other = backend.newUser("1370000" + (int) (Math.random() * 10000), "小美");
        other.getJSONObject("userBase").put("userType", userType);
        backend.session(other.fluentPut("vipDays", vipDays));
        return other;
    }

    /** Opens the chat as the app does and waits for the friendship (the online subtitle). */
    private void open(JSONObject other) {
        // Waits for the config's talk link, which the customer-service chat's button opens.
        waitFor(() -> Tools.getConfig().getTalkLink() != null);
        DatingPluginRouter.ChatActivity(other.getJSONObject("userBase").getString("nickName"), "", Backend.guid(other));
        // The router only starts ChatActivity; the started intent is then built and set up here,
        // and its controller is kept for close.
        opened.add(Robolectric.buildActivity(ChatActivity.class, next()).setup());
        activity = opened.get(opened.size() - 1).get();
        chat = (ChatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.chat_container);
        waitFor(() -> activity.findViewById(R.id.tool_bar_sub_title).getVisibility() == View.VISIBLE);
    }

    /**
     * Builds a message as the database stores it. The id is m plus base type plus minute, so type
     * 1 at minute 3 is m13. The send time is a fixed base plus minute times 60000 ms, so minute 9
     * lies 540000 ms after minute 0.
     */
    private static Message msg(JSONObject from, JSONObject to, int baseType, String content, int minute) {
        Message message = new Message();
        message.setMsgId("m" + baseType + minute);
        message.setSendUserId(Backend.guid(from));
        message.setSendUserName(from.getJSONObject("userBase").getString("nickName"));
        message.setRecvUserId(Backend.guid(to));
        message.setBaseType(baseType);
        message.setContent(content);
        message.setSendTime(DateTimeUtil.convertTimeMillis2String(1700000000000L + minute * 60000L));
        return message;
    }

    private static void seed(Message... messages) {
        // Writes straight to the local database, so the chat shows these messages without any
        // server round trip.
        Arrays.stream(messages).forEach(message -> MyApplication.getInstance().getDatabase().updateMessage(message, false));
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward and runs what falls due, so delayed posts,
        // animations and debounces complete without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A click once the last one's debounce has passed. */
    private static void click(View view) {
        idle(1);
        view.performClick();
    }

    private void send(String text) {
        chat.etChatInput.setText(text);
        click(chat.tvChatSend);
    }

    private Message item(int position) {
        return chat.chatAdapter.getItem(position);
    }

    private View row(int position) {
        // 300 ms lets layout and any scroll settle; the h1000dp qualifier gives a screen tall
        // enough for the rows asked for to have view holders.
        idle(300);
        return chat.irvRecycleview.findViewHolderForAdapterPosition(position).itemView;
    }

    private View bind(int position) {
        // Binds a fresh holder outside the RecyclerView, for rows that are off screen or that must
        // be bound with changed data.
        RecyclerView.ViewHolder holder = chat.chatAdapter.onCreateViewHolder(chat.irvRecycleview, chat.chatAdapter.getItemViewType(position));
        chat.chatAdapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static JSONArray inbox(JSONObject user) {
        // A user with no messages yet has no inbox array; an empty one is returned instead.
        return user.getJSONArray("inbox") == null ? new JSONArray() : user.getJSONArray("inbox");
    }

    private static PopupWindow popup() {
        // The last popup window shown anywhere in the application, or null if there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void waitForNewDialog(Dialog before) {
        // A dialog other than the one shown before must appear and be showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void openShowsTheStoredChatLoadsOlderPagesAtTheTopAndLeavingMarksItRead() {
        me(0, 0, 0, 0);
        JSONObject other = other(1, 0);
        // 25 stored messages, one per minute, numbered 第1条 to 第25条.
        seed(IntStream.range(0, 25).mapToObj(i -> msg(other, me, 1, "第" + (i + 1) + "条", i)).toArray(Message[]::new));
        // An unread inbox entry from the partner, so that leaving can be seen to mark it read on
        // the server.
        me.put("inbox", new JSONArray().fluentAdd(new JSONObject().fluentPut("from", Backend.guid(other)).fluentPut("read", 0)));
        open(other);
        assertEquals("小美", text(activity.getWindow().getDecorView(), R.id.tool_bar_title));
        assertEquals(2 + 1, chat.bottomMoreLayout.getAdapter().getItemCount()); // camera, album, the footer
        // The first page is the newest 20 messages: 第6条 to 第25条.
        waitFor(() -> chat.chatAdapter.getItemCount() == 20);
        assertEquals("第6条", item(0).getContent());
        assertEquals("第25条", item(19).getContent());
        idle(1000);
        // Scrolling to the top loads the older page, bringing in the remaining five.
        chat.irvRecycleview.smoothScrollToPosition(0);
        idle(2000);
        waitFor(() -> chat.chatAdapter.getItemCount() == 25);
        assertEquals("第1条", item(0).getContent());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Leaving marks the chat read both in the server's inbox entry and in the stored message.
        waitFor(() -> inbox(me).getJSONObject(0).getIntValue("read") == 1 && item(0).getIsRead() == 1);
    }

    @Test
    public void sendsTextVoiceAndPicturesAndATapPlaysAVoice() throws Exception {
        me(0, -1, 0, 0); // a lifetime VIP
        JSONObject other = other(1, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        open(other);
        // A message of spaces only is not sent.
        send("   ");
        assertEquals(0, chat.chatAdapter.getItemCount());
        chat.etChatInput.setText("你好");
        idle(1);
        chat.etChatInput.onEditorAction(chat.etChatInput.getImeOptions() & EditorInfo.IME_MASK_ACTION); // the keyboard's send key
        // Send state is 1 while the message is in flight and 0 once the server has put it in the
        // partner's inbox.
        assertEquals(1, item(0).getSendState());
        waitFor(() -> inbox(other).size() == 1 && item(0).getSendState() == 0);
        assertEquals("你好", inbox(other).getJSONObject(0).getString("content"));

        // Checking the box switches the input to the voice recorder button.
        chat.cbInputState.setChecked(true);
        assertEquals(View.VISIBLE, chat.btnRecorder.getVisibility());
        // A press released at once is too short and is refused with a toast.
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        waitForToast("你还没有录音");
        touch(MotionEvent.ACTION_DOWN);
        // Holds for 2500 ms. After the bytes are written, the release sends a voice of 2 seconds,
        // the whole seconds of 2.5, with a 3-byte file.
        idle(2500);
        Field recorder = AudioRecorderButton.class.getDeclaredField("recorder");
        recorder.setAccessible(true); // the microphone's part: the recording's bytes
        Files.write(new File(((AudioRecorder) recorder.get(chat.btnRecorder)).filePath).toPath(), new byte[]{1, 2, 3});
        touch(MotionEvent.ACTION_UP);
        assertEquals(2, item(1).getAudioSeconds());
        waitFor(() -> inbox(other).size() == 2 && inbox(other).getJSONObject(1).getIntValue("fileSize") == 3);

        click(activity.findViewById(R.id.btn_more)); // back to text
        click(activity.findViewById(R.id.btn_more)); // the more panel
        idle(300);
        chat.bottomMoreLayout.findViewHolderForAdapterPosition(1).itemView.performClick(); // the album
        File picture = File.createTempFile("picture", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        // The album starts GetPhotoActivity; its request is answered with a 4-byte file, which is
        // shown as a picture row of view type 6 and uploaded with size 4.
        ShadowActivity picker = shadowOf(Robolectric.buildActivity(GetPhotoActivity.class, next()).setup().get());
        picker.receiveResult(picker.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(6, item(2).getItemViewType());
        waitFor(() -> inbox(other).size() == 3 && inbox(other).getJSONObject(2).getIntValue("fileSize") == 4);

        // Every media source reports a 1000 ms duration, so the voice has stopped playing by the
        // end of the 2000 ms idled later.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        View voice = row(1);
        assertEquals("2''", text(voice, R.id.tv_voice_right_voice_time));
        // While playing, the icon is a three-frame animation; when playback ends the animation is
        // replaced.
        voice.performClick();
        ImageView icon = voice.findViewById(R.id.iv_voice_right);
        assertEquals(3, ((AnimationDrawable) icon.getDrawable()).getNumberOfFrames());
        assertTrue(AudioPlayerManager.getInstance().isPlaying());
        idle(2000);
        assertFalse(AudioPlayerManager.getInstance().isPlaying());
        assertFalse(icon.getDrawable() instanceof AnimationDrawable);
    }

    /** A microphone that can't record: start and stop fail, as a busy or missing one does. */
    @Implements(MediaRecorder.class)
    public static class BrokenMicrophone extends ShadowMediaRecorder {
        /**
         * Counts release calls; it is static so the test can read it without the shadow instance.
         */
        static int released;

        @Implementation
        protected void start() {
            throw new IllegalStateException();
        }

        @Implementation
        protected void stop() {
            throw new IllegalStateException();
        }

        @Implementation
        protected void release() {
            released++;
        }
    }

    @Test
    @Config(shadows = BrokenMicrophone.class)
    public void aRecorderThatFailsToStartRecordsNothingAndIsReleased() {
        // A recorder writing into the cache directory, whose listener flags whether recording
        // began.
        AudioRecorder recorder = new AudioRecorder(RuntimeEnvironment.getApplication().getCacheDir().getPath());
        boolean[] started = new boolean[1];
        recorder.listener = () -> started[0] = true;
        recorder.startRecording();
        // Start fails inside the recorder, so the listener is never told that recording began; the
        // later stop must not throw, and the recorder must have been released exactly once.
        recorder.stopRecording();
        assertFalse(started[0]);
        assertEquals(1, BrokenMicrophone.released);
    }

    private void touch(int action) {
        // Each event is stamped with the looper's uptime, which idle advances, so a held press
        // lasts as long as the idle between down and up.
        long now = SystemClock.uptimeMillis();
        chat.btnRecorder.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    @Test
    public void refusedSendsToastOrAskForVipAndTheRedMarkSendsAgain() {
        // A VIP user chatting with a non-anchor; the partner's server record then blocks the
        // sender.
        me(0, 30, 0, 0);
        JSONObject other = other(0, 0);
        open(other);
        other.put("blocks", new JSONArray().fluentAdd(Backend.guid(me)));
        send("你好");
        waitForToast("对方已将你拉黑，消息发送失败");
        // A refused send ends in state 2, with the red failed mark visible on its row.
        waitFor(() -> item(0).getSendState() == 2);
        View failed = row(0).findViewById(R.id.iv_send_msg_fail);
        assertEquals(View.VISIBLE, failed.getVisibility());
        other.remove("blocks");
        // With the block lifted, tapping the mark sends the same message again, and it reaches the
        // inbox.
        failed.performClick();
        waitFor(() -> item(0).getSendState() == 0 && inbox(other).size() == 1);
        me.put("vipDays", 0); // the server no longer counts the VIP: one free message only
        Dialog before = ShadowDialog.getLatestDialog();
        send("在吗");
        // The refusal shows a new dialog instead of sending.
        waitForNewDialog(before);
    }

    @Test
    public void aGiftCostsItsDiamondsAndTooFewDiamondsOpenTheRecharge() {
        // 30 diamonds: the first gift costs 10, which leaves 20 once the user is refreshed.
        me(0, 30, 0, 30);
        JSONObject other = other(1, 0);
        open(other);
        assertEquals(View.VISIBLE, chat.btnGift.getVisibility());
        Dialog gifts = giveGift(0);
        assertEquals("合计 10 钻石", text(gifts.getWindow().getDecorView(), R.id.tv_gift_total));
        waitFor(() -> MyApplication.getInstance().getCurrentUser().getUserBean().getCounts() == 20); // refreshed
        assertEquals(1, inbox(other).size());
        // The server stores the gift by its id, 1 for the gift at position 0.
        assertEquals("1", inbox(other).getJSONObject(0).getString("giftId"));
        // The gift at position 3 costs more than the 20 diamonds left, so a toast and then a
        // recharge dialog appear.
        Dialog castle = giveGift(3);
        waitForToast("余额不足，请先充值");
        waitForNewDialog(castle);
    }

    /** Opens the gift dialog and gives the gift at that position. */
    private Dialog giveGift(int position) {
        click(chat.btnGift);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rv_gifts);
        // Waits until the four gifts have loaded, then waits 300 ms for their rows to be laid out.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        idle(300);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        dialog.findViewById(R.id.btn_gift_give).performClick();
        return dialog;
    }

    @Test
    public void addingAFriendNeedsVipThenSendsTheRequestWithItsTip() {
        me(0, 0, 0, 0);
        JSONObject other = other(0, 0);
        open(other);
        // Without VIP, the add button opens VipActivity instead of sending a request.
        assertEquals(View.VISIBLE, chat.btnAdd.getVisibility());
        click(chat.btnAdd);
        assertEquals("com.core.lib.ui.activity.VipActivity", next().getComponent().getClassName());
        me.put("vipDays", 30); // VIP bought meanwhile
        // The client's VIP flag in preferences is set as well as the server's VIP days.
        PreferencesTools.getInstance().putBoolean("userIsVip", true);
        click(chat.btnAdd);
        waitFor(() -> chat.chatAdapter.getItemCount() == 1);
        assertEquals("已发送好友申请，等待对方同意", item(0).getContent());
        // The request shows as a tip row of view type 9, and the add bar is hidden.
        assertEquals(9, item(0).getItemViewType());
        assertEquals(View.GONE, activity.findViewById(R.id.add_friend_layout).getVisibility());
        // Reads the sent requests straight from the server to check that the partner is among
        // them.
        JSONArray applied = ApiClient.<JSONArray>post("contact/myApplyList", new JSONObject().fluentPut("page", 1).fluentPut("size", 20), JSONArray.class).blockingFirst();
        assertEquals(Backend.guid(other), applied.getJSONObject(0).getJSONObject("baseUser").getLongValue("guid"));
        // A second request is refused with a toast.
        click(chat.btnAdd);
        waitForToast("好友申请已发送，请等待对方同意");
    }

    @Test
    public void aQuestionIsOfferedOnceAndTheAnswerIsSentAsAMessage() {
        me(0, 30, 0, 0);
        JSONObject other = other(1, 0);
        // Extend type 9 with QA content makes the seeded message a question; its answers carry ids
        // 11 and 12.
        Message question = msg(other, me, 1, "你喜欢旅行吗？", 0);
        question.setExtendType(9);
        question.setQaContent("{\"questionContent\":\"你喜欢旅行吗？\",\"answers\":[{\"answerId\":\"11\",\"content\":\"喜欢\"},"
                + "{\"answerId\":\"12\",\"content\":\"不喜欢\"}]}");
        seed(question);
        open(other);
        waitFor(() -> popup() != null && popup().isShowing());
        PopupWindow popup = popup();
        assertEquals("你喜欢旅行吗？", text(popup.getContentView(), R.id.dialog_qa_receive_tv_question));
        RecyclerView answers = popup.getContentView().findViewById(R.id.dialog_qa_receive_recyclerview);
        idle(300);
        // The second row is taken before the first click, because the popup closes after that
        // click.
        View second = answers.findViewHolderForAdapterPosition(1).itemView;
        answers.findViewHolderForAdapterPosition(0).itemView.performClick();
        second.performClick(); // too late: one answer only
        assertFalse(popup.isShowing());
        waitFor(() -> inbox(other).size() == 1 && item(1).getSendState() == 0);
        assertEquals("喜欢", item(1).getContent());
        // The answer is sent as a message with the chosen text, and the server sees answerId 11.
        assertEquals(11, inbox(other).getJSONObject(0).getLongValue("answerId"));
        // Reopening the chat must not show the question again: the latest popup is still the old
        // one.
        open(other);
        waitFor(() -> chat.chatAdapter.getItemCount() == 2);
        idle(300);
        assertSame(popup, popup());
    }

    @Test
    public void callsCreateAChannelOnceIn1500MsAndNeedDiamondsOrVip() throws Exception {
        // A VIP user with 100 diamonds calling an anchor.
        me(0, 30, 0, 100);
        JSONObject anchor = other(1, 0);
        open(anchor);
        assertEquals(View.VISIBLE, chat.btnCallLayout.getVisibility());
        click(chat.btnCallLayout);
        Intent[] started = new Intent[1];
        // waitFor keeps reading the next started intent until one appears.
        waitFor(() -> (started[0] = next()) != null);
        assertEquals(DatingPluginRouter.CALL_ACTIVITY, started[0].getComponent().getClassName());
        // Room type 8 for this call, the anchor as remote uid and a newly created room id.
        assertEquals(8, started[0].getIntExtra("roomType", 0));
        assertEquals(Backend.guid(anchor), started[0].getLongExtra("remoteUid", 0));
        assertTrue(started[0].getLongExtra("roomId", 0) > 0);
        // A second click within the window only shows a toast saying that a call is being started.
        click(chat.btnCallLayout);
        waitForToast("正在发起通话，请稍候");
        me.getJSONObject("userBean").put("counts", 59); // a minute costs 60
        // Sleeps in real time, 100 ms past the 1500 ms window in the test's name, so the next
        // click counts as new; with 59 diamonds it opens DialogManagerActivity of type 1 instead
        // of a call.
        Thread.sleep(1600);
        click(chat.btnCallLayout);
        waitFor(() -> (started[0] = next()) != null);
        assertEquals("com.core.lib.ui.activity.DialogManagerActivity", started[0].getComponent().getClassName());
        assertEquals(1, started[0].getIntExtra("type", 0));
        me(1, 0, 1, 100); // a woman anchor without VIP calls a VIP who is not an anchor
        open(other(0, 30));
        Dialog before = ShadowDialog.getLatestDialog();
        click(chat.btnCallLayout);
        // The non-VIP caller is refused with a toast and a dialog.
        waitForToast("开通VIP后才能发起通话");
        waitForNewDialog(before);
    }

    @Test
    public void rowsShowEachMessageTypeTimesAfterFiveMinutesWithdrawalsLinksCopyAndTheUser() {
        me(0, 30, 0, 0);
        JSONObject other = other(1, 0);
        // A link message flagged with isUrl; tapping it opens the URL.
        Message link = msg(other, me, 1, "看看 http://127.0.0.1/a", 0);
        link.setIsUrl(1);
        // Send times are minutes 0, 3 and 9. Row 0 shows its time. Row 1, 3 minutes after row 0,
        // hides its time. Row 2, 6 minutes after row 1, shows it.
        seed(link, msg(me, other, 1, "早呀", 3), msg(other, me, 1, "电话<a href=\"tel:13800000000\">13800000000</a>", 9));
        open(other);
        waitFor(() -> chat.chatAdapter.getItemCount() == 3);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.tv_msg_left_time).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.tv_msg_right_time).getVisibility());
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.tv_msg_left_time).getVisibility());
        TextView content = row(0).findViewById(R.id.tv_msg_left_content);
        content.performClick();
        assertEquals("http://127.0.0.1/a", next().getDataString());
        tapTheEnd(row(2).findViewById(R.id.tv_msg_left_content)); // on the number
        assertEquals("tel:13800000000", next().getDataString());
        // A holder bound first to the link row and then to row 2 must not keep the link's click,
        // so clicking its text as a whole starts nothing.
        RecyclerView.ViewHolder reused = chat.chatAdapter.onCreateViewHolder(chat.irvRecycleview, chat.chatAdapter.getItemViewType(0));
        chat.chatAdapter.onBindViewHolder(reused, 0); // the link
        chat.chatAdapter.onBindViewHolder(reused, 2); // then one without a link
        reused.itemView.findViewById(R.id.tv_msg_left_content).performClick();
        assertNull(next());
        // A long press opens a popup whose first item copies the text to the clipboard.
        content.performLongClick();
        ((ViewGroup) popup().getContentView()).getChildAt(0).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("看看 http://127.0.0.1/a", clipboard.getText().toString());
        item(0).setContent("看看 127.0.0.1/a"); // a link without its scheme
        bind(0).findViewById(R.id.tv_msg_left_content).performClick();
        assertEquals("http://127.0.0.1/a", next().getDataString());
        // The avatar opens the user's page, with their guid as a string extra.
        row(0).findViewById(R.id.iv_msg_left_avatar).performClick();
        assertEquals(String.valueOf(Backend.guid(other)), next().getStringExtra("guid"));

        Message withdrawn = msg(other, me, 1, "撤回的话", 10);
        withdrawn.setWithdraw(1);
        // Eleven more messages at minutes 10 to 20. They are a withdrawn text; base types 2 to 4,
        // each both received and sent; and types 6 to 9 received. That makes 14 rows in all.
        seed(withdrawn, msg(other, me, 2, null, 11), msg(me, other, 2, null, 12), msg(other, me, 3, null, 13), msg(me, other, 3, null, 14),
                msg(other, me, 4, "送你玫瑰", 15), msg(me, other, 4, "回赠爱心", 16), msg(other, me, 6, "提示", 17),
                msg(other, me, 7, "匹配成功", 18), msg(other, me, 8, "新动态", 19), msg(other, me, 9, "1km_西湖", 20));
        waitFor(() -> chat.chatAdapter.getItemCount() == 14);
        // Indexed by view type: for each type, a view its row layout must contain, for example 6
        // for the right picture and 9 for the tip text.
        int[] ids = {0, R.id.tv_msg_left_content, R.id.tv_msg_right_content, R.id.rl_voice_left, R.id.tv_voice_right_voice_time,
                R.id.rai_img_left_img, R.id.rai_img_right_img, R.id.tv_msg_left_content, R.id.tv_msg_right_content, R.id.tv_msg_content,
                R.id.match_user_info_layout, R.id.dynamic_layout, R.id.tv_lbs_address};
        IntStream.range(0, 14).forEach(i -> assertNotNull(bind(i).findViewById(ids[chat.chatAdapter.getItemViewType(i)])));
        // The 14 rows use 12 different view types.
        assertEquals(12, IntStream.range(0, 14).map(chat.chatAdapter::getItemViewType).distinct().count());
        // For location content 1km_西湖, the part before the underscore is shown as the distance.
        assertEquals("1km", text(bind(13), R.id.tv_lbs_time_and_distance));
        // Row 3 is the withdrawn text; its withdraw notice appears only after a delay.
        View withdrawnRow = bind(3);
        Message later = msg(other, me, 1, "又撤回", 21);
        later.setWithdraw(1);
        chat.chatAdapter.convert((BaseViewHolder) reused, later); // its withdraw shows after a delay
        chat.chatAdapter.onBindViewHolder(reused, 2); // the row is reused for another message meanwhile
        // After 6000 ms the delayed notice has shown on row 3. The reused holder, now showing row
        // 2, keeps its content visible, so the delayed change did not land on it.
        idle(6000);
        assertEquals(View.VISIBLE, withdrawnRow.findViewById(R.id.tv_withdraw).getVisibility());
        assertEquals("小美撤回了一条消息", text(withdrawnRow, R.id.tv_withdraw));
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.tv_msg_left_content).getVisibility());
    }

    /** A finger's tap on the text's last character. */
    private static void tapTheEnd(TextView view) {
        Layout layout = view.getLayout();
        // The last line's right edge minus one pixel, one pixel below the line's top, lies on the
        // final character; padding is added because layout positions exclude it.
        int line = layout.getLineCount() - 1;
        float x = view.getTotalPaddingLeft() + layout.getLineRight(line) - 1;
        float y = view.getTotalPaddingTop() + layout.getLineTop(line) + 1;
        // A down and an up 10 ms apart make a tap at that point, so the link under the number
        // handles it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theRoomCardOpensTheRoomByItsType() {
        me(0, 30, 0, 0);
        JSONObject host = other(1, 0);
        // A room hosted by the partner is added to the shared backend so the chat shows its card;
        // it is removed at the end so that later tests do not see it.
        JSONObject room = new JSONObject().fluentPut("roomId", 9100).fluentPut("roomName", "相亲房").fluentPut("hostId", Backend.guid(host));
        backend.data.getJSONArray("rooms").add(room);
        // Indexed by room type: the room screen each type opens, or null where none starts.
        String[] screens = {null, "ExclusiveRoomActivity", "CommonRoomActivity", "CommonRoomActivity", null, "MultiRoomActivity", null, null};
        for (int type : new int[]{1, 2, 3, 5, 7}) {
            room.put("roomType", type);
            open(host);
            View card = activity.findViewById(R.id.dating_room_layout);
            assertEquals(View.VISIBLE, card.getVisibility());
            // Type 1 is labelled as an exclusive room and every other type as a common one.
            assertEquals(type == 1 ? "专属房间相亲" : "普通房间相亲", text(card, R.id.tv_room_type));
            card.performClick();
            // Type 3 asks for a password in a dialog, then passes it on as the password extra.
            if (type == 3) {
                Dialog password = ShadowDialog.getLatestDialog();
                ((TextView) password.findViewById(R.id.et_room_password)).setText("1234");
                password.findViewById(R.id.btn_enter_room).performClick();
            }
            Intent started = next();
            assertEquals(screens[type] == null ? null : "com.ixdadex.datingplugin.ui." + screens[type], started == null ? null : started.getComponent().getClassName());
            assertEquals(type == 3 ? "1234" : null, started == null ? null : started.getStringExtra("password"));
        }
        backend.data.getJSONArray("rooms").remove(room);
    }

    @Test
    public void moreMenuBlocksVipButtonOpensVipBackClosesThePanelFirstAndServiceChatLinksTheCustomerService() {
        me(0, 0, 0, 0);
        JSONObject other = other(0, 0);
        seed(msg(other, me, 1, "你好", 0));
        open(other);
        // The toolbar's right icon opens a menu whose block item blocks the partner on the server.
        activity.findViewById(R.id.tool_bar_right_icon).performClick();
        TextView block = ShadowDialog.getLatestDialog().findViewById(R.id.tv_block);
        assertEquals("拉黑", block.getText().toString());
        block.performClick();
        waitForToast("已拉黑");
        assertEquals(Backend.guid(other), me.getJSONArray("blocks").getLongValue(0));
        // Once blocked, the input is hidden behind a VIP bar that opens VipActivity.
        assertEquals(View.VISIBLE, chat.vipIntercept.getVisibility());
        assertEquals(View.INVISIBLE, chat.inputLayout.getVisibility());
        click(chat.vipIntercept);
        assertEquals("com.core.lib.ui.activity.VipActivity", next().getComponent().getClassName());
        click(activity.findViewById(R.id.btn_more));
        // The first back closes the open more panel; only the second back finishes the chat.
        activity.onBackPressed();
        assertEquals(View.GONE, chat.bottomMoreLayout.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // User 666666's chat shows an online-service button that opens the talk link with the
        // signed-in user's token.
        open(backend.users.get(666666L));
        assertEquals("在线客服", chat.btnOnlineCustomer.getText().toString());
        chat.btnOnlineCustomer.performClick();
        assertEquals("http://127.0.0.1/talk?token=" + PreferencesTools.getInstance().getString("token"), next().getDataString());
    }
}
