/*
 * Runs a one-to-one chat screen. It pages stored messages from the local database into ChatAdapter
 * and sends text, voice, image, gift and question-answer messages. It also reacts to friendship,
 * call, question and resend events that arrive through EventBus. Each outgoing message is added to
 * the adapter at once, written to the database on ThreadPool, and then sent through ChatViewModel;
 * a per-type callback handles the returned LiveData result. messageObserver is where the list is
 * replaced or extended with history, and it picks between the two through the shared isLoadingData
 * and pageIndex fields. initView sets up the adapter, DAOs, view models and keyboard listener that
 * the handlers rely on and that onDestroyView releases.
 */
package com.core.lib.ui.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.base.lib.http.Api.ApiException;
import com.base.lib.http.Api.ApiObserver;
import com.base.lib.http.Api.ApiResponse;
import com.base.lib.http.rx.RxSchedulers;
import com.base.lib.http.rx.SimpleConsumer;
import com.base.lib.logger.ILogger;
import com.base.lib.util.ActivityUtils;
import com.base.lib.util.BaseTools;
import com.base.lib.util.ImgUtils;
import com.base.lib.util.PreferencesTools;
import com.base.lib.util.StringUtils;
import com.base.lib.widget.DrawableCenterTextView;
import com.base.lib.widget.ToolBarFragment;
import com.base.lib.widget.irecyclerview.IRecyclerView;
import com.core.lib.MyApplication;
import com.core.lib.db.RocketDatabase;
import com.core.lib.http.model.AppRoomInfo;
import com.core.lib.http.model.BaseUserView;
import com.core.lib.http.model.ChatMoreItem;
import com.core.lib.http.model.DictPayService;
import com.core.lib.http.model.Gift;
import com.core.lib.http.model.Message;
import com.core.lib.http.model.QaAnswer;
import com.core.lib.http.model.QaMessage;
import com.core.lib.http.model.UserBase;
import com.core.lib.http.model.UserDetail;
import com.core.lib.http.model.request.ContactRequest;
import com.core.lib.http.model.request.FriendShipRequest;
import com.core.lib.http.model.request.QAAnswerRequest;
import com.core.lib.http.model.request.ReadRequest;
import com.core.lib.http.model.request.RoomCreateRequest;
import com.core.lib.http.model.request.SendGiftRequest;
import com.core.lib.http.model.request.SendMediaRequest;
import com.core.lib.http.model.request.SendTextRequest;
import com.core.lib.http.model.response.ConfigResponse;
import com.core.lib.http.model.response.FriendShipResponse;
import com.core.lib.http.repository.RoomRepository;
import com.core.lib.ui.activity.DatingPluginRouter;
import com.core.lib.ui.activity.DialogManagerActivity;
import com.core.lib.ui.activity.GetPhotoActivity;
import com.core.lib.ui.activity.VipActivity;
import com.core.lib.ui.adapter.ChatAdapter;
import com.core.lib.ui.dialog.CustomDialogCallback;
import com.core.lib.ui.dialog.DialogManager;
import com.core.lib.ui.dialog.GiveGiftCallback;
import com.core.lib.ui.widget.recorder.AudioRecorderButton;
import com.core.lib.util.DateTimeUtil;
import com.core.lib.util.DialogBottom;
import com.core.lib.util.LogMonitoringUtil;
import com.core.lib.util.Tools;
import com.ixdadex.payment.PaymentManager;
import com.ixdadex.payment.callback.PaymentCallback;
import com.ixdadex.payment.constant.PayType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BaseActivity;
import unnamed.BaseFragment;
import unnamed.BaseRecyclerAdapter;
import unnamed.ChatCallEvent;
import unnamed.ChatViewModel;
import unnamed.FriendEvent;
import unnamed.FriendViewModel;
import unnamed.KeyboardLayoutListener;
import unnamed.KeyboardWatcher;
import unnamed.MessageDao;
import unnamed.MsgBoxDao;
import unnamed.MsgBoxEvent;
import unnamed.OnItemClickListener;
import unnamed.PayViewModel;
import unnamed.PermissionActivity;
import unnamed.PermissionUtils;
import unnamed.QaAdapter;
import unnamed.QaMessageEvent;
import unnamed.R;
import unnamed.ApiResult;
import unnamed.ResendMessageEvent;
import unnamed.ThreadPool;
import unnamed.BaseViewHolder;
import unnamed.AudioPlayerManager;
import unnamed.VoicePlayer;

/**
 * Built through newInstance with an arguments Bundle. The type argument decides the layout: 0
 * shows the embedded toolbar fragment, while any other value hides the toolbar and marks the
 * conversation read as soon as the view is set up.
 */
public class ChatFragment extends BaseFragment {

    /**
     * Created lazily by showBottomDialog or onFriendShipResult, whichever runs first, with the
     * block status known at that moment. Later friendship results do not rebuild it.
     */
    private DialogBottom bottomDialog;
    /**
     * Null unless the chat type is 0, so every use of toolBar is null-checked.
     */
    private ToolBarFragment toolBar;
    /**
     * Hidden once a contact request succeeds or a friend event of type 18 arrives.
     */
    private RelativeLayout addFriendLayout;
    @BindView(R.id.bottom_more_layout)
    IRecyclerView bottomMoreLayout;
    @BindView(R.id.irv_recycleview)
    RecyclerView irvRecycleview;
    /**
     * Page size and 1-based page number passed to messageDao.getMessages. pageIndex grows by one
     * each time the list is scrolled to the top, and drops back to 1 whenever the observer
     * replaces the whole list.
     */
    int pageSize = 20;
    int pageIndex = 1;
    @BindView(R.id.input_layout)
    RelativeLayout inputLayout;
    @BindView(R.id.et_chat_input)
    EditText etChatInput;
    @BindView(R.id.tv_chat_send)
    TextView tvChatSend;
    @BindView(R.id.btn_gift)
    ImageButton btnGift;
    @BindView(R.id.btn_recorder)
    AudioRecorderButton btnRecorder;
    @BindView(R.id.cb_input_state)
    CheckBox cbInputState;
    @BindView(R.id.btn_add)
    TextView btnAdd;
    @BindView(R.id.add_friends_text)
    TextView addFriendsText;
    @BindView(R.id.waite_reply)
    Button waiteReply;
    @BindView(R.id.qa_view)
    TextView qaView;
    @BindView(R.id.btn_online_customer)
    DrawableCenterTextView btnOnlineCustomer;
    @BindView(R.id.btn_vip_intercept)
    DrawableCenterTextView vipIntercept;
    /**
     * LiveData of the latest history-page query. The observer detaches itself from it and sets it
     * back to null after the first delivery.
     */
    LiveData<List<Message>> moreMsgLiveData;
    /**
     * True from the moment a history page is requested until the observer delivers it. While it is
     * true, delivered data is prepended as history and the automatic scroll to the bottom is
     * skipped.
     */
    boolean isLoadingData = false;
    private ChatViewModel chatViewModel;
    MessageDao messageDao;
    private MsgBoxDao msgBoxDao;
    /**
     * Checked together before voice input is turned on; if any one is missing, all three are
     * requested.
     */
    private String[] requiredPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    /**
     * Display name and avatar of the other user, taken from the arguments. They are reused as the
     * toolbar title, as the receiver fields of outgoing messages and in call invites.
     */
    String sendName;
    String sendUserIcon;
    /**
     * VIP flag of the other user, filled from the friendship response and stamped on each outgoing
     * message; it stays 0 until that response arrives.
     */
    int recvUserVip;
    @BindView(R.id.btn_call_layout)
    View btnCallLayout;
    @BindView(R.id.btn_call)
    View btnCall;
    /** The call button's running pulse, cancelled before another starts, when the button goes and with the view. */
    private AnimatorSet callPulse;
    /** Removed from the window's root when the view goes. */
    private KeyboardLayoutListener keyboardListener;
    /**
     * Time in milliseconds of the last accepted call click. The call button and the call items of
     * the more panel share it for the 1500 ms debounce.
     */
    private long lastCallClickTime;
    /**
     * Scrolls to the newest message whenever the adapter changes or gains items. It skips this
     * while a history page is loading, so the view stays where the older messages were prepended.
     */
    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public final void onChanged() {
            super.onChanged();
            if (ILogger.DEBUG) ILogger.i("ChatAdapter onChanged-----------------isLoadingData " + isLoadingData);
            if (chatAdapter != null && !isLoadingData && chatAdapter.getItemCount() > 0) scheduleScrollToBottom();
        }

