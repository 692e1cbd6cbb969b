/*
 * Turns chat Message items into RecyclerView rows. onCreateHolder picks a layout for each item
 * view type from 1 to 12, and convert fills that layout. convert first swaps in the known sender
 * icon. It then binds the content for that type: text, voice, image, gift, location, dynamic post
 * or match card. Last come steps that any type can reach: avatar loading, the send-state
 * indicators and grouping of timestamps. A withdrawn incoming message shows its content for a
 * random 2–5 seconds the first time it is bound, then a withdrawn notice; a key in
 * PreferencesTools makes later binds show the notice at once. The inner listener and span classes
 * hold the ids or URLs their clicks need, and those clicks start activities or post EventUtils
 * events.
 */
package com.core.lib.ui.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.logger.ILogger;
import com.base.lib.util.EventUtils;
import com.base.lib.util.ImgUtils;
import com.base.lib.util.PreferencesTools;
import com.base.lib.util.ResourceHelper;
import com.base.lib.util.StringUtils;
import com.base.lib.widget.roundedimageview.RoundedImageView;
import com.core.lib.MyApplication;
import com.core.lib.http.model.Message;
import com.core.lib.http.model.UserBase;
import com.core.lib.http.model.UserDetail;
import com.core.lib.http.model.VideoOrImage;
import com.core.lib.ui.activity.DatingPluginRouter;
import com.core.lib.ui.activity.DynamicActivity;
import com.core.lib.ui.activity.MainActivity;
import com.core.lib.ui.activity.PerfectUserInfoActivity;
import com.core.lib.ui.activity.PhotoViewActivity;
import com.core.lib.ui.activity.UserDetailActivity;
import com.core.lib.ui.activity.VipActivity;
import com.core.lib.ui.widget.RoundAngleImageView;
import com.core.lib.util.DateTimeUtil;
import com.core.lib.util.GiftUtil;
import com.core.lib.util.LogMonitoringUtil;
import com.core.lib.util.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;

import unnamed.AudioPlayerManager;
import unnamed.BaseViewHolder;
import unnamed.ChatCallEvent;
import unnamed.PopupMenuHelper;
import unnamed.QaMessageEvent;
import unnamed.R;
import unnamed.RecyclerBaseAdapter;
import unnamed.ResendMessageEvent;

/**
 * Every item is cast to Message, so the list handed to RecyclerBaseAdapter must hold only Message
 * objects. getItemViewType and onCreateHolder must agree on the type numbers, because convert
 * switches on the same numbers to find view ids in the inflated layout.
 */
