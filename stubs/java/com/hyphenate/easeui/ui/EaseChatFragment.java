// Replacement for EaseUI's chat screen (com.hyphenate.easeui.ui.EaseChatFragment), an
// android.app.Fragment: the messages of one conversation (one-to-one, chatType 1, or group,
// chatType 2; the peer or group in "userId"), a text box and a send button. Each sent message
// carries the sender's ChatUserId/ChatUserNick/ChatUserPic. A received REVOKE_FLAG command marks
// the message named by its msgId as recalled. The title bar has back, the title, a title picture,
// the mute-all button (shown by showNoTalkBtn) and a details button.
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.adapter.EaseMessageAdapter;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.List;

public class EaseChatFragment extends Fragment implements EMMessageListener {
	/** Request code of the "@" user pick; its result's "username" goes into the text box. */
	public static final int REQUEST_CODE_SELECT_AT_USER = 15;

	public interface EaseChatFragmentHelper {
		void onSetMessageAttributes(EMMessage message);

		void onEnterToChatDetails();

		void onAvatarClick(String username, String userNick, String imageUrl);

		void onAvatarLongClick(String username, String userNick, String imageUrl);

		boolean onMessageBubbleClick(EMMessage message);

		boolean onMessageBubbleLongClick(EMMessage message);

		/**
		 * Nothing in this stub calls this because it has no extend menu, while EaseUI's chat
		 * screen calls it when an extend-menu item such as the camera or pictures is tapped.
		 */
		boolean onExtendMenuItemClick(int itemId, View view);

		EaseCustomChatRowProvider onSetCustomChatRowProvider();
	}

	protected int chatType;
	protected String toChatUsername;
	private String userId;
	private String userNick;
	private String userPic;
	private String toChatNick;
	private EaseChatFragmentHelper chatFragmentHelper;
	private TextWatcher textWatcher;
	private Integer titleBarColor;
	private Boolean titleImageShown;
	private boolean noTalkBtnShown;
	private boolean noTalkOpen;
	private View.OnClickListener noTalkClickListener;

	private View titleBar;
	private ImageView titleImageView;
	private TextView noTalkButton;
	private ListView listView;
	private EditText inputView;
	private EaseMessageAdapter messageAdapter;

	public void setChatFragmentHelper(EaseChatFragmentHelper chatFragmentHelper) {
		this.chatFragmentHelper = chatFragmentHelper;
	}

	public void setTextWatcher(TextWatcher textWatcher) {
		this.textWatcher = textWatcher;
		if (inputView != null) {
			inputView.addTextChangedListener(textWatcher);
		}
	}

	public void setTitleBarBackgroundColor(int color) {
		titleBarColor = color;
		if (titleBar != null) {
			titleBar.setBackgroundColor(color);
		}
	}

	public void hideTitleImageView() {
		titleImageShown = false;
		if (titleImageView != null) {
			titleImageView.setVisibility(View.GONE);
		}
	}

	public void showTitleImageView() {
		titleImageShown = true;
		if (titleImageView != null) {
			titleImageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the mute-all button: open true offers to mute everyone, false to lift the mute.
	 */
	public void showNoTalkBtn(boolean open, View.OnClickListener listener) {
		noTalkBtnShown = true;
		noTalkOpen = open;
		noTalkClickListener = listener;
		updateNoTalkButton();
	}

	private void updateNoTalkButton() {
		if (noTalkButton == null) {
			return;
		}
		noTalkButton.setVisibility(noTalkBtnShown ? View.VISIBLE : View.GONE);
		noTalkButton.setText(noTalkOpen ? R.string.ease_mute_all : R.string.ease_unmute_all);
		noTalkButton.setOnClickListener(noTalkClickListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ease_fragment_chat, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments() == null ? new Bundle() : getArguments();
		chatType = args.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
		toChatUsername = args.getString(EaseConstant.EXTRA_USER_ID);
		userId = args.getString(EaseConstant.MESSAGE_ATTR_USER_ID);
		userNick = args.getString(EaseConstant.MESSAGE_ATTR_USER_NICK);
		userPic = args.getString(EaseConstant.MESSAGE_ATTR_USER_PIC);
		toChatNick = args.getString("ChatToUserNick");

		View view = getView();
		titleBar = view.findViewById(R.id.title_bar);
		if (titleBarColor != null) {
			titleBar.setBackgroundColor(titleBarColor);
		}
		TextView titleView = (TextView) view.findViewById(R.id.title);
		titleView.setText(chatTitle());
		titleImageView = (ImageView) view.findViewById(R.id.title_image);
		if (titleImageShown != null) {
			titleImageView.setVisibility(titleImageShown ? View.VISIBLE : View.GONE);
		}
		noTalkButton = (TextView) view.findViewById(R.id.right_no_talk);
		updateNoTalkButton();
		view.findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		view.findViewById(R.id.right_details).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatFragmentHelper != null) {
					chatFragmentHelper.onEnterToChatDetails();
				}
			}
		});