        @Override
        public final void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            if (ILogger.DEBUG)
                ILogger.i("ChatAdapter onItemRangeInserted positionStart-----------------" + positionStart + ", itemCount " + itemCount + ", isLoadingData " + isLoadingData);
            if (chatAdapter != null && !isLoadingData && chatAdapter.getItemCount() > 0) scheduleScrollToBottom();
        }
    };
    ChatAdapter chatAdapter;
    String remoteUserId;
    /**
     * Type of the other user, taken from the friendship response; buildMoreItems checks it for the
     * value 1 when deciding on the call items.
     */
    private int remoteUserType = 0;
    /**
     * -1 until the friendship, a contact result or a friend event sets it.
     */
    private int friendState = -1;
    /**
     * Passed with every send request. isChatIntercepted sets it to true when it returns true, and
     * contact results and friend events also change it.
     */
    private boolean isFriends = false;
    private String fromPage;
    /**
     * True when the chat was opened with from set to PushToChatActivity2, or after a MsgBoxEvent
     * says so; markRead then also marks the message-box entry read.
     */
    private boolean isPushChat = false;
    /**
     * Message count of the previous delivery. The observer compares it with the new size to tell
     * whether a message arrived.
     */
    private int lastMsgCount;
    /**
     * Allows only one question popup per fragment instance, whatever question ids arrive later.
     */
    private boolean qaShown = false;
    /**
     * Set once the friendship response carried a message that was written to the database. From
     * then on, incoming messages are shown without the typing delay.
     */
    private boolean isDynamicMsg = false;
    /**
     * 是否是第一次进入
     */
    private boolean isFirstInto = true;
    private int chatType;
    /**
     * Block status from the friendship response, handed to DialogBottom; it stays 0 until that
     * response arrives.
     */
    private int blockStatus;

    /**
     * Receives every database delivery for this chat, both from the first-page query and from each
     * history query. It first sets which input controls are visible, then replaces the list or
     * prepends history. For a newly arrived remote message in restricted chat, it first shows a
     * typing or speaking title.
     */
    Observer<List<Message>> messageObserver = new Observer<List<Message>>() {

        @Override
        public final void onChanged(List<Message> list) {
            if (ILogger.DEBUG)
                ILogger.w("ChatAdapter 消息数据库更新 isLoadingData " + isLoadingData + ", moreMsgLiveData " + String.valueOf(moreMsgLiveData) + ", index " + pageIndex + ", messages " + list);
            // When isChatIntercepted returns true and the online-customer button is hidden, the
            // input shows. A two-message list whose first message has question content shows the
            // wait-reply button together with the input. Any other non-empty list makes the input
            // invisible and shows the VIP button. isChatIntercepted also sets isFriends when it
            // returns true.
            if (list != null && list.size() > 0) {
                if (isChatIntercepted() && btnOnlineCustomer.getVisibility() != View.VISIBLE) {
                    waiteReply.setVisibility(View.GONE);
                    inputLayout.setVisibility(View.VISIBLE);
                    vipIntercept.setVisibility(View.GONE);
                } else if (list.size() == 2 && !TextUtils.isEmpty(list.get(0).getQaContent())) {
                    waiteReply.setVisibility(View.VISIBLE);
                    inputLayout.setVisibility(View.VISIBLE);
                    vipIntercept.setVisibility(View.GONE);
                } else {
                    waiteReply.setVisibility(View.GONE);
                    inputLayout.setVisibility(View.INVISIBLE);
                    vipIntercept.setVisibility(View.VISIBLE);
                }
            }
            // Any pending history query is detached after its first delivery, so later database
            // changes reach the list only through the first-page query. removeObserver(this) acts
            // on the pending LiveData even when the first-page query is the one that delivered.
            if (moreMsgLiveData != null) {
                moreMsgLiveData.removeObserver(this);
                moreMsgLiveData = null;
            }
            // In free chat every delivery goes straight to the adapter. For chats opened from
            // vipKFToChatActivity, the welcome message is inserted again: after a replace, or
            // before history is prepended.
            if (isChatIntercepted()) {
                if (chatAdapter != null) {
                    if (!isLoadingData) {
                        pageIndex = 1;
                        chatAdapter.replaceData(list);
                        if ("vipKFToChatActivity".equals(fromPage)) addVipWelcomeMessage();
                    } else {
                        if ("vipKFToChatActivity".equals(fromPage)) addVipWelcomeMessage();
                        chatAdapter.addHistory(list);
                        isLoadingData = false;
                    }
                }
            } else if (list != null) {
                if (ILogger.DEBUG)
                    ILogger.w("ChatActivity 消息数据库更新size= " + list.size() + ", isDynamicMsg " + isDynamicMsg + "--消息数据=" + list);
                int size = list.size();
                if (size > 1) {
                    if (ILogger.DEBUG)
                        ILogger.w("isMyMsg：" + list.get(size - 1).isMyMsg() + ", isFirstInto: " + isFirstInto + ", size > dev：" + (size > lastMsgCount));
                    int lastIndex = size - 1;
                    // The typing delay needs all four conditions: the last message came from the
                    // other user, this is not the first delivery, the list is larger than last
                    // time, and no dynamic message was stored. Example: with lastMsgCount 5, a
                    // remote message that brings the size to 6 changes the title, and the list is
                    // shown later.
                    if (!list.get(lastIndex).isMyMsg() && !isFirstInto && size > lastMsgCount && !isDynamicMsg) {
                        Message message = list.get(lastIndex);
                        if (message != null) {
                            if (message.getBaseType() == 2) {
                                // Base type 2 is the type onVoiceRecorded gives voice messages. A
                                // voice message therefore sets the speaking title, and any other
                                // message sets the typing title.
                                if (toolBar != null) toolBar.setTitle(getString(R.string.speaking));
                            } else if (toolBar != null) {
                                toolBar.setTitle(getString(R.string.inputing));
                            }
                        }
                        // Show the incoming message after a short "typing" delay
                        new Handler().postDelayed(() -> showMessagesAfterTyping(list), new Random().nextInt(2500) + 500);
                    } else if (chatAdapter != null) {
                        if (!isLoadingData) {
                            pageIndex = 1;
                            chatAdapter.replaceData(list);
                        } else {
                            chatAdapter.addHistory(list);
                            isLoadingData = false;
                        }
                    }
                } else if (chatAdapter != null) {
                    if (!isLoadingData) {
                        pageIndex = 1;
                        chatAdapter.replaceData(list);
                    } else {
                        chatAdapter.addHistory(list);
                        isLoadingData = false;
                    }
                }
                // Recorded only in restricted chat, after the list has been handled, so the next
                // delivery is compared against this size.
                lastMsgCount = list.size();
            }
            // Cleared after the first delivery, so the initial load never gets the typing delay;
            // onBackPressed sets it again.
            isFirstInto = false;
        }

        // Runs after a random delay of 500 to 2999 ms: nextInt(2500) returns 0 to 2499, and 500 is
        // added. It restores the user name as the title and applies the list captured when the
        // delay started.
        private void showMessagesAfterTyping(List<Message> list) {
            if (toolBar != null) toolBar.setTitle(sendName);
            if (chatAdapter != null) {
                if (!isLoadingData) {
                    pageIndex = 1;
                    chatAdapter.replaceData(list);
                    return;
                }
                chatAdapter.addHistory(list);
                isLoadingData = false;
            }
        }
    };

    /**
     * initView reads these arguments: from, sendName, sendUserIcon, sendUid (a long) and type.
     */
    public static ChatFragment newInstance(Bundle bundle) {
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_chat;
    }

    @Override
    public final void initView(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        fromPage = bundle.getString("from");
        sendName = bundle.getString("sendName");
        sendUserIcon = bundle.getString("sendUserIcon");
        // A missing sendUid gives the string "0". The id is kept as a string and parsed back to a
        // long wherever a request or message needs it.
        remoteUserId = String.valueOf(bundle.getLong("sendUid", 0));
        chatType = bundle.getInt("type", 0);
        isPushChat = "PushToChatActivity2".equals(fromPage);
        // Stored under currentChatId while the view exists; onDestroyView sets it back to an empty
        // string.
        PreferencesTools.getInstance().putString("currentChatId", remoteUserId);
        addFriendLayout = rootView.findViewById(R.id.add_friend_layout);
        // Only chat type 0 shows the embedded toolbar; any other type marks the conversation read
        // right away instead.
        if (chatType == 0) {
            View fragmentToolbar = rootView.findViewById(R.id.fragment_toolbar);
            fragmentToolbar.setVisibility(View.VISIBLE);
            toolBar = (ToolBarFragment) getChildFragmentManager().findFragmentById(R.id.fragment_toolbar);
            toolBar.setTitle(sendName);
            toolBar.setLeftButton(R.drawable.back_black, this::onBackClick);
            toolBar.setRightButton(R.drawable.more_black, this::onMoreClick);
        } else {
            markRead();
        }
        chatAdapter = new ChatAdapter(getContext(), sendUserIcon);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        irvRecycleview.setLayoutManager(linearLayoutManager);
        irvRecycleview.setAdapter(chatAdapter);
        // Registered inside a try block; onDestroyView unregisters the same observer after the
        // adapter is released.
        if (adapterObserver != null) {
            try {
                chatAdapter.registerAdapterDataObserver(adapterObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Taps on list items go to playVoice, which acts only on voice-capable messages that have
        // a URL.
        chatAdapter.itemClickListener = (group, itemView, message, position) -> playVoice(group, itemView, message, position);
        etChatInput.setOnEditorActionListener(this::onEditorAction);
        etChatInput.addTextChangedListener(new TextWatcher() {

            @Override
            public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable editable) {
                // The send button follows the text only in text mode. The visibility checks stop
                // the 200 ms show animation from restarting on each keystroke.
                if (btnRecorder.getVisibility() != View.VISIBLE) {
                    if (editable.length() > 0) {
                        if (tvChatSend.getVisibility() != View.VISIBLE) showSendButton();
                    } else if (tvChatSend.getVisibility() == View.VISIBLE) hideSendButton();
                }
            }
        });
        // Any touch on the list closes the more panel and the keyboard.
        irvRecycleview.setOnTouchListener(this::onListTouch);
        irvRecycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (chatAdapter != null) {
                    // Any scroll dismisses the adapter's open event popup.
                    if (chatAdapter.eventPopup != null) {
                        chatAdapter.eventPopup.dismiss();
                    }
                }
            }

            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int itemCount = recyclerView.getChildCount();
                // Loads the next older page when scrolling stops with the first item visible and
                // rows on screen. isLoadingData blocks a second request until the observer
                // delivers. Example: at pageIndex 1, the request is for page 2 of 20 messages.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && firstVisibleItem == 0 && itemCount > 0) {
                    if (!isLoadingData) {
                        pageIndex = pageIndex + 1;
                        moreMsgLiveData = messageDao.getMessages(remoteUserId, pageIndex, pageSize);
                        moreMsgLiveData.observe(ChatFragment.this, messageObserver);
                        isLoadingData = true;
                    }
                }
            }
        });
        cbInputState.setChecked(false);
        cbInputState.setOnCheckedChangeListener(this::onVoiceCheckChanged);
        // On every keyboard change, the recorder and the more panel are hidden and the list
        // scrolls to the end after 250 ms.
        KeyboardWatcher.Callback callback = new KeyboardWatcher.Callback() {
            @Override
            public void onKeyboardChanged() {
                btnRecorder.setVisibility(View.GONE);
                bottomMoreLayout.setVisibility(View.GONE);
                scheduleScrollToBottom();
            }
        };
        // The listener watches the activity's decor view, so onDestroyView must remove it from
        // that same view tree.
        View root = getActivity().getWindow().getDecorView();
        keyboardListener = new KeyboardLayoutListener(root, callback);
        root.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        // Built here with the default fields and rebuilt after the friendship result, because
        // buildMoreItems depends on remoteUserType and recvUserVip.
        initBottomMore();
        // The online-customer button is shown only for the id 666666 and only when the config has
        // a non-empty talk link. The link description replaces the button text only when it is
        // present.
        if ("666666".equals(remoteUserId)) {
            ConfigResponse config = Tools.getConfig();
            String talkLink = config.getTalkLink();
            String talkLinkDesc = config.getTalkLinkDesc();
            if (ILogger.DEBUG) ILogger.d("talkLink " + talkLink + ", talkLinkDesc " + talkLinkDesc);
            if (!StringUtils.isEmpty(talkLink)) {
                if (!StringUtils.isEmpty(talkLinkDesc)) btnOnlineCustomer.setText(talkLinkDesc);
                btnOnlineCustomer.setBackgroundResource(R.drawable.btn_buy_vip_shape_bg);
                btnOnlineCustomer.setOnClickListener(view -> openCustomerService(talkLink, view));
                btnOnlineCustomer.setVisibility(View.VISIBLE);
            }
        }
        // The DAOs stay null if the application has no database; in that case no messages are
        // loaded here.
        RocketDatabase database = MyApplication.getInstance().getDatabase();
        if (database != null) {
            messageDao = database.messageDao();
            msgBoxDao = database.msgBoxDao();
        }
        // The first page is observed for the fragment's lifetime; history pages use separate
        // queries that the observer drops after one delivery.
        if (!StringUtils.isEmpty(remoteUserId) && messageDao != null)
            messageDao.getMessages(remoteUserId, pageIndex, pageSize).observe(this, messageObserver);
        loadFriendShip();
        // One ChatViewModel, scoped to this fragment, serves every send and the read request.
        chatViewModel = ViewModelProviders.of(this).get(ChatViewModel.class);
        chatViewModel.init();
        // In free chat the add-friend prompt and button are hidden.
        if (isChatIntercepted()) {
            addFriendsText.setVisibility(View.GONE);
            btnAdd.setVisibility(View.GONE);
        }
        if ("vipKFToChatActivity".equals(fromPage)) chatViewModel.getResult().observe(this, result -> onVipKfResult(result));
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onMoreClick(View view) {
        showBottomDialog();
    }

    /**
     * Reuses a single DialogBottom instance and calls getBlack with the current activity on each
     * tap.
     */
    public final void showBottomDialog() {
        if (bottomDialog == null) {
            bottomDialog = DialogBottom.getInstance(remoteUserId, blockStatus);
        }
        bottomDialog.getBlack(getActivity());
    }

    /**
     * Plays the voice of a tapped message while cycling three frames on its voice icon. Only base
     * types 1 and 2 are handled, and only when a URL is found; extend type 19 takes the URL from
     * the content instead. Item view type 4 selects the right-side icon and frames; any other type
     * selects the left side.
     */
    private static void playVoice(ViewGroup group, View itemView, Message message, int position) {
        if (message == null) return;
        switch (message.getBaseType()) {
            case 1:
            case 2:
                String url = message.getUrl();
                if (message.getExtendType() == 19) url = message.getContent();
                if (!StringUtils.isEmpty(url)) {
                    List<Drawable> list = new ArrayList<>();
                    ImageView imgView;
                    if (message.getItemViewType() == 4) {
                        imgView = itemView.findViewById(R.id.iv_voice_right);
                        list.add(ContextCompat.getDrawable(MyApplication.getInstance(), R.drawable.voice_play_right_1));
                        list.add(ContextCompat.getDrawable(MyApplication.getInstance(), R.drawable.voice_play_right_2));
                        list.add(ContextCompat.getDrawable(MyApplication.getInstance(), R.drawable.voice_play_right_3));
                    } else {
                        imgView = itemView.findViewById(R.id.iv_voice_left);
                        list.add(ContextCompat.getDrawable(MyApplication.getInstance(), R.drawable.voice_play_left_1));
                        list.add(ContextCompat.getDrawable(MyApplication.getInstance(), R.drawable.voice_play_left_2));
                        list.add(ContextCompat.getDrawable(MyApplication.getInstance(), R.drawable.voice_play_left_3));
                    }
                    VoicePlayer.Source source = new VoicePlayer.Source(url, imgView, list);
                    VoicePlayer.Request request = new VoicePlayer.Request(0, source, null);
                    VoicePlayer.play(request);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Treats the search action, Enter and D-pad center the same way: hide the keyboard, then click
     * send. Returning false also leaves the event to the editor's default handling.
     */
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if ((actionId == EditorInfo.IME_ACTION_SEARCH) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
            InputMethodManager inputMethodManager = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            tvChatSend.performClick();
        }
        return false;
    }

    /**
     * Returns false, so the touch still reaches the list and it keeps scrolling.
     */
    private boolean onListTouch(View view, MotionEvent event) {
        closeMoreLayoutIfShown();
        Tools.hideSystemSoftInputKeyboard(etChatInput);
        return false;
    }

    /**
     * Checking the box switches to voice input. If any of the three permissions is missing, they
     * are requested first and the switch happens only in onGranted. Unchecking goes back to text
     * input, shows the send button again when text is waiting, and opens the keyboard.
     */
    private void onVoiceCheckChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            PermissionActivity activity = (PermissionActivity) getActivity();
            if (activity != null) {
                if (!PermissionUtils.hasPermissions(context, requiredPermissions)) {
                    activity.requestPermissions(new BaseActivity.PermissionCallback() {
                        @Override
                        public final void onGranted() {
                            Tools.hideSystemSoftInputKeyboard(etChatInput);
                            if (checkSendPermission()) {
                                scheduleScrollToBottom();
                                switchToVoiceInput();
                            }
                        }

                        @Override
                        public final void onDenied() {
                        }
                    }, requiredPermissions);
                    return;
                }
                Tools.hideSystemSoftInputKeyboard(etChatInput);
                checkSendPermission();
                scheduleScrollToBottom();
                switchToVoiceInput();
            }
        } else {
            if (etChatInput.length() > 0) showSendButton();
            etChatInput.setVisibility(View.VISIBLE);
            btnRecorder.setVisibility(View.GONE);
            Tools.showSystemSoftInputKeyboard(etChatInput);
        }
    }

    /**
     * Appends the stored token as a query parameter and opens the page in the web view. Example:
     * "page" becomes "page?token=T", and "page?a=1" becomes "page?a=1&token=T". The click is also
     * logged as an event.
     */
    private static void openCustomerService(String talkLinkUrl, View view) {
        StringBuffer stringBuffer = new StringBuffer(talkLinkUrl);
        if (stringBuffer.indexOf("?") >= 0) {
            stringBuffer.append("&");
        } else {
            stringBuffer.append("?");
        }
        stringBuffer.append("token=").append(PreferencesTools.getInstance().getString("token"));
        DatingPluginRouter.showWebViewActivity(stringBuffer.toString(), "");
        LogMonitoringUtil.getInstance().onEvent("clickChatOnlineCustomer");

    }

    @Override
    public final void onUserVisibleChanged(boolean isVisible) {
    }

    @Override
    public final boolean isRegisterEventBus() {
        return true;
    }

    /**
     * On each resume in free chat, shows the input layout again unless the online-customer button
     * is visible; this matches the first branch of the observer.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isChatIntercepted()) {
            if (btnOnlineCustomer.getVisibility() != View.VISIBLE) {
                waiteReply.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
                vipIntercept.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQaMessage(QaMessageEvent event) {
        if (event == null) return;
        String content = event.content;
        if (!TextUtils.isEmpty(content)) {
            QaMessage qaMessage = JSON.parseObject(content, QaMessage.class);
            if (qaMessage != null) {
                String qaReadFlag = PreferencesTools.getInstance().getString("qa_read_state" + remoteUserId);
                // A question is shown only if no popup was shown yet and the id stored under
                // qa_read_state plus the remote id differs from this event's id. Example: remote
                // user 42 answered question 7, so key qa_read_state42 holds 7 and a repeat event
                // with id 7 is skipped.
                if ((TextUtils.isEmpty(qaReadFlag) || !qaReadFlag.equals(event.id)) && !qaShown) {
                    qaShown = true;
                    String qaId = event.id;
                    vipIntercept.setVisibility(View.GONE);
                    waiteReply.setVisibility(View.VISIBLE);
                    inputLayout.setVisibility(View.VISIBLE);
                    View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.dialog_qa_receive, null);
                    view.setFocusable(false);
                    // A one-element array lets the inner click listener turn answering off after
                    // the first pick, since a plain local could not be changed from inside it.
                    final boolean[] canAnswer = {true};
                    view.setFocusableInTouchMode(false);
                    final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    TextView questionTv = view.findViewById(R.id.dialog_qa_receive_tv_question);
                    RecyclerView recyclerView = view.findViewById(R.id.dialog_qa_receive_recyclerview);
                    recyclerView.setLayoutManager(new LinearLayoutManager(MyApplication.getInstance()));
                    final QaAdapter qaAdapter = new QaAdapter(MyApplication.getInstance(), R.layout.item_qa_question);
                    qaAdapter.setData(qaMessage.getAnswers());
                    // When the question content contains .mp3, the question text is hidden and
                    // only the answer list is shown.
                    if (qaMessage.getQuestionContent().contains(".mp3")) {
                        questionTv.setVisibility(View.GONE);
                    } else {
                        questionTv.setText(qaMessage.getQuestionContent());
                    }
                    recyclerView.setAdapter(qaAdapter);
                    qaAdapter.itemClickListener = new OnItemClickListener() {
                        @Override
                        public final void onItemClick(ViewGroup group, View itemView, Object data, int index) {
                            if (canAnswer[0]) {
                                // The question id is saved before the answer is sent, so the
                                // question is not shown again even if sending fails.
                                PreferencesTools.getInstance().putString("qa_read_state" + remoteUserId, qaId);
                                canAnswer[0] = false;
                                QaAnswer qaAnswer = qaAdapter.getItem(index);
                                if (qaAnswer != null) answerQaQuestion(qaAnswer);
                                window.dismiss();
                            }
                        }
                    };
                    window.setFocusable(false);
                    window.showAtLocation(qaView, Gravity.BOTTOM, 0, 0);
                }
            }
        }

    }

    @OnClick
    public void onViewClicked(View view) {
        // Dispatches on the view id: send, add friend, more, VIP, gift and call button.
        int id = view.getId();
        if (id == R.id.tv_chat_send) {
            checkSendPermission();
            // The text is trimmed first; blank input sends nothing and leaves the field unchanged.
            String content = etChatInput.getText().toString().trim();
            if (!StringUtils.isEmpty(content)) {
                SendTextRequest req = new SendTextRequest(remoteUserId, content, isFriends);
                UserDetail currentUser = MyApplication.getInstance().getCurrentUser();
                if (currentUser != null) {
                    UserBase userBase = currentUser.getUserBase();
                    if (userBase != null) {
                        // The local copy is built before the request is sent. The current
                        // millisecond time becomes its temporary message id, send state 1 is set,
                        // and the request's msgTag is copied so the stored row and the request
                        // share a tag.
                        Message message = new Message();
                        message.setMsgId(String.valueOf(System.currentTimeMillis()));
                        message.setContent(content);
                        message.setSendTime(DateTimeUtil.getCurrentTime());
                        message.setBaseType(1);
                        message.setSendUserAccount(userBase.getAccount());
                        message.setSendUserIcon(userBase.getIcon());
                        message.setSendUserId(userBase.getGuid());
                        message.setSendState(1);
                        message.setMsgTag(req.getMsgTag());
                        message.setRecvUserId(Long.valueOf(remoteUserId));
                        message.setRecvUserName(sendName);
                        message.setRecvUserIcon(sendUserIcon);
                        message.setRecvUserVIP(recvUserVip);
                        // Added to the adapter on the main thread and saved on the thread pool.
                        // Without a current user the request is still sent, but nothing is shown
                        // or stored.
                        chatAdapter.addMessage(message);
                        ThreadPool.execute(() -> saveTextMessage(message));
                    }
                }
                etChatInput.setText("");
                sendText(req);
            }
        } else if (id == R.id.btn_add) {
            // friendState 1 or 3 sends a contact request for VIP users and sends everyone else to
            // VipActivity. State 2 only shows a toast. Any other value, including -1 before the
            // friendship result arrives, does nothing.
            if (friendState == 1 || friendState == 3) {
                if (PreferencesTools.getInstance().getBoolean("userIsVip", false)) {
                    requestAddContact();
                } else {
                    Intent intent = new Intent(context, VipActivity.class);
                    startActivity(intent);
                }

            } else if (friendState == 2) {
                Tools.showToast(R.string.str_add_friend_request_success);
            }
        } else if (id == R.id.btn_more) {
            // Works in three steps. From voice mode it returns to text input with the keyboard. In
            // text mode it opens the more panel and hides the keyboard. With the panel already
            // open it brings the keyboard back, and the keyboard watcher then hides the panel.
            if (etChatInput.getVisibility() != View.VISIBLE) {
                if (etChatInput.length() > 0) showSendButton();
                etChatInput.setVisibility(View.VISIBLE);
                btnRecorder.setVisibility(View.GONE);
                Tools.showSystemSoftInputKeyboard(etChatInput);
            } else {
                if (bottomMoreLayout.getVisibility() != View.VISIBLE) {
                    Tools.hideSystemSoftInputKeyboard(etChatInput);
                    bottomMoreLayout.setVisibility(View.VISIBLE);
                } else {
                    Tools.showSystemSoftInputKeyboard(etChatInput);
                }
            }
        } else if (id == R.id.btn_vip_intercept) {
            Intent intent = new Intent(context, VipActivity.class);
            startActivity(intent);
        } else if (id == R.id.btn_gift) {
            Tools.hideSystemSoftInputKeyboard(etChatInput);
            checkSendPermission();
            showGiftDialog();
        } else if (id == R.id.btn_call_layout) {
            // A click counts only if more than 1500 ms have passed since the last accepted click.
            // Example: an accepted click at 10000 followed by one at 11000 gives 1000, so it only
            // toasts; a click at 11600 gives 1600 and starts the call.
            long clickTime = System.currentTimeMillis();
            if (clickTime - lastCallClickTime > 1500) {
                this.lastCallClickTime = clickTime;
                Tools.hideSystemSoftInputKeyboard(etChatInput);
                startVideoCall(8);
            } else {
                Tools.showToast(R.string.str_toast_video_calling);
            }
        }
    }


    /**
     * Each call creates a new adapter whose constructor rebuilds the item list and shows or hides
     * the gift and call buttons.
     */
    private void initBottomMore() {
        bottomMoreLayout.setLayoutManagerType(1, 4);
        ChatMoreAdapter baseChatMoreAdapter = new ChatMoreAdapter(R.layout.chat_more_item_layout);
        bottomMoreLayout.setIAdapter(baseChatMoreAdapter);
        bottomMoreLayout.setNestedScrollingEnabled(false);
        baseChatMoreAdapter.itemClickListener = (OnItemClickListener<ChatMoreItem>) (group, itemView, item, position) -> onMoreItemClick(group, itemView, item, position);
    }

    /**
     * Item ids map to actions: 1 for the camera, 2 for the album, 3 for a gift, 4 for a call with
     * room type 8 and 5 for a call with room type 9. Items 4 and 5 share the call debounce.
     */
    private void onMoreItemClick(ViewGroup group, View itemView, ChatMoreItem item, int position) {
        if (item == null) return;
        switch (item.getId()) {
            case 1:
                checkSendPermission();
                // pickPhoto gets true for the camera item and false for the album item; both
                // results go through sendImageMessage.
                GetPhotoActivity.pickPhoto(true, photo -> sendCameraImage(photo));
                break;
            case 2:
                checkSendPermission();
                GetPhotoActivity.pickPhoto(false, photo -> sendAlbumImage(photo));
                break;
            case 3:
                Tools.hideSystemSoftInputKeyboard(etChatInput);
                checkSendPermission();
                showGiftDialog();
                break;
            case 4:
                long videoClickTime = System.currentTimeMillis();
                if (videoClickTime - lastCallClickTime > 1500) {
                    this.lastCallClickTime = videoClickTime;
                    Tools.hideSystemSoftInputKeyboard(etChatInput);
                    startVideoCall(8);
                } else {
                    Tools.showToast(R.string.str_toast_video_calling);
                }
                break;
            case 5:
                long voiceClickTime = System.currentTimeMillis();
                if (voiceClickTime - lastCallClickTime > 1500) {
                    this.lastCallClickTime = voiceClickTime;
                    Tools.hideSystemSoftInputKeyboard(etChatInput);
                    startVideoCall(9);
                } else {
                    Tools.showToast(R.string.str_toast_video_calling);
                }
                break;
        }
    }

    private void sendCameraImage(String url) {
        sendImageMessage(url);
    }

    private void sendAlbumImage(String url) {
        sendImageMessage(url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallInvite(ChatCallEvent event) {
        if (event != null) {
            startVideoCall(event.roomType);
        }
    }

    /**
     * Creates a call channel for the other user and opens the call with the returned room id,
     * either through the plugin router or by starting the call activity by class name. The
     * returned string must parse as a long.
     */
    private void startVideoCall(int roomType) {
        RoomCreateRequest roomCreateRequest = new RoomCreateRequest("", roomType, Long.valueOf(remoteUserId));
        RoomRepository.getInstance().createCallChannel(roomCreateRequest, new ApiObserver<String>() {
            @Override
            public void onNext(String o) {
                if (MyApplication.getInstance().isUseVideoCallPlugin()) {
                    DatingPluginRouter.sendNewCallInvite(Long.valueOf(o), roomType, Long.valueOf(remoteUserId), sendName, sendUserIcon, getChildFragmentManager());
                    if (ILogger.DEBUG)
                        ILogger.i("AlarmReceiver ----push-----使用插件视频邀请拦截");
                } else {
                    try {
                        Intent intent = new Intent();
                        // The activity is addressed by class name and started from the application
                        // context, which requires FLAG_ACTIVITY_NEW_TASK; a failure to start is
                        // only logged.
                        intent.setClassName(MyApplication.getInstance().getPackageName(), "com.ixdadex.callplugin.ui.CallActivity");
                        intent.putExtra("roomId", Long.valueOf(o));
                        intent.putExtra("roomType", roomType);
                        intent.putExtra("remoteUid", Long.valueOf(remoteUserId));
                        intent.putExtra("remoteNickname", sendName);
                        intent.putExtra("remoteAvatar", sendUserIcon);
                        intent.putExtra("inviteCallType", 0);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getInstance().startActivity(intent);
                        if (ILogger.DEBUG)
                            ILogger.i("AlarmReceiver -----push----使用module依赖视频邀请拦截");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onErrorResolved(Throwable e, String errorMsg) {
                // filterError decides whether the message is shown as a toast. The error codes are
                // checked separately afterwards, so a toast and a dialog can both appear.
                if (ApiResponse.ApiResponseError.filterError(e, errorMsg)) {
                    Tools.showToast(errorMsg);
                }
                if (e instanceof ApiException) {
                    ApiException exception = (ApiException) e;
                    // Code 1100 opens DialogManagerActivity with type 1, and code 1304 opens the
                    // VIP privilege dialog; any other code stops at the toast.
                    if (exception.getCode() == 1100) {
                        Intent intent = new Intent(MyApplication.getInstance(), DialogManagerActivity.class);
                        intent.putExtra("type", 1);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getInstance().startActivity(intent);
                    } else if (exception.getCode() == 1304) {
                        showVipPrivilegeDialog();
                    }
                }
            }
        });
    }

    /**
     * 音视频下按钮动画
     */
    private void animateView(View view, boolean enable) {
        if (view == null) return;
        if (callPulse != null) callPulse.cancel();
        if (enable) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{0.8F, 1.0F});
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{0.8F, 1.0F});
            scaleX.setRepeatCount(ValueAnimator.INFINITE);
            scaleY.setRepeatCount(ValueAnimator.INFINITE);
            AnimatorSet scaleDown = new AnimatorSet();
            scaleDown.playTogether(scaleX, scaleY);
            scaleDown.setDuration(2000L);
            // With this interpolator the scale reaches 1.0 after about a third of each cycle, then
            // eases back to 0.8 over the rest.
            scaleDown.setInterpolator(new PulseInterpolator());
            callPulse = scaleDown;
            scaleDown.start();
        } else {
            view.clearAnimation();
        }
    }

    /**
     * Makes the send button visible, then grows it from zero size with a fade-in over 200 ms.
     */
    public final void showSendButton() {
        tvChatSend.setVisibility(View.VISIBLE);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(tvChatSend, scaleX, scaleY, alpha).setDuration(200);
        objectAnimator.start();
    }

    /**
     * Fades the button out over 100 ms and sets it to GONE only when the fade ends, so it keeps
     * its place in the layout until then.
     */
    public final void hideSendButton() {
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(tvChatSend, alpha).setDuration(100);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tvChatSend.setVisibility(View.GONE);
            }
        });
        objectAnimator.start();
    }

    /**
     * Logs the friendship state and returns true on both branches of the VIP check, so callers
     * that test the result always go on.
     */
    private boolean checkSendPermission() {
        if (ILogger.DEBUG) ILogger.w("isFriends " + isFriends + ", friendState " + friendState);
        if (!PreferencesTools.getInstance().getBoolean("userIsVip", false)) {
            return true;
        }
        return true;
    }

    /**
     * Hides the keyboard through the window's decor view, if there is one, and then shows the
     * message in a two-button dialog.
     */
    private void showErrorDialog(String message) {
        try {
            InputMethodManager imm = (InputMethodManager) MyApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            View decorView = getActivity().getWindow().peekDecorView();
            if (null != decorView) {
                imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final int dialogType = 2;
        // The right button opens VipActivity, because dialogType is 2.
        DialogManager.showBlindDateCommonDialog(getActivity(), "", R.drawable.shape_ring_apply_for_mike, message, MyApplication.getInstance().getString(R.string.dating_cancel), R.color.colorA7A7A7, "成为VIP", R.color.colorF03668, new CustomDialogCallback() {
            @Override
            public final void onLeftButtonClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public final void onRightButtonClick(Dialog dialog) {
                if (dialogType == 1) {
                    requestAddContact();
                } else {
                    Intent intent = new Intent(context, VipActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    final void scheduleScrollToBottom() {
        Observable.timer(250, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).compose(RxLifecycleAndroid.bindFragment(lifecycleProvider)).subscribe(tick -> scrollToBottom(tick));
    }

    /**
     * Scrolls to the last index; for example, 20 items give position 19.
     */
    private void scrollToBottom(Long tick) throws Exception {
        if (irvRecycleview != null) {
            irvRecycleview.scrollToPosition(chatAdapter != null ? chatAdapter.getItemCount() - 1 : 0);
        }
    }

    /**
     * Runs on the thread pool and reads isFriends at the time the task runs.
     */
    private void saveTextMessage(Message message) {
        RocketDatabase rocketDatabase = MyApplication.getInstance().getDatabase();
        if (rocketDatabase != null) rocketDatabase.updateMessage(message, isFriends);
    }

    private void sendText(SendTextRequest req) {
        // Each send observes its own LiveData from the view model for the fragment's lifetime.
        chatViewModel.send(req).observe(this, this::onSendTextResult);
    }

    /**
     * Acts only on status 3 and its exception's cause. API codes 1103 and 1303 show a toast, any
     * other API code opens the VIP error dialog, and a cause that is not an ApiException shows a
     * toast.
     */
    private void onSendTextResult(ApiResult result) {
        if (result.status != 3) return;
        if (result.exception != null) {
            Throwable cause = result.exception.getCause();
            if (cause instanceof ApiException) {
                int code = ((ApiException) cause).getCode();
                if (code == 1103 || code == 1303) {
                    Tools.showToast(result.exception.getMessage());
                } else {
                    showErrorDialog(result.exception.getMessage());
                }
            } else {
                Tools.showToast(result.exception.getMessage());
            }
        }
    }

    /**
     * Sets the recorder listener again on every switch, so the last listener set handles each
     * finished recording.
     */
    private void switchToVoiceInput() {
        hideSendButton();
        etChatInput.setVisibility(View.GONE);
        btnRecorder.setVisibility(View.VISIBLE);
        bottomMoreLayout.setVisibility(View.GONE);
        btnRecorder.setAudioFinishRecorderListener((seconds, filePath) -> onVoiceRecorded(seconds, filePath));
    }

    /**
     * A length of zero or less, or an empty file path, only shows a toast. Otherwise a media
     * request of type 3 with the recorded seconds is built, a local voice message of base type 2
     * is added and saved, and the request is sent.
     */
    private void onVoiceRecorded(int timeLong, String filePath) {
        if (timeLong <= 0 || StringUtils.isEmpty(filePath)) Tools.showToast("你还没有录音");
        else {
            SendMediaRequest req = new SendMediaRequest(remoteUserId, 3, timeLong, filePath, isFriends);
            UserDetail currentUser = MyApplication.getInstance().getCurrentUser();
            if (currentUser != null) {
                UserBase userBase = currentUser.getUserBase();
                if (userBase != null) {
                    Message message = new Message();
                    message.setMsgId(String.valueOf(System.currentTimeMillis()));
                    message.setUrl(filePath);
                    message.setAudioSeconds(timeLong);
                    message.setSendTime(DateTimeUtil.getCurrentTime());
                    message.setBaseType(2);
                    message.setSendUserAccount(userBase.getAccount());
                    message.setSendUserIcon(userBase.getIcon());
                    message.setSendUserId(userBase.getGuid());
                    message.setSendState(1);
                    message.setMsgTag(req.getMsgTag());
                    message.setRecvUserId(Long.valueOf(remoteUserId));
                    message.setRecvUserName(sendName);
                    message.setRecvUserIcon(sendUserIcon);
                    message.setRecvUserVIP(recvUserVip);
                    chatAdapter.addMessage(message);
                    ThreadPool.execute(() -> saveMediaMessage(message));
                }
            }
            sendMedia(req);
        }
    }

    private void saveMediaMessage(Message message) {
        RocketDatabase rocketDatabase = MyApplication.getInstance().getDatabase();
        if (rocketDatabase != null) rocketDatabase.updateMessage(message, isFriends);
    }

    private void sendMedia(SendMediaRequest req) {
        chatViewModel.send(req).observe(this, this::onSendMediaResult);
    }

    /**
     * For status 3, an API code other than 1103 opens the VIP error dialog; code 1103, or a cause
     * that is not an ApiException, shows a toast.
     */
    private void onSendMediaResult(ApiResult result) {
        if (result.status != 3) return;
        if (result.exception != null) {
            Throwable cause = result.exception.getCause();
            if (cause instanceof ApiException && ((ApiException) cause).getCode() != 1103) {
                showErrorDialog(result.exception.getMessage());
            } else {
                Tools.showToast(result.exception.getMessage());
            }
        }
    }

    /**
     * An empty path is only logged. Images use media type 1 with zero seconds, and the local copy
     * gets base type 3; the rest follows the voice path.
     */
    private void sendImageMessage(String file) {
        if (StringUtils.isEmpty(file)) ILogger.d("sendImgMsg url is null");
        else {
            SendMediaRequest req = new SendMediaRequest(remoteUserId, 1, 0L, file, isFriends);
            UserDetail currentUser = MyApplication.getInstance().getCurrentUser();
            if (currentUser != null) {
                UserBase userBase = currentUser.getUserBase();
                if (userBase != null) {
                    Message message = new Message();
                    message.setMsgId(String.valueOf(System.currentTimeMillis()));
                    message.setUrl(file);
                    message.setSendTime(DateTimeUtil.getCurrentTime());
                    message.setBaseType(3);
                    message.setSendUserAccount(userBase.getAccount());
                    message.setSendUserIcon(userBase.getIcon());
                    message.setSendUserId(userBase.getGuid());
                    message.setSendState(1);
                    message.setMsgTag(req.getMsgTag());
                    message.setRecvUserId(Long.valueOf(remoteUserId));
                    message.setRecvUserName(sendName);
                    message.setRecvUserIcon(sendUserIcon);
                    message.setRecvUserVIP(recvUserVip);
                    chatAdapter.addMessage(message);
                    ThreadPool.execute(() -> saveImageMessage(message));
                }
            }
            sendImage(req);
        }
    }

    private void saveImageMessage(Message message) {
        RocketDatabase rocketDatabase = MyApplication.getInstance().getDatabase();
        if (rocketDatabase != null) rocketDatabase.updateMessage(message, isFriends);
    }

    private void sendImage(SendMediaRequest req) {
        chatViewModel.send(req).observe(this, this::onSendImageResult);
    }

    /**
     * Handles results the same way as onSendMediaResult: code 1103 or a non-API cause shows a
     * toast, and any other API code opens the dialog.
     */
    private void onSendImageResult(ApiResult result) {
        if (result.status != 3) return;
        if (result.exception != null) {
            Throwable cause = result.exception.getCause();
            if (cause instanceof ApiException && ((ApiException) cause).getCode() != 1103) {
                showErrorDialog(result.exception.getMessage());
            } else {
                Tools.showToast(result.exception.getMessage());
            }
        }
    }

    /**
     * Sends a contact request for the other user through a fragment-scoped FriendViewModel.
     */
    final void requestAddContact() {
        FriendViewModel friendViewModel = ViewModelProviders.of(this).get(FriendViewModel.class);
        friendViewModel.init();
        friendViewModel.addContact(new ContactRequest(remoteUserId)).observe(this, this::onContactResult);
    }

    /**
     * Statuses 2 and 4 hide the add-friend layout, toast any returned text, add the friend tips
     * and advance friendState. friendState 1 becomes 2 with isFriends false, and any other state
     * becomes 0 with isFriends true.
     */
    private void onContactResult(ApiResult result) {
        switch (result.status) {
            case 2:
            case 4:
                if (addFriendLayout != null) addFriendLayout.setVisibility(View.GONE);
                String data = (String) result.data;
                if (!StringUtils.isEmpty(data)) Tools.showToast(data);
                // The tips use friendState as it was before this result; the state is updated just
                // below. Example: state 1 gives a single waiting tip saved with isFriends false.
                addFriendTip(friendState, sendUserIcon, sendName, remoteUserId, friendState != 1, chatAdapter);
                if (friendState == 1) {
                    friendState = 2;
                    isFriends = false;
                } else {
                    friendState = 0;
                    isFriends = true;
                }
                break;
            case 3:
                if (result.exception != null) {
                    Throwable cause = result.exception.getCause();
                    if (cause instanceof ApiException) {
                        if (((ApiException) cause).getCode() == 1100) {
                            Tools.showToast(getString(R.string.str_insufficient_balance));
                            showRecharge();
                            return;
                        }
                    }
                }
                // Failures other than code 1100 show the exception message as a toast.
                Tools.showToast(result.exception.getMessage());
                break;
            default:
                break;
        }
    }

    /**
     * Logs the gift event and opens the gift dialog. Each gift click there sends a request with
     * the chosen gift and total price.
     */
    private void showGiftDialog() {
        LogMonitoringUtil.getInstance().onEvent("chatGift");
        DialogManager.showGiveGiftDialog(getActivity(), sendName, sendUserIcon, false, new GiveGiftCallback() {
            @Override
            public final void onGiveGiftClick(Gift gift, int totalPrice) {
                SendGiftRequest sendGiftRequest = new SendGiftRequest(remoteUserId, gift.getGiftId(), totalPrice, isFriends, 0);
                sendGift(sendGiftRequest);
            }

            @Override
            public final void onRechargeClick(Dialog dialog) {
                dialog.dismiss();
                showRecharge();
            }
        });
    }

    private void sendGift(SendGiftRequest sendGiftRequest) {
        // Observed with the activity as the lifecycle owner, so this observer stays active as long
        // as the activity does.
        chatViewModel.send(sendGiftRequest).observe(getActivity(), this::onGiftResult);
    }

    /**
     * For status 3, code 1100 shows the low-balance toast and the recharge dialog, code 1303 opens
     * the VIP error dialog, and anything else shows a toast. Statuses 2 and 4 refresh the balance
     * without a dialog, so onBalanceResult shows nothing.
     */
    private void onGiftResult(ApiResult result) {
        switch (result.status) {
            case 3:
                if (result.exception != null) {
                    Throwable cause = result.exception.getCause();
                    if (cause instanceof ApiException) {
                        int code = ((ApiException) cause).getCode();
                        if (code == 1100) {
                            Tools.showToast(getString(R.string.str_insufficient_balance));
                            showRecharge();
                            return;
                        } else if (code == 1303) {
                            showErrorDialog(result.exception.getMessage());
                            return;
                        }
                    }
                }
                Tools.showToast(result.exception.getMessage());
                break;
            case 2:
            case 4:
                refreshBalance(null);
                break;
        }
    }

    /**
     * Logs the interception event and opens the recharge dialog, whose choice goes to payService.
     */
    private void showRecharge() {
        LogMonitoringUtil.getInstance().onEvent("chatGiftPayInterception");
        DialogManager.showRechargeDialog(getActivity(), (service, payType, dialog) -> payService(service, payType, dialog));
    }

    private void payService(DictPayService service, int payType, Dialog dialog) {
        // A payType of 0 pays with PayType.ALIPAY and any other value with PayType.WXPAY, for the
        // chosen service id. Only success refreshes the balance; cancelling closes the dialog.
        PaymentManager.pay(getActivity(), payType == 0 ? PayType.ALIPAY : PayType.WXPAY, service.getServiceId(), new PaymentCallback() {
            @Override
            public final void onPaymentSuccess() {
                refreshBalance(dialog);
            }

            @Override
            public final void onPaymentFailure(int errorCode, String errorMsg) {
                BaseTools.showToast(errorMsg);
            }

            @Override
            public final void onPaymentCancel() {
                BaseTools.showToast(R.string.pay_cancel);
                if (dialog != null) dialog.dismiss();
            }
        });
    }

    /**
     * Gets the fragment-scoped PayViewModel, initialises it and hands its result, together with
     * the dialog, to onBalanceResult.
     */
    private void refreshBalance(Dialog dialog) {
        PayViewModel payViewModel = ViewModelProviders.of(this).get(PayViewModel.class);
        payViewModel.init();
        payViewModel.getResult().observe(this, result -> onBalanceResult(dialog, result));
    }

    /**
     * Statuses 2 and 3 both report payment success and close the dialog when there is one. Status
     * 3 only adds a log line that the balance could not be fetched.
     */
    private static void onBalanceResult(Dialog dialog, ApiResult result) {
        switch (result.status) {
            case 2:
                if (dialog != null) {
                    BaseTools.showToast(R.string.pay_success);
                    dialog.dismiss();
                }
                break;
            case 3:
                if (ILogger.DEBUG) ILogger.e("支付成功，但获取钻石数量失败");
                if (dialog != null) {
                    BaseTools.showToast(R.string.pay_success);
                    dialog.dismiss();
                }
                break;
            default:
        }
    }

    /**
     * Marks this chat read in the database and, for push chats, in the message box, then sends a
     * read request when the view model exists.
     */
    private void markRead() {
        // Observable.just only triggers the consumer on the IO scheduler, where the DAO calls run;
        // the DAO fields are read at that time.
        Observable.just("").compose(RxSchedulers.applyIO()).compose(RxLifecycleAndroid.bindFragment(lifecycleProvider)).subscribeWith(new SimpleConsumer() {
            @Override
            public void accept(Object item) {
                if (messageDao != null) messageDao.markRead(remoteUserId);
                if (isPushChat && msgBoxDao != null) msgBoxDao.markRead(Long.valueOf(remoteUserId));
                if (ILogger.DEBUG) ILogger.w("updateMsgBoxDao setRead：" + isPushChat + ", msgBoxDao " + msgBoxDao);
            }
        });
        if (chatViewModel != null) chatViewModel.send(new ReadRequest(remoteUserId)).observe(this, result -> onReadResult(result));
    }

    private static void onReadResult(ApiResult result) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgBoxEvent(MsgBoxEvent event) {
        isPushChat = event.isPush;
        if (ILogger.DEBUG) ILogger.w("updateMsgBoxDao：" + isPushChat);
    }

    @Override
    public final boolean onBackPressed() {
        isFirstInto = true;
        if (closeMoreLayoutIfShown()) {
            markRead();
            if (etChatInput != null) Tools.hideSystemSoftInputKeyboard(etChatInput);
            getActivity().finish();
        }
        return true;
    }

    /**
     * Hides the "more" panel if it is shown; returns true when it was not shown.
     */
    private boolean closeMoreLayoutIfShown() {
        boolean wasHidden;
        if (bottomMoreLayout.getVisibility() == View.VISIBLE) {
            bottomMoreLayout.setVisibility(View.GONE);
            wasHidden = false;
        } else wasHidden = true;
        return wasHidden;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
            if (getActivity().getSupportFragmentManager() != null && isAdded()) {
                // The fragment also removes itself from the activity's fragment manager, allowing
                // state loss; errors in this block are only logged.
                getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AudioPlayerManager.getInstance().release(true);
        if (callPulse != null) callPulse.cancel();
        PreferencesTools.getInstance().putString("currentChatId", "");
        if (chatAdapter != null) {
            chatAdapter.release();
            if (adapterObserver != null) chatAdapter.unregisterAdapterDataObserver(adapterObserver);
        }
    }

    /**
     * Queries the friendship with the remote id and the value 1; it runs again whenever a type-7
     * friend event names this user.
     */
    private void loadFriendShip() {
        FriendViewModel friendViewModel = ViewModelProviders.of(this).get(FriendViewModel.class);
        friendViewModel.init();
        friendViewModel.queryFriendShip(new FriendShipRequest(remoteUserId, 1)).observe(this, this::onFriendShipResult);
    }

    /**
     * Status 2 stores the user type, the VIP flag, the friend state and the block status, and
     * rebuilds the more panel. It then sets the online subtitle, stores any dynamic message and
     * shows the room card when it applies.
     */
    private void onFriendShipResult(ApiResult result) {
        switch (result.status) {
            case 2:
                FriendShipResponse response = (FriendShipResponse) result.data;
                remoteUserType = response.getRemoteUserType();
                recvUserVip = response.getSendUserVIP();
                friendState = response.getFriendState();
                initBottomMore();
                blockStatus = response.getIsBlock();
                if (bottomDialog == null) {
                    bottomDialog = DialogBottom.getInstance(remoteUserId, blockStatus);
                }
                int onlineState = response.getIsOnline();
                // Non-VIP users always see the online subtitle; VIP users see it only when the
                // server reports state 3.
                if (!PreferencesTools.getInstance().getBoolean("userIsVip", false)) onlineState = 3;
                String onlineText = "";
                if (onlineState == 3) onlineText = getString(R.string.str_now_Online);
                if (toolBar != null && !StringUtils.isEmpty(onlineText)) {
                    // Html.fromHtml renders any markup in the string resource; an empty result
                    // hides the subtitle.
                    Spanned spanned = Html.fromHtml(onlineText);
                    if (toolBar.tvSubTitle != null) {
                        if (spanned != null && !StringUtils.isEmpty(spanned.toString())) {
                            toolBar.tvSubTitle.setText(spanned);
                            toolBar.tvSubTitle.setVisibility(View.VISIBLE);
                        } else {
                            toolBar.tvSubTitle.setVisibility(View.GONE);
                        }
                    }
                }
                Message dynamicMsg = response.getMessage();
                // Only a message with a positive sender id is stored. It is written with isFriends
                // true on the IO scheduler until the fragment is destroyed, and isDynamicMsg
                // switches off the typing delay.
                if (dynamicMsg != null && dynamicMsg.getSendUserId() > 0L) {
                    isDynamicMsg = true;
                    Observable.just(dynamicMsg).compose(RxSchedulers.applyIO()).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribeWith(new SimpleConsumer() {
                        @Override
                        public final void accept(Object item) {
                            Message message = (Message) item;
                            RocketDatabase rocketDatabase = MyApplication.getInstance().getDatabase();
                            if (rocketDatabase != null) rocketDatabase.updateMessage(message, true);
                        }
                    });
                }
                AppRoomInfo appRoom = response.getAppRoom();
                // The room card applies only in free chat.
                if (appRoom != null && isChatIntercepted()) {
                    View infoView = rootView.findViewById(R.id.dating_room_layout);
                    // The card shows only if the view is a ViewStub or a RelativeLayout and the
                    // other user is the room's host, host girl or host boy. Making a ViewStub
                    // visible inflates it, after which its children can be found; any lookup error
                    // is only logged.
                    if ((infoView instanceof ViewStub || infoView instanceof RelativeLayout) && (isCurrentChat(appRoom.getHostId()) || isCurrentChat(appRoom.getHostGirlId()) || isCurrentChat(appRoom.getHostBoyId()))) {
                        infoView.setVisibility(View.VISIBLE);
                        try {
                            ImageView userImage = rootView.findViewById(R.id.iv_user_img);
                            ImgUtils.loadCircle(getContext(), sendUserIcon, userImage);
                            TextView tvUserName = rootView.findViewById(R.id.tv_user_name);
                            tvUserName.setText(sendName);
                            TextView tvRoomType = rootView.findViewById(R.id.tv_room_type);
                            // Room type 1 gets the exclusive label and background; every other
                            // type gets the normal ones.
                            tvRoomType.setText(appRoom.getRoomType() == 1 ? "专属房间相亲" : "普通房间相亲");
                            RelativeLayout relativeLayout = rootView.findViewById(R.id.dating_room_layout);
                            relativeLayout.setBackgroundResource(appRoom.getRoomType() == 1 ? R.drawable.chat_room_exclusive_bg : R.drawable.chat_room_nomal_bg);
                            relativeLayout.setOnClickListener(view -> onAppRoomClick(appRoom, view));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 3:
                // A status-3 friendship result shows its exception message as a toast.
                Tools.showToast(result.exception.getMessage());
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushAddFriends(FriendEvent event) {
        switch (event.type) {
            case 7:
                String userId = event.userId;
                if (StringUtils.isEmpty(userId)) return;
                if (userId.equals(remoteUserId)) loadFriendShip();
                return;
            case 18:
                if (addFriendLayout != null) addFriendLayout.setVisibility(View.GONE);
                friendState = 0;
                isFriends = true;
            default:
                break;
        }
    }

    /**
     * Hides the keyboard and opens the room through the plugin router with the room's id, type,
     * name and host details.
     */
    private void onAppRoomClick(AppRoomInfo roomInfo, View view) {
        if (etChatInput != null) Tools.hideSystemSoftInputKeyboard(etChatInput);
        DatingPluginRouter.openRoom(roomInfo.getRoomId(), roomInfo.getRoomType(), roomInfo.getRoomName(), roomInfo.getHostNickName(), roomInfo.getHostIconUrl(), getActivity(), getFragmentManager());
    }

    /**
     * Always false when the chat was opened from roomToChatActivity; otherwise it compares the id
     * with remoteUserId as strings.
     */
    private boolean isCurrentChat(long userId) {
        if ("roomToChatActivity".equals(fromPage)) return false;
        return remoteUserId.equals(String.valueOf(userId));
    }

    /**
     * Runs on the thread pool and reads isFriends at the time the task runs.
     */
    private void saveQaMessage(Message message) {
        RocketDatabase rocketDatabase = MyApplication.getInstance().getDatabase();
        if (rocketDatabase != null) rocketDatabase.updateMessage(message, isFriends);
    }

    private void sendQaAnswer(QAAnswerRequest req) {
        chatViewModel.send(req).observe(this, result -> onQaAnswerResult(result));
    }

    private static void onQaAnswerResult(ApiResult result) {
    }

    /**
     * The answer id and remoteUserId must both be numeric strings, or Long.parseLong throws before
     * anything is shown. As with text sends, a local copy is added and saved first. The input
     * field is cleared even though the answer came from the popup.
     */
    private void answerQaQuestion(QaAnswer qaAnswer) {
        QAAnswerRequest req = new QAAnswerRequest(Long.parseLong(qaAnswer.getAnswerId()), qaAnswer.getContent(), Long.parseLong(remoteUserId));
        UserDetail currentUser = MyApplication.getInstance().getCurrentUser();
        if (currentUser != null) {
            UserBase userBase = currentUser.getUserBase();
            if (userBase != null) {
                Message message = new Message();
                message.setMsgId(String.valueOf(System.currentTimeMillis()));
                message.setContent(qaAnswer.getContent());
                message.setSendTime(DateTimeUtil.getCurrentTime());
                message.setBaseType(1);
                message.setSendUserAccount(userBase.getAccount());
                message.setSendUserIcon(userBase.getIcon());
                message.setSendUserId(userBase.getGuid());
                message.setSendState(1);
                message.setMsgTag(req.getMsgTag());
                message.setRecvUserId(Long.valueOf(remoteUserId));
                message.setRecvUserName(sendName);
                message.setRecvUserIcon(sendUserIcon);
                message.setRecvUserVIP(recvUserVip);
                chatAdapter.addMessage(message);
                ThreadPool.execute(() -> saveQaMessage(message));
            }
        }
        etChatInput.setText("");
        sendQaAnswer(req);
    }

    @Override
    public void onPause() {
        if (etChatInput != null) Tools.hideSystemSoftInputKeyboard(etChatInput);
        super.onPause();
    }

    /**
     * Static entry that stores the safety hint and the friend-added tip for the given user with
     * isFriends true. It updates no adapter, because it passes none.
     */
    public static void showAddFriendNotice(String imgUrl, String fromName, String fromId) {
        addFriendTip(0, imgUrl, fromName, fromId, true, null);
    }

    /**
     * Type 0 adds the safety hint followed by the success tip, type 1 adds only the waiting tip,
     * and any other type adds only the success tip. Both use base type 6, are marked read and are
     * shown only when an adapter is given. fromId must parse as a long.
     */
    private static void addFriendTip(int type, String imgUrl, String fromName, String fromId, boolean isFriends, ChatAdapter chatAdapter) {
        Message tipMsg = null;
        //Tip 和好友
        if (type == 0) tipMsg = new Message();
        if (tipMsg != null) {
            tipMsg.setContent(MyApplication.getInstance().getString(R.string.str_safe_hint));
            tipMsg.setSendTime(DateTimeUtil.getCurrentTime());
            tipMsg.setBaseType(6);
            tipMsg.setSendUserIcon(imgUrl);
            tipMsg.setSendUserName(fromName);
            tipMsg.setSendUserId(Long.valueOf(fromId));
            tipMsg.setMsgId(String.valueOf(System.currentTimeMillis()));
            tipMsg.setIsRead(1);
            if (chatAdapter != null) chatAdapter.addMessage(tipMsg);
        }
        Message message = new Message();
        message.setContent(type == 1 ? MyApplication.getInstance().getString(R.string.str_wating_add) : MyApplication.getInstance().getString(R.string.str_add_friend_success));
        message.setSendTime(DateTimeUtil.getCurrentTime());
        message.setBaseType(6);
        message.setSendUserIcon(imgUrl);
        message.setSendUserName(fromName);
        message.setSendUserId(Long.valueOf(fromId));
        message.setMsgId(String.valueOf(System.currentTimeMillis()));
        message.setIsRead(1);
        if (chatAdapter != null) chatAdapter.addMessage(message);
        final Message safeTipMsg = tipMsg;
        ThreadPool.execute(() -> saveFriendTips(safeTipMsg, isFriends, message));
    }

    /**
     * Stores the safety hint, if there is one, before the tip, using the same isFriends flag for
     * both.
     */
    private static void saveFriendTips(Message safeTipMsg, boolean isFriends, Message tipMsg) {
        RocketDatabase rocketDatabase = MyApplication.getInstance().getDatabase();
        if (rocketDatabase != null) {
            if (safeTipMsg != null) rocketDatabase.updateMessage(safeTipMsg, isFriends);
            rocketDatabase.updateMessage(tipMsg, isFriends);
        }
    }

    /**
     * Returns true when the user may chat freely (VIP, service accounts, anchors or interception switched off);
     * in that case the chat is also treated as between friends.
     */
    private boolean isChatIntercepted() {
        UserBase userBase = null;
        UserDetail currentUser = MyApplication.getInstance().getCurrentUser();
        if (currentUser != null) userBase = currentUser.getUserBase();
        int closeMsgInterceptSwitch = Tools.getConfig().getCloseMsgInterceptSwitch();
        if (!PreferencesTools.getInstance().getBoolean("userIsVip", false) && !"10000".equals(remoteUserId) && !"666666".equals(remoteUserId)
                && (userBase == null || userBase.getUserType() == 0) && closeMsgInterceptSwitch != 1) {
            return false;
        }
        isFriends = true;
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResendMessage(ResendMessageEvent resendEvent) {
        String content = resendEvent.content;
        if (!StringUtils.isEmpty(content)) {
            switch (resendEvent.type) {
                case 1: {
                    SendTextRequest req = JSON.parseObject(content, SendTextRequest.class);
                    if (req != null) sendText(req);
                    return;
                }
                case 2: {
                    SendMediaRequest mediaReq = JSON.parseObject(content, SendMediaRequest.class);
                    if (mediaReq != null) {
                        // After JSON parsing, the media request is initialised again from its own
                        // fields, msgTag included, before it is sent.
                        mediaReq.init(mediaReq.getUserId(), mediaReq.getType(), mediaReq.getAudioSecond(), mediaReq.getFileImgUrl(), mediaReq.isFriends(), mediaReq.getMsgTag());
                        sendMedia(mediaReq);
                    }
                    return;
                }
                case 3: {
                    SendMediaRequest mediaReq = JSON.parseObject(content, SendMediaRequest.class);
                    if (mediaReq != null) {
                        mediaReq.init(mediaReq.getUserId(), mediaReq.getType(), mediaReq.getAudioSecond(), mediaReq.getFileImgUrl(), mediaReq.isFriends(), mediaReq.getMsgTag());
                        sendImage(mediaReq);
                    }
                    return;
                }
                case 4: {
                    QAAnswerRequest req = JSON.parseObject(content, QAAnswerRequest.class);
                    if (req != null) sendQaAnswer(req);
                    return;
                }
                case 5: {
                    SendGiftRequest giftReq = JSON.parseObject(content, SendGiftRequest.class);
                    if (giftReq != null) {
                        sendGift(giftReq);
                    }
                    return;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Inserts the configured VIP customer greeting as a tip message with an empty send time. It
     * first removes the first existing message with the same text, so repeated deliveries leave
     * one copy; an empty greeting adds nothing.
     */
    private void addVipWelcomeMessage() {
        String content = "";
        BaseUserView vipCustomer = Tools.getConfig().getVipCustomer();
        if (vipCustomer != null) content = vipCustomer.getOwnWords();
        if (!StringUtils.isEmpty(content)) {
            Message message = new Message();
            message.setContent(content);
            message.setSendTime("");
            message.setBaseType(6);
            message.setSendUserIcon(sendUserIcon);
            message.setSendUserName(sendName);
            message.setSendUserId(Long.valueOf(remoteUserId));
            message.setMsgId(String.valueOf(System.currentTimeMillis()));
            message.setIsRead(1);
            if (chatAdapter != null) {
                List<Message> welcomeMessageList = chatAdapter.getData();
                if (welcomeMessageList != null && !welcomeMessageList.isEmpty()) {
                    for (Message oldMessage : welcomeMessageList) {
                        if (content.equals(oldMessage.getContent())) {
                            chatAdapter.removeMessage(oldMessage);
                            break;
                        }
                    }
                }
                chatAdapter.insertMessage(message);
            }
        }
    }

    /**
     * Shown from the top activity, and opens VipActivity from the application context with
     * FLAG_ACTIVITY_NEW_TASK, since it is reached from an API callback.
     */
    private void showVipPrivilegeDialog() {
        DialogManager.showBlindDateCommonDialog(ActivityUtils.getTopActivity(), "", 0, getString(R.string.str_dialog_msg_vip_privilege), getString(R.string.str_cancel), R.color.colorA7A7A7, getString(R.string.str_dialog_confirm_go_vip), R.color.colorF03668, new CustomDialogCallback() {
            @Override
            public final void onLeftButtonClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public final void onRightButtonClick(Dialog dialog) {
                Intent intent = new Intent(MyApplication.getInstance(), VipActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getInstance().startActivity(intent);
            }
        });
    }

    /**
     * Always returns camera and album items. For ids other than 10000 and 666666 it also shows the
     * gift button only to VIP users. It may add the voice-call item and show or hide the pulsing
     * call button. When the conditions fail, the call button's visibility is left as it was.
     */
    private ArrayList<ChatMoreItem> buildMoreItems() {
        ArrayList<ChatMoreItem> items = new ArrayList<>();
        items.add(new ChatMoreItem(1, R.drawable.camera_btn, MyApplication.getInstance().getString(R.string.str_take)));
        items.add(new ChatMoreItem(2, R.drawable.photo_btn, MyApplication.getInstance().getString(R.string.str_photo)));
        if (!"10000".equals(remoteUserId) && !"666666".equals(remoteUserId)) {
            if (PreferencesTools.getInstance().getBoolean("userIsVip", false)) {
                btnGift.setVisibility(View.VISIBLE);
            } else {
                btnGift.setVisibility(View.GONE);
            }
            UserDetail currentUser = MyApplication.getInstance().getCurrentUser();
            UserBase userBase;
            if (currentUser != null) {
                userBase = currentUser.getUserBase();
            } else {
                userBase = null;
            }
            int gender = userBase != null ? userBase.getGender() : 0;
            boolean hasVipDays = currentUser != null && currentUser.getVipDays() != 0;
            // The remote user counts only with user type 1 and an id above 20000; for example,
            // 20001 qualifies and 20000 does not.
            boolean remoteIsAnchor = remoteUserType == 1 && Long.valueOf(remoteUserId) > 20000L;
            boolean selfIsAnchor = userBase != null && userBase.getUserType() == 1 && recvUserVip == 1;
            // Both sides must hold: the user has VIP days or a non-zero gender, and one of the two
            // users meets its check. The config switches then decide the voice item and the call
            // button separately.
            if ((hasVipDays || gender != 0) && (remoteIsAnchor || selfIsAnchor)) {
                int nearbyAnchorModuleStatus = Tools.getConfig().getNearbyAnchorModuleStatus();
                int sendVoiceSwitch = Tools.getConfig().getSendVoiceSwitch();
                int sendVideoSwitch = Tools.getConfig().getSendVideoSwitch();
                if (sendVoiceSwitch == 1 && nearbyAnchorModuleStatus == 1) {
                    items.add(new ChatMoreItem(5, R.drawable.call_btn, getString(R.string.str_send_voice)));
                }
                if (sendVideoSwitch == 1 && nearbyAnchorModuleStatus == 1) {
                    btnCallLayout.setVisibility(View.VISIBLE);
                    animateView(btnCall, true);
                } else {
                    animateView(btnCall, false);
                    btnCallLayout.setVisibility(View.GONE);
                }
            }
        }
        return items;
    }

    private static void onVipKfResult(ApiResult result) {
    }

    /**
     * Maps progress to a rise followed by a fall back to rest. Example: input 0 gives 0, 1/6 gives
     * 0.5, and 1/3 gives 1.0 on the sine rise. After that the squared branch gives 0.25 at 2/3 and
     * falls to 0 near the end; an input of exactly 1 also returns 0.
     */
    final class PulseInterpolator implements TimeInterpolator {
        private PulseInterpolator() {
        }

        @Override
        public final float getInterpolation(float input) {
            // Spreads progress over 0 to 6. The first branch covers 0 up to just above 2, and the
            // second covers the rest below 6.
            float offset = input * 6.0F;
            float result = 0.0F;
            float START_OFFSET = 0.0F;
            float MIDDLE = 2.0000002F;
            float END = 6.0F;
            if (offset >= 0.0F && offset < MIDDLE) {
                float phase = 1;
                result = (float) (Math.sin((offset - phase - START_OFFSET) * 1.5708F) * 0.5D + 0.5D);
            } else if (offset >= MIDDLE && offset < END) {
                float phase = 8;
                float frequency = 0.78540003F;
                // Squaring keeps the fall in 0..1 and makes it steeper at first; for example,
                // offset 3 gives about 0.73 and offset 5 about 0.02.
                result = (float) Math.pow(Math.sin((offset - phase - START_OFFSET) * frequency) * 0.5D + 0.5D, 2.0D);
            }
            return result;
        }
    }

    /**
     * Fills the more panel from buildMoreItems when constructed and binds only each item's icon.
     */
    public final class ChatMoreAdapter extends BaseRecyclerAdapter {

        @Override
        public final void convert(BaseViewHolder holder, Object data) {
            ChatMoreItem item = (ChatMoreItem) data;
            ImageView icon = (ImageView) holder.getView(R.id.chat_more_item_icon);
            if (item != null) icon.setImageResource(item.getIcon());

        }

        public ChatMoreAdapter(int layoutId) {
            super(MyApplication.getInstance(), ChatFragment.this.buildMoreItems(), layoutId);
        }
    }

}
