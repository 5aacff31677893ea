/*
 * Draws a chat message as a link card, using the text body as the content and the "title" and
 * "imgurl" attributes for the heading and image. A long click on the bubble opens a popup above
 * the title. Its first item deletes the message from the local conversation. When the user is an
 * admin, or the message was sent rather than received, a second item sends a REVOKE_FLAG command
 * message carrying the message id and marks the local copy with key_isRevoke. Both actions close
 * the popup and refresh the message adapter.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.adapter.EaseMessageAdapter;
import com.hyphenate.easeui.utils.GlideImgManager;
import com.hyphenate.easeui.widget.PopUpwindowLayout;

import java.util.ArrayList;

public class EaseChatRowLinkMessage extends EaseChatRow {
	private TextView link_title;
	private TextView link_content;
	private ImageView link_image;
	private PopupWindow popupWindow;
	private View popView;

	public EaseChatRowLinkMessage(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflateView() {
		// Received and sent messages use different layouts, and the view ids read next must exist
		// in both.
		inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
				R.layout.ease_row_received_link : R.layout.ease_row_sent_link, this);
	}

	@Override
	protected void onFindViewById() {
		link_title = (TextView)findViewById(R.id.link_title);
		link_content = (TextView)findViewById(R.id.link_content);
		link_image = (ImageView)findViewById(R.id.link_image);
	}

	@Override
	protected void onUpdateView() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onSetUpView() {
		// The cast requires a text body; any other body type throws ClassCastException here.
		EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
		String content = txtBody.getMessage();
		// Messages without these attributes get an empty title and an empty image url rather than
		// null.
		String title = message.getStringAttribute("title","");
		String imageurl = message.getStringAttribute("imgurl","");

		link_title.setText(title);
		link_content.setText(content);
		GlideImgManager.glideLoader(context, imageurl, R.drawable.is,
				R.drawable.is, link_image, 1);
	}

	@Override
	protected void onBubbleClick() {
	}

	@Override
	protected void onBubbleLongClick() {
		// The list is built on every long click, but it only reaches the popup on the first one,
		// when the popup is created; later calls reuse that popup and its items.
		ArrayList<String> popItems = new ArrayList<>();
		popItems.add("删除");
		// Non-admins can only revoke messages they sent themselves.
		if(EaseConstant.isAdmin || EMMessage.Direct.RECEIVE != message.direct()) {
			popItems.add("撤回");
		}
		if(popupWindow==null){
			popView = inflater.inflate(R.layout.layout_popupwindow, null);
			PopUpwindowLayout popUpwindowLayout = (PopUpwindowLayout) popView.findViewById(R.id.llayout_popupwindow);
			popUpwindowLayout.initViews(context, popItems, false);
			popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// Measuring up front gives popView a measured size before the first show, which the
			// positioning below depends on.
			popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			// A background drawable is set so that outside touches can dismiss the popup together
			// with setOutsideTouchable.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popUpwindowLayout.setClickListener(new PopUpwindowLayout.OnClickCallback() {
				@Override
				public void onItemClick(LinearLayout parentView, int size, int index) {
					String conversationId = message.conversationId();
					switch (index) {
						case 0:
							//删除
							EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
							// Only the local copy is removed; nothing is sent to the other side.
							conversation.removeMessage(message.getMsgId());
							popupWindow.dismiss();

							((EaseMessageAdapter) adapter).refresh();

							break;
						case 1:
							// 撤回
							// 构建透传消息
							EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
							// The command goes out as a single chat unless the original message
							// was in a group, so it reaches the same conversation.
							if(message.getChatType() == EMMessage.ChatType.GroupChat){
								cmdMsg.setChatType(EMMessage.ChatType.GroupChat);
							}
							String action = "REVOKE_FLAG";
							EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
							cmdMsg.addBody(cmdBody);
							cmdMsg.setTo(conversationId);
							// The receiver uses msgId to find which message to revoke.
							cmdMsg.setAttribute("msgId",message.getMsgId());
							EMClient.getInstance().chatManager().sendMessage(cmdMsg);

							EMConversation myConversation = EMClient.getInstance().chatManager().getConversation(conversationId);

							// The local copy is flagged and saved rather than deleted, so the row
							// stays in the conversation with the revoke marker.
							message.setAttribute("key_isRevoke", "1");
							myConversation.updateMessage(message);

							popupWindow.dismiss();

							((EaseMessageAdapter)adapter).refresh();

							break;
						default:
							break;
					}
				}
			});
		}

		// Closing an open popup first lets the showAtLocation call below open it again at the
		// current position.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

		int popupWidth = popView.getMeasuredWidth();
		int popupHeight = popView.getMeasuredHeight();
		int[] location = new int[2];
		link_title.getLocationOnScreen(location);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// Centers the popup horizontally over the title and puts its bottom edge at the title's
		// top: with the title at x=100, width 200, and popup width 80, x = 100 + 100 - 40 = 160.
		popupWindow.showAtLocation(link_title, Gravity.NO_GRAVITY, (location[0] + link_title.getWidth() / 2) - popupWidth / 2,
				location[1] - popupHeight);
	}
}