public final class ChatAdapter extends RecyclerBaseAdapter {
   /**
    * Icon URL for the other user, given to the constructor. When it is non-empty, convert writes
    * it onto every incoming message, replacing whatever icon the message carried.
    */
   private String otherUserIcon;
   /**
    * Middle-size icon of the current user, read once in the constructor. It stays null when there
    * is no current user and is "" when that user has no UserBase. In both cases own messages keep
    * their own icon.
    */
   private String myUserIcon;
   public PopupMenuHelper popupMenu;
   /**
    * Labels for the long-press popup. The constructor adds one entry, the copy label, and
    * CopyLongClickListener acts only on index 0.
    */
   List<String> menuItems;
   /**
    * System clipboard taken from the application context. CopyLongClickListener writes the chosen
    * text here.
    */
   ClipboardManager clipboardManager;

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
      return this.onCreateHolder(parent, viewType);
   }

   @Override
   public final void convert(final BaseViewHolder baseViewHolder, final Object item) {
      final Message message = (Message)item;
      // setSendUserIcon changes the Message itself, and the avatar step below reads the icon back
      // through getSendUserIcon.
      if (message.isMyMsg()) {
         if (!StringUtils.isEmpty(this.myUserIcon)) {
            message.setSendUserIcon(this.myUserIcon);
         }
      }
      else if (!StringUtils.isEmpty(this.otherUserIcon)) {
         message.setSendUserIcon(this.otherUserIcon);
      }
      final int itemViewType = message.getItemViewType();
      TextView textView = null;
      ProgressBar progressBar = null;
      // Starts true. Only the time-grouping step clears it, when this message falls within five
      // minutes of the time shown before it.
      boolean showTime = true;
      ImageView avatarView = null;
      ImageView failView = null;
      switch (itemViewType) {
         // Incoming text row. Rows are recycled, so the compound drawable, click listener, tag and
         // visibilities are reset first; otherwise a call-bubble icon or a withdrawn state from an
         // earlier message could carry over.
         case 1: {
            textView = (TextView)baseViewHolder.getView(R.id.tv_msg_left_time);
            avatarView = (ImageView)baseViewHolder.getView(R.id.iv_msg_left_avatar);
            final TextView contentView = (TextView)baseViewHolder.getView(R.id.tv_msg_left_content);
            contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            contentView.setOnClickListener(null);
            contentView.setTag(R.id.tab_mode_obj, null);
            baseViewHolder.setVisible(R.id.tv_msg_left_content, true);
            baseViewHolder.setVisible(R.id.tv_withdraw, false);
            baseViewHolder.setVisible(R.id.rl_qa_voice, false);
            baseViewHolder.setVisible(R.id.iv_msg_left_avatar, true);
            baseViewHolder.setVisible(R.id.tv_msg_left_arrow, true);
            // Withdraw handling. The preference key is the sender account joined to the message
            // id, and the stored value is the message id itself. A match means this message was
            // already bound once before.
            if (message.getWithdraw() == 1) {
               final String savedMsgId = PreferencesTools.getInstance().getString(message.getSendUserAccount() + message.getMsgId());
               int withdrawDelay;
               // When the stored id equals the message id, delay 0 is chosen and the withdrawn
               // notice appears at once. This happens on every bind after the first, including
               // after the app restarts.
               if (!TextUtils.isEmpty(savedMsgId) && message.getMsgId().equals(savedMsgId)) {
                  withdrawDelay = 0;
               }
               else {
                  // Writes the marker before the delay is scheduled, so the next bind of this
                  // message takes the immediate path even if the timer has not fired yet.
                  PreferencesTools.getInstance().putString(message.getSendUserAccount() + message.getMsgId(), message.getMsgId());
                  // nextInt(4) returns 0 to 3, so the delay is 2 to 5 seconds. For example, a
                  // result of 1 gives 3, which is posted as 3000 ms.
                  withdrawDelay = new Random().nextInt(4) + 2;
               }
               if (withdrawDelay != 0) {
                  // During the delay the text is shown as usual. The scheduled task then replaces
                  // it with the withdrawn notice.
                  this.bindTextContent(message, contentView);
                  // The Handler is created on the thread running convert and posts back to it.
                  // isShowing makes sure the notice is applied only if this holder still shows
                  // this same message, because the holder may have been recycled during the delay.
                  new Handler().postDelayed(() -> { if (this.isShowing(baseViewHolder, message)) this.showWithdrawMessage(baseViewHolder, message); }, withdrawDelay * 1000);
               }
               else {
                  // Immediate notice: formats the withdraw_msg string with the sender's name and
                  // hides the bubble, avatar and arrow.
                  baseViewHolder.setText(R.id.tv_withdraw, ResourceHelper.format(this.context, R.string.withdraw_msg, message.getSendUserName()));
                  baseViewHolder.setVisible(R.id.tv_withdraw, true);
                  baseViewHolder.setVisible(R.id.tv_msg_left_content, false);
                  baseViewHolder.setVisible(R.id.iv_msg_left_avatar, false);
                  baseViewHolder.setVisible(R.id.tv_msg_left_arrow, false);
               }
            }
            else {
               // Extend type 19 uses the voice-style bubble inside the text layout. A
               // QaMessageEvent with the message's QA content and id is posted on every bind, not
               // only the first.
               if (message.getExtendType() == 19) {
                  baseViewHolder.setVisible(R.id.rl_qa_voice, true);
                  baseViewHolder.setVisible(R.id.tv_msg_left_content, false);
                  final TextView voiceTimeView = (TextView)baseViewHolder.getView(R.id.tv_voice_left_voice_time);
                  final ImageView voiceIconView = (ImageView)baseViewHolder.getView(R.id.iv_voice_left);
                  // Resets the voice icon to its resting frame unless audio is playing, so a
                  // recycled row does not show a stale animation frame.
                  if (!AudioPlayerManager.getInstance().isPlaying() && voiceIconView != null) {
                     voiceIconView.setImageResource(R.drawable.voice_play_left_3);
                  }
                  this.bindVoiceDuration(message, voiceTimeView);
                  EventUtils.getInstance().postEvent("isQaMsg", new QaMessageEvent(message.getQaContent(), message.getMsgId()));
                  break;
               }
               // Extend types 2 and 4 show a call bubble: 2 shows the video icon and label, 4 the
               // voice ones. The Boolean tag tells onCallIconClick which kind of call to request.
               if (message.getExtendType() == 2 || message.getExtendType() == 4) {
                  final boolean isVideo = message.getExtendType() == 2;
                  contentView.setCompoundDrawablesWithIntrinsicBounds(isVideo ? R.drawable.video_icon : R.drawable.voice_icon, 0, 0, 0);
                  contentView.setText(isVideo ? MyApplication.getInstance().getString(R.string.str_receive_video_msg) : MyApplication.getInstance().getString(R.string.str_receive_voice_msg));
                  contentView.setTag(R.id.tab_mode_obj, isVideo);
                  contentView.setOnClickListener(view -> this.onCallIconClick(view));
                  break;
               }
               // Extend type 9 posts the same QA event as type 19 but shows its content as normal
               // text.
               if (message.getExtendType() == 9) {
                  EventUtils.getInstance().postEvent("isQaMsg", new QaMessageEvent(message.getQaContent(), message.getMsgId()));
                  this.bindTextContent(message, contentView);
                  break;
               }
               this.bindTextContent(message, contentView);
               // For messages flagged as URLs, only the first web address Patterns finds in the
               // displayed text is styled. The click is handled by the whole TextView, not by the
               // span.
               if (message.getIsUrl() == 1 && contentView != null) {
                  final String text = contentView.getText().toString();
                  final Matcher matcher = Patterns.WEB_URL.matcher(text);
                  if (matcher.find()) {
                     final String url = matcher.group();
                     final int index = text.indexOf(url);
                     // The text is rebuilt from toString(), so only this blue underlined span
                     // remains on it; spans added earlier by bindTextContent are not carried over.
                     final SpannableString spannableString = new SpannableString(text);
                     spannableString.setSpan(new ClickableSpan() {
                        public final void updateDrawState(final TextPaint textPaint) {
                           super.updateDrawState(textPaint);
                           textPaint.setColor(ChatAdapter.this.context.getResources().getColor(R.color.blue_main_color));
                           textPaint.setUnderlineText(true);
                        }
                        
                        public final void onClick(final View view) {
                        }
                     }, index, url.length() + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                     contentView.setText(spannableString);
                     // Clicking anywhere on the bubble opens the matched URL through openUrl.
                     contentView.setOnClickListener(view -> this.openUrl(url, view));
                     break;
                  }
                  break;
               }
               break;
            }
            break;
         }
         // Outgoing text row. Outgoing types 2, 4, 6 and 8 are the ones that supply the progress
         // and fail views used by the send-state step.
         case 2: {
            textView = (TextView)baseViewHolder.getView(R.id.tv_msg_right_time);
            avatarView = (ImageView)baseViewHolder.getView(R.id.iv_msg_right_avatar);
            progressBar = (ProgressBar)baseViewHolder.getView(R.id.pb_send_msg_loading);
            failView = (ImageView)baseViewHolder.getView(R.id.iv_send_msg_fail);
            this.bindTextContent(message, (TextView)baseViewHolder.getView(R.id.tv_msg_right_content));
            break;
         }
         // Incoming voice row. Its visibilities are restored before the withdraw check because a
         // recycled holder may still have them hidden.
         case 3: {
            baseViewHolder.setVisible(R.id.iv_voice_left_avatar, true);
            baseViewHolder.setVisible(R.id.tv_voice_left_arrow, true);
            baseViewHolder.setVisible(R.id.rl_voice_left, true);
            baseViewHolder.setVisible(R.id.tv_withdraw, false);
            if (message.getWithdraw() == 1) {
               // Same first-bind marker and 2–5 second delay as the incoming text row.
               final String savedMsgId = PreferencesTools.getInstance().getString(message.getSendUserAccount() + message.getMsgId());
               int withdrawDelay;
               if (!TextUtils.isEmpty(savedMsgId) && message.getMsgId().equals(savedMsgId)) {
                  withdrawDelay = 0;
               }
               else {
                  PreferencesTools.getInstance().putString(message.getSendUserAccount() + message.getMsgId(), message.getMsgId());
                  withdrawDelay = new Random().nextInt(4) + 2;
               }
               if (withdrawDelay != 0) {
                  // On the delayed path the time and avatar views are handed to the shared steps,
                  // so they show until hideLeftVoiceBubble runs. On the immediate path both stay
                  // null and the shared steps leave them alone.
                  textView = (TextView)baseViewHolder.getView(R.id.tv_voice_left_time);
                  avatarView = (ImageView)baseViewHolder.getView(R.id.iv_voice_left_avatar);
                  this.bindVoiceDuration(message, (TextView)baseViewHolder.getView(R.id.tv_voice_left_voice_time));
                  new Handler().postDelayed(() -> { if (this.isShowing(baseViewHolder, message)) hideLeftVoiceBubble(baseViewHolder); }, withdrawDelay * 1000);
                  break;
               }
               // Immediate withdrawn state for voice: hides avatar, arrow and bubble, and only
               // makes tv_withdraw visible.
               baseViewHolder.setVisible(R.id.iv_voice_left_avatar, false);
               baseViewHolder.setVisible(R.id.tv_voice_left_arrow, false);
               baseViewHolder.setVisible(R.id.rl_voice_left, false);
               baseViewHolder.setVisible(R.id.tv_withdraw, true);
               break;
            }
            else {
               textView = (TextView)baseViewHolder.getView(R.id.tv_voice_left_time);
               avatarView = (ImageView)baseViewHolder.getView(R.id.iv_voice_left_avatar);
               final TextView voiceTimeView = (TextView)baseViewHolder.getView(R.id.tv_voice_left_voice_time);
               final ImageView voiceIconView = (ImageView)baseViewHolder.getView(R.id.iv_voice_left);
               // As in the text row, the icon goes back to its resting frame unless
               // AudioPlayerManager reports playback.
               if (!AudioPlayerManager.getInstance().isPlaying() && voiceIconView != null) {
                  voiceIconView.setImageResource(R.drawable.voice_play_left_3);
               }
               this.bindVoiceDuration(message, voiceTimeView);
               break;
            }
         }
         // Outgoing voice row. It binds the duration and passes on the send-state views.
         case 4: {
            textView = (TextView)baseViewHolder.getView(R.id.tv_voice_right_time);
            avatarView = (ImageView)baseViewHolder.getView(R.id.iv_voice_right_avatar);
            progressBar = (ProgressBar)baseViewHolder.getView(R.id.pb_send_msg_loading);
            failView = (ImageView)baseViewHolder.getView(R.id.iv_send_msg_fail);
            this.bindVoiceDuration(message, (TextView)baseViewHolder.getView(R.id.tv_voice_right_voice_time));
            break;
         }
         // Incoming image row. It follows the same withdraw pattern as voice, with
         // hideLeftImageBubble as the delayed action.
         case 5: {
            baseViewHolder.setVisible(R.id.iv_img_left_avatar, true);
            baseViewHolder.setVisible(R.id.rai_img_left_img, true);
            baseViewHolder.setVisible(R.id.tv_withdraw, false);
            if (message.getWithdraw() == 1) {
               final String savedMsgId = PreferencesTools.getInstance().getString(message.getSendUserAccount() + message.getMsgId());
               int withdrawDelay;
               if (!TextUtils.isEmpty(savedMsgId) && message.getMsgId().equals(savedMsgId)) {
                  withdrawDelay = 0;
               }
               else {
                  PreferencesTools.getInstance().putString(message.getSendUserAccount() + message.getMsgId(), message.getMsgId());
                  withdrawDelay = new Random().nextInt(4) + 2;
               }
               if (withdrawDelay != 0) {
                  textView = (TextView)baseViewHolder.getView(R.id.tv_img_left_time);
                  avatarView = (ImageView)baseViewHolder.getView(R.id.iv_img_left_avatar);
                  this.bindImageContent(message, (RoundAngleImageView)baseViewHolder.getView(R.id.rai_img_left_img));
                  new Handler().postDelayed(() -> { if (this.isShowing(baseViewHolder, message)) hideLeftImageBubble(baseViewHolder); }, withdrawDelay * 1000);
                  break;
               }
               baseViewHolder.setVisible(R.id.iv_img_left_avatar, false);
               baseViewHolder.setVisible(R.id.rai_img_left_img, false);
               baseViewHolder.setVisible(R.id.tv_withdraw, true);
               break;
            }
            else {
               textView = (TextView)baseViewHolder.getView(R.id.tv_img_left_time);
               avatarView = (ImageView)baseViewHolder.getView(R.id.iv_img_left_avatar);
               this.bindImageContent(message, (RoundAngleImageView)baseViewHolder.getView(R.id.rai_img_left_img));
               break;
            }
         }
         // Outgoing image row. bindImageContent loads the picture and makes it open the photo
         // viewer.
         case 6: {
            textView = (TextView)baseViewHolder.getView(R.id.tv_img_right_time);
            avatarView = (ImageView)baseViewHolder.getView(R.id.iv_img_right_avatar);
            progressBar = (ProgressBar)baseViewHolder.getView(R.id.pb_send_msg_loading);
            failView = (ImageView)baseViewHolder.getView(R.id.iv_send_msg_fail);
            this.bindImageContent(message, (RoundAngleImageView)baseViewHolder.getView(R.id.rai_img_right_img));
            break;
         }
         // Gift rows reuse the ids of the text-bubble views. bindGiftContent sets the text and
         // attaches the gift icon asynchronously.
         case 7: {
            textView = (TextView)baseViewHolder.getView(R.id.tv_msg_left_time);
            avatarView = (ImageView)baseViewHolder.getView(R.id.iv_msg_left_avatar);
            bindGiftContent(message, (TextView)baseViewHolder.getView(R.id.tv_msg_left_content));
            break;
         }
         case 8: {
            textView = (TextView)baseViewHolder.getView(R.id.tv_msg_right_time);
            avatarView = (ImageView)baseViewHolder.getView(R.id.iv_msg_right_avatar);
            progressBar = (ProgressBar)baseViewHolder.getView(R.id.pb_send_msg_loading);
            failView = (ImageView)baseViewHolder.getView(R.id.iv_send_msg_fail);
            bindGiftContent(message, (TextView)baseViewHolder.getView(R.id.tv_msg_right_content));
            break;
         }
         // Location row. The avatar is found under the image-row avatar id, and the time under the
         // shared tv_msg_time id.
         case 12: {
            textView = (TextView)baseViewHolder.getView(R.id.tv_msg_time);
            avatarView = (ImageView)baseViewHolder.getView(R.id.iv_img_left_avatar);
            this.bindLbsContent(message, baseViewHolder);
            break;
         }
         // System row: only a time view and text, with no avatar and no send-state views.
         case 9: {
            textView = (TextView)baseViewHolder.getView(R.id.tv_msg_time);
            this.bindTextContent(message, (TextView)baseViewHolder.getView(R.id.tv_msg_content));
            break;
         }
         case 11: {
            textView = (TextView)baseViewHolder.getView(R.id.tv_msg_time);
            this.bindDynamicContent(message, baseViewHolder);
            break;
         }
         // Match card. Clicks on the text and on the success label are forwarded to the card
         // through performClick, so all three open the sender's detail page.
         case 10: {
            textView = (TextView)baseViewHolder.getView(R.id.tv_match_time);
            avatarView = (ImageView)baseViewHolder.getView(R.id.iv_match_avatar);
            final CardView cardView = (CardView)baseViewHolder.getView(R.id.match_user_info_layout);
            final TextView matchTextView = (TextView)baseViewHolder.getView(R.id.iv_match_user_text);
            final TextView matchSuccessView = (TextView)baseViewHolder.getView(R.id.tv_match_success);
            final RoundedImageView roundedImageView = (RoundedImageView)baseViewHolder.getView(R.id.iv_match_user_img);
            // Without the match text view nothing here is bound, but the avatar and time found
            // above are still handled by the shared steps.
            if (matchTextView == null) {
               break;
            }
            if (cardView != null) {
               cardView.setOnClickListener(new UserDetailClickListener(message.getSendUserId()));
               matchTextView.setOnClickListener(view -> onMatchTextClick(cardView, view));
               if (matchSuccessView != null) {
                  matchSuccessView.setOnClickListener(view -> onMatchSuccessClick(cardView, view));
               }
            }
            final String url = message.getUrl();
            if (!StringUtils.isEmpty(url)) {
               // Loads the match picture using the view's width and height at bind time.
               ImgUtils.load(this.context, url, roundedImageView, roundedImageView.getWidth(), roundedImageView.getHeight());
            }
            final String content = message.getContent();
            if (!StringUtils.isEmpty(content)) {
               matchTextView.setText(Html.fromHtml(content));
               // Only non-empty content gets text and the copy-on-long-press listener.
               matchTextView.setOnLongClickListener(new CopyLongClickListener(content));
               break;
            }
            break;
         }
      }
      // Shared step: loads the sender icon with 5 dp corners and opens the sender's detail page on
      // click. Types with no avatar view (9 and 11) skip this.
      if (avatarView != null) {
         ImgUtils.loadRoundedCorners(this.context, message.getSendUserIcon(), avatarView, Tools.dp2px(5.0f));
         avatarView.setOnClickListener(new UserDetailClickListener(message.getSendUserId()));
      }
      // Send state 1 shows the spinner, 2 shows the fail icon, and any other value hides both.
      // Only outgoing rows have these views.
      if (message.getSendState() == 1) {
         if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
         }
         if (failView != null) {
            failView.setVisibility(View.GONE);
         }
      }
      else if (message.getSendState() == 2) {
         if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
         }
         if (failView != null) {
            failView.setVisibility(View.VISIBLE);
            // The tag carries the Message, so resendFailedMessage can rebuild the request without
            // holding a reference to the row.
            failView.setTag(R.id.tab_mode_obj, message);
            failView.setOnClickListener(view -> resendFailedMessage(view));
         }
      }
      else {
         if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
         }
         if (failView != null) {
            failView.setVisibility(View.GONE);
         }
      }
      // Time grouping. Each message keeps in previousTime the time of the header shown for its
      // group. Say the previous message's stored time is 10:00 and this one is 10:04: the gap is
      // 4, not over 5, so the time is hidden and 10:00 is kept. A later 10:07 message is compared
      // with 10:00, gets 7, shows its time and becomes the new group time.
      if (textView != null) {
         final String sendTime = message.getSendTime();
         if (!StringUtils.isEmpty(sendTime)) {
            // Uses the adapter position to find the neighbour above. Position 0 always shows its
            // time and starts a group.
            final int position = baseViewHolder.getAdapterPosition();
            timeCheck: {
               if (position > 0) {
                  final Message previousMessage = this.getItem(position - 1);
                  String previousTime;
                  if (previousMessage != null) {
                     previousTime = previousMessage.getPreviousTime();
                  }
                  else {
                     previousTime = "";
                  }
                  // If the row above has not been bound yet, its previousTime is empty and its own
                  // send time is used instead.
                  String lastTime = previousTime;
                  if (StringUtils.isEmpty(previousTime)) {
                     lastTime = previousMessage.getSendTime();
                  }
                  if (!StringUtils.isEmpty(lastTime)) {
                     // The gap comes from DateTimeUtil.getIntervalMinutes. Only a gap over 5 shows
                     // the time and starts a new group with this message's time.
                     if (DateTimeUtil.getIntervalMinutes(sendTime, lastTime) > 5L) {
                        message.setPreviousTime(sendTime);
                        break timeCheck;
                     }
                     message.setPreviousTime(lastTime);
                     showTime = false;
                  }
                  else {
                     message.setPreviousTime(sendTime);
                  }
               }
               else {
                  message.setPreviousTime(sendTime);
               }
            }
            if (showTime) {
               textView.setVisibility(View.VISIBLE);
               textView.setText(DateTimeUtil.getNewChatTime(sendTime));
            }
            else {
               textView.setVisibility(View.GONE);
            }
         }
         else {
            // A message without a send time never shows the time view.
            textView.setVisibility(View.GONE);
         }
      }
   }

   /**
    * Reads the current user's icon once and builds the popup helper and clipboard from the
    * application context, so the copy feature does not depend on the context passed in.
    */
   public ChatAdapter(final Context context, final String otherUserIcon) {
      super(context);
      this.otherUserIcon = otherUserIcon;
      final UserDetail currentUser = MyApplication.getInstance().getCurrentUser();
      if (currentUser != null) {
         final UserBase userBase = currentUser.getUserBase();
         this.myUserIcon = userBase != null ? userBase.getIconUrlMiddle() : "";
      }
      this.menuItems = new ArrayList<String>();
      this.menuItems.add(MyApplication.getInstance().getString(R.string.copy));
      this.popupMenu = new PopupMenuHelper(MyApplication.getInstance());
      this.clipboardManager = (ClipboardManager)MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
   }

   @Override
   public final int getItemViewType(final int position) {
      // A position with no item falls back to type 1, the incoming-text layout.
      final Message message = this.getItem(position);
      if (message != null) {
         return message.getItemViewType();
      }
      return 1;
   }

   @Override
   public final BaseViewHolder onCreateHolder(final ViewGroup viewGroup, final int viewType) {
      int layoutId = 0;
      switch (viewType) {
         case 1: {
            layoutId = R.layout.item_chat_msg_left;
            break;
         }
         case 2: {
            layoutId = R.layout.item_chat_msg_right;
            break;
         }
         case 10: {
            layoutId = R.layout.item_chat_match_user;
            break;
         }
         case 3: {
            layoutId = R.layout.item_chat_voice_left;
            break;
         }
         case 4: {
            layoutId = R.layout.item_chat_voice_right;
            break;
         }
         case 5: {
            layoutId = R.layout.item_chat_img_left;
            break;
         }
         case 6: {
            layoutId = R.layout.item_chat_img_right;
            break;
         }
         case 11: {
            layoutId = R.layout.item_chat_dynamic_content;
            break;
         }
         case 12: {
            layoutId = R.layout.item_chat_lbs_left;
            break;
         }
         case 9: {
            layoutId = R.layout.item_chat_sys_content;
            break;
         }
         case 7: {
            layoutId = R.layout.item_chat_gift_left;
            break;
         }
         case 8: {
            layoutId = R.layout.item_chat_gift_right;
            break;
         }
      }
      final BaseViewHolder holder = BaseViewHolder.create(this.context, viewGroup, layoutId);
      // Stores the first parent ViewGroup it sees in parentView, a field declared in
      // RecyclerBaseAdapter.
      if (this.parentView == null) {
         this.parentView = viewGroup;
      }
      return holder;
   }

   /** Whether the row still shows this message when a withdraw's delay ends: a recycled row shows another. */
   private boolean isShowing(final BaseViewHolder baseViewHolder, final Message message) {
      final int position = baseViewHolder.getAdapterPosition();
      return position != RecyclerView.NO_POSITION && this.getItem(position) == message;
   }

   /**
    * Delayed counterpart of the immediate withdrawn branch for incoming text. It sets the same
    * notice text and hides the same views.
    */
   private void showWithdrawMessage(final BaseViewHolder baseViewHolder, final Message message) {
      baseViewHolder.setText(R.id.tv_withdraw, ResourceHelper.format(this.context, R.string.withdraw_msg, message.getSendUserName()));
      baseViewHolder.setVisible(R.id.tv_withdraw, true);
      baseViewHolder.setVisible(R.id.tv_msg_left_content, false);
      baseViewHolder.setVisible(R.id.iv_msg_left_avatar, false);
      baseViewHolder.setVisible(R.id.tv_msg_left_arrow, false);
   }

   /**
    * Users the "userIsVip" preference does not mark as VIP are sent to VipActivity. Otherwise the
    * Boolean tag set in convert picks the call event code: 8 for video, 9 for voice.
    */
   private void onCallIconClick(final View view) {
      final boolean isVip = PreferencesTools.getInstance().getBoolean("userIsVip", false);
      if (!isVip) {
         this.context.startActivity(new Intent(this.context, VipActivity.class));
         return;
      }
      final Object tag = view.getTag(R.id.tab_mode_obj);
      if (tag instanceof Boolean) {
         final boolean isVideo = (boolean)tag;
         EventUtils.getInstance().postEvent("chatSendCall", new ChatCallEvent(isVideo ? 8 : 9));
      }
   }

   /**
    * Delayed withdraw action for incoming voice. It matches the immediate branch's visibilities.
    */
   private static void hideLeftVoiceBubble(final BaseViewHolder baseViewHolder) {
      baseViewHolder.setVisible(R.id.iv_voice_left_avatar, false);
      baseViewHolder.setVisible(R.id.tv_voice_left_arrow, false);
      baseViewHolder.setVisible(R.id.rl_voice_left, false);
      baseViewHolder.setVisible(R.id.tv_withdraw, true);
   }

   /**
    * Delayed withdraw action for incoming images. It hides the avatar and picture and shows the
    * notice view.
    */
   private static void hideLeftImageBubble(final BaseViewHolder baseViewHolder) {
      baseViewHolder.setVisible(R.id.iv_img_left_avatar, false);
      baseViewHolder.setVisible(R.id.rai_img_left_img, false);
      baseViewHolder.setVisible(R.id.tv_withdraw, true);
   }

   /**
    * Reads the Message from the fail icon's tag and posts a ResendMessageEvent, under an empty
    * event name, with the stored resend type and request JSON. A missing tag does nothing.
    */
   private static void resendFailedMessage(final View view) {
      final Message message = (Message)view.getTag(R.id.tab_mode_obj);
      if (message != null) {
         final int resendMessageType = message.getResendMessageType();
         final String requestJson = message.getRequestJson();
         if (ILogger.DEBUG) {
            ILogger.v("sendGift 发送消息失败重试 type= " + resendMessageType + ", json= " + requestJson);
         }
         EventUtils.getInstance().postEvent("", new ResendMessageEvent(resendMessageType, requestJson));
      }
   }

   /**
    * Shows HTML content. A "%s" placeholder is removed for own messages; for others it is filled
    * with the str_other_user string. So "%s sent a gift" becomes " sent a gift" for the sender.
    * Each link span is then replaced with routed versions. Empty content leaves the view as it is.
    */
   private void bindTextContent(final Message message, final TextView textView) {
      final String content = message.getContent();
      if (!StringUtils.isEmpty(content)) {
         String displayContent;
         if (content.contains("%s")) {
            if (message.isMyMsg()) {
               displayContent = content.replaceAll("%s", "");
            }
            else {
               displayContent = ResourceHelper.format(content, ResourceHelper.getString(this.context, R.string.str_other_user));
            }
         }
         else {
            displayContent = content;
         }
         // Only messages from sender id 666666 turn on phone-number autolinking.
         if (666666L == message.getSendUserId()) {
            textView.setAutoLinkMask(Linkify.PHONE_NUMBERS);
         }
         textView.setText(Html.fromHtml(displayContent));
         // LinkMovementMethod is what sends touches to the clickable spans; without it the link
         // and phone spans would not respond.
         textView.setMovementMethod(LinkMovementMethod.getInstance());
         textView.setOnLongClickListener(new CopyLongClickListener(displayContent));
         try {
            final CharSequence text = textView.getText();
            if (text instanceof Spannable) {
               final Spannable spannable = (Spannable)text;
               // Each URLSpan from Html.fromHtml is removed and replaced on the same range with a
               // RedirectURLSpan, which routes the click, plus a PhoneClickableSpan, which handles
               // "tel:" links and draws the orange colour.
               for (final URLSpan urlSpan : spannable.getSpans(0, text.length(), URLSpan.class)) {
                  final int spanStart = spannable.getSpanStart(urlSpan);
                  final int spanEnd = spannable.getSpanEnd(urlSpan);
                  spannable.removeSpan(urlSpan);
                  final URLSpan redirectSpan = new RedirectURLSpan(urlSpan.getURL());
                  spannable.setSpan(redirectSpan, spanStart, spanEnd, 0);
                  if (ILogger.DEBUG) {
                     ILogger.e("NewClickableSpan url--- " + redirectSpan.getURL() + ", start " + spanStart + ", end " + spanEnd);
                  }
                  spannable.setSpan(new PhoneClickableSpan(redirectSpan.getURL()), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
               }
               // Sets the modified Spannable back so the view shows the replacement spans.
               textView.setText(spannable);
            }
         }
         catch (Exception ex) {
            ex.printStackTrace();
         }
      }
   }

   /**
    * Base width of the voice-duration view. It is captured once from the first view bound and then
    * shared by all voice rows.
    */
   private int audioBaseWidth = 0;

   /**
    * Shows the duration as seconds followed by two apostrophes and widens the view with length.
    * With a base of 100 px, a 10-second clip gets 100 + 20 + 50 = 170.
    */
   private void bindVoiceDuration(final Message message, final TextView textView) {
      final int audioSeconds = message.getAudioSeconds();
      textView.setText(audioSeconds + "''");
      final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)textView.getLayoutParams();
      // Captured only while the field is still 0, so later rows grow from the original width
      // rather than from a width already widened.
      if (this.audioBaseWidth == 0) {
         this.audioBaseWidth = layoutParams.width;
      }
      layoutParams.width = this.audioBaseWidth + audioSeconds * 2 + 50;
      textView.setLayoutParams(layoutParams);
   }

   /**
    * Loads the picture with 5 dp corners at the view's current size. A tap opens PhotoViewActivity
    * with this one URL. An empty URL skips both steps.
    */
   private void bindImageContent(final Message message, final RoundAngleImageView roundAngleImageView) {
      final String url = message.getUrl();
      if (!StringUtils.isEmpty(url)) {
         ImgUtils.loadRoundedCorners(this.context, url, roundAngleImageView, Tools.dp2px(5.0f), roundAngleImageView.getWidth(), roundAngleImageView.getHeight());
         roundAngleImageView.setOnClickListener(new PhotoClickListener(url));
      }
   }

   /**
    * Forwards a tap on the match text to the card's listener.
    */
   private static void onMatchTextClick(final CardView cardView, final View view) {
      cardView.performClick();
   }

   /**
    * Forwards a tap on the match success label to the card's listener.
    */
   private static void onMatchSuccessClick(final CardView cardView, final View view) {
      cardView.performClick();
   }

   /**
    * Fills the dynamic-post card. Tapping the layout opens the sender's posts. Dynamic type 2
    * shows the video label and play icon; any other type shows the post label and an image count
    * when it is above zero. Content links are replaced with routed spans, as in bindTextContent.
    */
   private void bindDynamicContent(final Message message, final BaseViewHolder baseViewHolder) {
      baseViewHolder.getView(R.id.dynamic_layout).setOnClickListener(new DynamicClickListener(message.getSendUserId(), message.getSendUserName()));
      final TextView typeView = (TextView)baseViewHolder.getView(R.id.tv_dynamic_type);
      final RoundedImageView roundedImageView = (RoundedImageView)baseViewHolder.getView(R.id.iv_dynamic_img);
      final ImageView imageView = (ImageView)baseViewHolder.getView(R.id.iv_play_icon);
      final TextView imgNumView = (TextView)baseViewHolder.getView(R.id.tv_img_num);
      final TextView contentView = (TextView)baseViewHolder.getView(R.id.tv_dynamic_content);
      final TextView addTimeView = (TextView)baseViewHolder.getView(R.id.tv_add_time);
      final String url = message.getUrl();
      if (!StringUtils.isEmpty(url)) {
         ImgUtils.load(this.context, url, roundedImageView, roundedImageView.getWidth(), roundedImageView.getHeight());
         roundedImageView.setVisibility(View.VISIBLE);
      }
      else {
         roundedImageView.setVisibility(View.GONE);
      }
      if (message.getDynamicType() == 2) {
         typeView.setText(MyApplication.getInstance().getString(R.string.str_relese_video));
         imageView.setVisibility(View.VISIBLE);
      }
      else {
         typeView.setText(MyApplication.getInstance().getString(R.string.str_release_dynamic));
         imageView.setVisibility(View.GONE);
         final int dynamicImgNum = message.getDynamicImgNum();
         if (dynamicImgNum > 0) {
            imgNumView.setText(String.valueOf(dynamicImgNum));
            imgNumView.setVisibility(View.VISIBLE);
         }
         else {
            imgNumView.setVisibility(View.GONE);
         }
      }
      // The add time is stored in milliseconds and turned into a string before being formatted for
      // display.
      addTimeView.setText(DateTimeUtil.getTimeStringDisplay(DateTimeUtil.convertTimeMillis2String(message.getDynamicAddTime())));
      final String content = message.getContent();
      if (!StringUtils.isEmpty(content)) {
         contentView.setText(Html.fromHtml(content));
         contentView.setMovementMethod(LinkMovementMethod.getInstance());
         contentView.setOnLongClickListener(new CopyLongClickListener(content));
         try {
            final CharSequence text = contentView.getText();
            if (text instanceof Spannable) {
               final Spannable spannable = (Spannable)text;
               for (final URLSpan urlSpan : spannable.getSpans(0, text.length(), URLSpan.class)) {
                  final int spanStart = spannable.getSpanStart(urlSpan);
                  final int spanEnd = spannable.getSpanEnd(urlSpan);
                  spannable.removeSpan(urlSpan);
                  final URLSpan redirectSpan = new RedirectURLSpan(urlSpan.getURL());
                  spannable.setSpan(redirectSpan, spanStart, spanEnd, 0);
                  if (ILogger.DEBUG) {
                     ILogger.e("NewClickableSpan url--- " + redirectSpan.getURL() + ", start " + spanStart + ", end " + spanEnd);
                  }
                  spannable.setSpan(new PhoneClickableSpan(redirectSpan.getURL()), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
               }
               contentView.setText(spannable);
            }
         }
         catch (Exception ex) {
            ex.printStackTrace();
         }
      }
   }

   /**
    * Location row. The map image loads with lbs_address_bg, and its click listener is cleared.
    * Content is split on "_": the first part goes to the time-and-distance view; the first
    * non-empty later part starts the address, and each part after that is wrapped in parentheses.
    */
   private void bindLbsContent(final Message message, final BaseViewHolder baseViewHolder) {
      final RoundAngleImageView roundAngleImageView = (RoundAngleImageView)baseViewHolder.getView(R.id.rai_img_left_img);
      final String url = message.getUrl();
      if (!StringUtils.isEmpty(url)) {
         ImgUtils.loadRoundedCorners(this.context, url, roundAngleImageView, R.drawable.lbs_address_bg, Tools.dp2px(5.0f), roundAngleImageView.getWidth(), roundAngleImageView.getHeight());
         roundAngleImageView.setOnClickListener(null);
      }
      final String content = message.getContent();
      final TextView addressView = (TextView)baseViewHolder.getView(R.id.tv_lbs_address);
      final TextView timeDistanceView = (TextView)baseViewHolder.getView(R.id.tv_lbs_time_and_distance);
      StringBuilder sb = null;
      if (!StringUtils.isEmpty(content)) {
         // For "2km_Main St_Tower A", the time view shows "2km" and the address shows "Main
         // St(Tower A)".
         final String[] parts = content.split("_");
         if (parts != null) {
            if (parts.length > 0) {
               for (int i = 0; i < parts.length; ++i) {
                  final String part = parts[i];
                  if (i == 0) {
                     sb = new StringBuilder();
                     timeDistanceView.setText(part);
                     timeDistanceView.setVisibility(View.VISIBLE);
                  }
                  else if (sb.length() > 0) {
                     sb.append("(");
                     sb.append(part);
                     sb.append(")");
                  }
                  else {
                     sb.append(part);
                  }
               }
            }
            // The address view is filled only when a builder was created, which happens when the
            // split yields at least one part.
            if (sb != null) {
               addressView.setText(sb);
               addressView.setVisibility(View.VISIBLE);
            }
         }
         else {
            addressView.setVisibility(View.GONE);
            timeDistanceView.setVisibility(View.GONE);
         }
      }
      else {
         addressView.setVisibility(View.GONE);
         timeDistanceView.setVisibility(View.GONE);
      }
   }

   /**
    * Sets the gift text right away. The icon is fetched through GiftUtil by gift id and applied in
    * the callback, which may come after the row has been bound.
    */
   private static void bindGiftContent(final Message message, final TextView textView) {
      final String content = message.getContent();
      if (!StringUtils.isEmpty(content)) {
         textView.setText(Html.fromHtml(content));
      }
      final String giftId = message.getGiftId();
      if (!StringUtils.isEmpty(giftId)) {
         GiftUtil.getInstance().getGiftIcon(giftId, drawable -> applyGiftIcon(message, textView, drawable));
      }
   }

   /**
    * Drawables over 120 px wide are halved in both directions; the height is halved based on the
    * width test too. 200×160 becomes 100×80, while 100×160 stays the same. setBounds is needed
    * because setCompoundDrawables, unlike the IntrinsicBounds variant, uses the existing bounds.
    */
   private static void applyGiftIcon(final Message message, final TextView textView, final Drawable drawable) {
      if (drawable != null) {
         int minimumWidth = drawable.getMinimumWidth();
         int minimumHeight = drawable.getMinimumHeight();
         drawable.setBounds(0, 0, (minimumWidth > 120) ? (minimumWidth / 2) : minimumWidth, (minimumWidth > 120) ? (minimumHeight / 2) : minimumHeight);
         // Own messages put the gift icon left of the text, others put it on the right.
         if (message.isMyMsg()) {
            textView.setCompoundDrawables(drawable, null, null, null);
         }
         else {
            textView.setCompoundDrawables(null, null, drawable, null);
         }
      }
   }
   
   private void openUrl(final String url, final View view) {
      final Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(url.contains("://") ? url : "http://" + url));
      this.context.startActivity(intent);
   }

   /**
    * Long press shows the popup centred horizontally over the view's top edge. Choosing item 0
    * copies the stored text.
    */
   final class CopyLongClickListener implements View.OnLongClickListener
   {
      private String content;
      
      public CopyLongClickListener(final String content) {
         this.content = content;
      }
      
      public final boolean onLongClick(final View view) {
         if (ChatAdapter.this.popupMenu != null && ChatAdapter.this.menuItems != null && !ChatAdapter.this.menuItems.isEmpty()) {
            final int[] location = new int[2];
            view.getLocationOnScreen(location);
            ChatAdapter.this.popupMenu.show(view, location[0] + view.getWidth() / 2, location[1], ChatAdapter.this.menuItems, new PopupMenuHelper.ItemClickListener() {
               public final void onItemClick(final int position) {
                  if (position == 0 && ChatAdapter.this.clipboardManager != null) {
                     ChatAdapter.this.clipboardManager.setText(CopyLongClickListener.this.content);
                  }
               }
            });
         }
         // Returns true even when the menu cannot be shown, so the long press is always consumed.
         return true;
      }
   }

   /**
    * Opens DynamicActivity for one user's posts and records the "privateMsgUserDynamic" event.
    * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
    * context.
    */
   final class DynamicClickListener implements View.OnClickListener
   {
      private long userId;
      private String userName;
      
      public DynamicClickListener(final long userId, final String userName) {
         this.userId = userId;
         this.userName = userName;
      }
      
      public final void onClick(final View view) {
         final Intent intent = new Intent(MyApplication.getInstance(), DynamicActivity.class);
         intent.putExtra("from", "userDynamicActivity");
         intent.putExtra("sendName", this.userName);
         intent.putExtra("guid", this.userId);
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         MyApplication.getInstance().startActivity(intent);
         LogMonitoringUtil.getInstance().onEvent("privateMsgUserDynamic");
      }
   }

   /**
    * Opens UserDetailActivity with the id passed as a string. Non-positive ids and the ids 10000
    * and 666666 open nothing.
    */
   final class UserDetailClickListener implements View.OnClickListener
   {
      private long userId;

      public UserDetailClickListener(final long userId) {
         this.userId = userId;
      }

      public final void onClick(final View view) {
         if (this.userId > 0L) {
            final String value = String.valueOf(this.userId);
            if (!"10000".equals(value)) {
               if (!"666666".equals(value)) {
                  final Intent intent = new Intent(MyApplication.getInstance(), UserDetailActivity.class);
                  intent.putExtra("guid", value);
                  intent.putExtra("from", "privateMsgActivity");
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  MyApplication.getInstance().startActivity(intent);
               }
            }
         }
      }
   }

   /**
    * Handles only "tel:" URLs: it opens the dialer and records "clickVipPhoneNum"; other URLs do
    * nothing. updateDrawState does not call super, so the text is drawn orange without the default
    * underline.
    */
   final class PhoneClickableSpan extends ClickableSpan
   {
      private String url;
      
      public PhoneClickableSpan(final String url) {
         this.url = url;
      }
      
      public final void onClick(final View view) {
         if (ILogger.DEBUG) {
            ILogger.e("NewClickableSpan onClick url " + this.url);
         }
         if (!StringUtils.isEmpty(this.url) && this.url.startsWith("tel:")) {
            final Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(this.url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getInstance().startActivity(intent);
            LogMonitoringUtil.getInstance().onEvent("clickVipPhoneNum");
         }
      }
      
      public final void updateDrawState(final TextPaint textPaint) {
         textPaint.setColor(Color.parseColor("#ff7d41"));
      }
   }

   /**
    * Opens PhotoViewActivity with a one-item list built from this URL, marked as an image, not a
    * video.
    */
   final class PhotoClickListener implements View.OnClickListener
   {
      private String url;
      
      public PhotoClickListener(final String url) {
         this.url = url;
      }
      
      public final void onClick(final View view) {
         final ArrayList<VideoOrImage> list = new ArrayList<>();
         list.add(new VideoOrImage(this.url, false, null));
         final Intent intent = new Intent(ChatAdapter.this.context, PhotoViewActivity.class);
         intent.putExtra("PhotoList", list);
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         MyApplication.getInstance().startActivity(intent);
      }
   }

   /**
    * Replaces URLSpan's default click. The URL is lower-cased and checked for the keywords
    * "upload-icon", "perfect-data" and "safe-hint" in that order before the scheme checks. So an
    * http link containing "perfect-data" opens PerfectUserInfoActivity, not a web view.
    */
   class RedirectURLSpan extends URLSpan
   {
      private String url;
      
      public RedirectURLSpan(final String url) {
         super(url);
         this.url = url;
      }
      
      public void onClick(final View view) {
         if (ILogger.DEBUG) {
            ILogger.e("重定向url RedirectURLSpan " + this.url);
         }
         if (!StringUtils.isEmpty(this.url)) {
            if (this.url.toLowerCase().indexOf("upload-icon") >= 0) {
               final Intent intent = new Intent(MyApplication.getInstance(), MainActivity.class);
               intent.putExtra("from", "MyInfoToUploadImg");
               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               MyApplication.getInstance().startActivity(intent);
            }
            else if (this.url.toLowerCase().indexOf("perfect-data") >= 0) {
               final Intent intent = new Intent(MyApplication.getInstance(), PerfectUserInfoActivity.class);
               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               MyApplication.getInstance().startActivity(intent);
            }
            else if (this.url.toLowerCase().indexOf("safe-hint") >= 0) {
               // Opens a fixed help page in the web view with a fixed title; the URL on the span
               // is not used here.
               DatingPluginRouter.showWebViewActivity("https://www.datingapp.example/sale.html", "防骗指南");
            }
            else if (this.url.startsWith("http://") || this.url.startsWith("https://") || this.url.startsWith("www.")) {
               DatingPluginRouter.showWebViewActivity(this.url, "");
            }
            else if (this.url.startsWith("tel:")) {
               // "tel:" links are handed to PhoneClickableSpan to open the dialer; links with any
               // other scheme do nothing.
               new PhoneClickableSpan(this.url).onClick(view);
            }
         }
      }
   }
}