		listView = (ListView) view.findViewById(R.id.message_list);
		messageAdapter = new EaseMessageAdapter(getActivity(), toChatUsername);
		if (chatFragmentHelper != null) {
			messageAdapter.setCustomChatRowProvider(chatFragmentHelper.onSetCustomChatRowProvider());
		}
		messageAdapter.setItemClickListener(new EaseChatRow.MessageListItemClickListener() {
			@Override
			public boolean onBubbleClick(EMMessage message) {
				return chatFragmentHelper != null && chatFragmentHelper.onMessageBubbleClick(message);
			}

			@Override
			public boolean onBubbleLongClick(EMMessage message) {
				return chatFragmentHelper != null && chatFragmentHelper.onMessageBubbleLongClick(message);
			}

			@Override
			public void onUserAvatarClick(EMMessage message) {
				if (chatFragmentHelper != null) {
					chatFragmentHelper.onAvatarClick(senderOf(message),
							message.getStringAttribute(EaseConstant.MESSAGE_ATTR_USER_NICK, ""),
							message.getStringAttribute(EaseConstant.MESSAGE_ATTR_USER_PIC, ""));
				}
			}

			@Override
			public void onUserAvatarLongClick(EMMessage message) {
				if (chatFragmentHelper != null) {
					chatFragmentHelper.onAvatarLongClick(senderOf(message),
							message.getStringAttribute(EaseConstant.MESSAGE_ATTR_USER_NICK, ""),
							message.getStringAttribute(EaseConstant.MESSAGE_ATTR_USER_PIC, ""));
				}
			}
		});
		listView.setAdapter(messageAdapter);
		markRead();
		listView.setSelection(messageAdapter.getCount() - 1);

		inputView = (EditText) view.findViewById(R.id.et_sendmessage);
		if (textWatcher != null) {
			inputView.addTextChangedListener(textWatcher);
		}
		view.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = inputView.getText().toString();
				if (!TextUtils.isEmpty(content.trim())) {
					sendTextMessage(content);
					inputView.setText("");
				}
			}
		});
		EMClient.getInstance().chatManager().addMessageListener(this);
	}

	private String chatTitle() {
		if (chatType == EaseConstant.CHATTYPE_GROUP) {
			EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
			if (group != null && !TextUtils.isEmpty(group.getGroupName())) {
				return group.getGroupName();
			}
		} else if (!TextUtils.isEmpty(toChatNick)) {
			return toChatNick;
		}
		return toChatUsername == null ? "" : toChatUsername;
	}

	private String senderOf(EMMessage message) {
		return message.getStringAttribute(EaseConstant.MESSAGE_ATTR_USER_ID,
				message.getFrom() == null ? "" : message.getFrom());
	}

	/**
	 * Only text can be sent from this stub, while EaseUI's chat screen also sends voice, image,
	 * location, video and file messages.
	 */
	protected void sendTextMessage(String content) {
		EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
		if (chatType == EaseConstant.CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.setAttribute(EaseConstant.MESSAGE_ATTR_USER_ID, userId == null ? "" : userId);
		message.setAttribute(EaseConstant.MESSAGE_ATTR_USER_NICK, userNick == null ? "" : userNick);
		message.setAttribute(EaseConstant.MESSAGE_ATTR_USER_PIC, userPic == null ? "" : userPic);
		if (chatFragmentHelper != null) {
			chatFragmentHelper.onSetMessageAttributes(message);
		}
		EMClient.getInstance().chatManager().sendMessage(message);
		refreshSelectLast();
	}

	private void refreshSelectLast() {
		messageAdapter.refresh();
		listView.setSelection(messageAdapter.getCount() - 1);
	}

	private void markRead() {
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
		if (conversation != null) {
			conversation.markAllMessagesAsRead();
		}
	}

	@Override
	public void onMessageReceived(final List<EMMessage> messages) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				for (EMMessage message : messages) {
					if (message.conversationId().equals(toChatUsername)) {
						markRead();
						refreshSelectLast();
						return;
					}
				}
			}
		});
	}

	@Override
	public void onCmdMessageReceived(final List<EMMessage> messages) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				for (EMMessage cmd : messages) {
					if (!EaseConstant.ACTION_REVOKE.equals(((com.hyphenate.chat.EMCmdMessageBody) cmd.getBody()).action())) {
						continue;
					}
					EMConversation conversation = EMClient.getInstance().chatManager().getConversation(cmd.conversationId());
					EMMessage recalled = conversation == null ? null
							: conversation.getMessage(cmd.getStringAttribute("msgId", ""));
					if (recalled != null) {
						recalled.setAttribute(EaseConstant.MESSAGE_ATTR_IS_REVOKE, "1");
						conversation.updateMessage(recalled);
						if (cmd.conversationId().equals(toChatUsername)) {
							messageAdapter.refresh();
						}
					}
				}
			}
		});
	}

	private void runOnUi(Runnable runnable) {
		Activity activity = getActivity();
		if (activity != null && messageAdapter != null) {
			activity.runOnUiThread(runnable);
		}
	}

	/** Puts the picked name (from the "@" pick or a long press on a picture) into the text box. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_SELECT_AT_USER && resultCode == Activity.RESULT_OK && data != null
				&& inputView != null) {
			String username = data.getStringExtra("username");
			if (!TextUtils.isEmpty(username)) {
				inputView.getText().insert(inputView.getSelectionEnd() < 0 ? inputView.length()
						: inputView.getSelectionEnd(), username + " ");
			}
		}
	}

	public void onBackPressed() {
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	@Override
	public void onDestroyView() {
		EMClient.getInstance().chatManager().removeMessageListener(this);
		super.onDestroyView();
	}
}
