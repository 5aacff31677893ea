// Replacement for the recent-chats screen (com.hyphenate.easeui.ui.EaseFrequencyConversationListFragment),
// an android.app.Fragment: the chat client's conversations that have messages, newest first,
// passed through the app's addExt (which may drop or fill them) and shown with the peer's name
// and picture from the conversation's ext field ({"toNick","toImg"}), the last message and the
// unread count. The list reloads on resume and when a message arrives.
package com.hyphenate.easeui.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseUserUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EaseFrequencyConversationListFragment extends Fragment implements EMMessageListener {

	public interface EaseFrequencyConversationExtAddInter {
		List<EMConversation> addExt(List<EMConversation> conversationList);
	}

	public interface EaseFrequencyConversationListItemClickListener {
		void onListItemClicked(EMConversation conversation);
	}

	/** Whether the title bar shows its back button. */
	public boolean isShowBackBtn;
	private Integer titleBarColor;
	private EaseFrequencyConversationExtAddInter conversationInter;
	private EaseFrequencyConversationListItemClickListener itemClickListener;
	private View.OnClickListener leftLayoutListener;
	private View.OnClickListener rightImageClickListener;
	private View.OnClickListener rightImage2ClickListener;

	private ListView listView;
	private final List<EMConversation> conversations = new ArrayList<EMConversation>();
	private ArrayAdapter<EMConversation> adapter;

	public void setTitleBarBackgroundColor(int color) {
		titleBarColor = color;
	}

	public void setConversationInter(EaseFrequencyConversationExtAddInter conversationInter) {
		this.conversationInter = conversationInter;
	}

	public void setFrequencyConversationListItemClickListener(EaseFrequencyConversationListItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setLeftLayoutListener(View.OnClickListener listener) {
		this.leftLayoutListener = listener;
	}

	public void setRightImageClickListener(View.OnClickListener listener) {
		this.rightImageClickListener = listener;
	}

	public void setRightImage2ClickListener(View.OnClickListener listener) {
		this.rightImage2ClickListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ease_frequency_fragment_conversation_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		if (titleBarColor != null) {
			view.findViewById(R.id.title_bar).setBackgroundColor(titleBarColor);
		}
		View left = view.findViewById(R.id.left_layout);
		left.setVisibility(isShowBackBtn ? View.VISIBLE : View.GONE);
		left.setOnClickListener(leftLayoutListener);
		view.findViewById(R.id.right_image).setOnClickListener(rightImageClickListener);
		view.findViewById(R.id.right_image2).setOnClickListener(rightImage2ClickListener);

		listView = (ListView) view.findViewById(R.id.list);
		adapter = new ArrayAdapter<EMConversation>(getActivity(), 0, conversations) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.ease_row_chat_history, parent, false);
				}
				bindRow(convertView, getItem(position));
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (itemClickListener != null) {
					itemClickListener.onListItemClicked(adapter.getItem(position));
				}
			}
		});
		EMClient.getInstance().chatManager().addMessageListener(this);
	}

	private void bindRow(View row, EMConversation conversation) {
		String name = conversation.conversationId();
		String image = "";
		if (!TextUtils.isEmpty(conversation.getExtField())) {
			try {
				JSONObject ext = new JSONObject(conversation.getExtField());
				name = ext.optString("toNick", name);
				image = ext.optString("toImg", "");
			} catch (JSONException e) {
				// an unreadable ext shows the conversation id
			}
		}
		((TextView) row.findViewById(R.id.name)).setText(name);
		EaseUserUtils.setISUserAvater(getActivity(), image, (ImageView) row.findViewById(R.id.avatar));
		EMMessage last = conversation.getLastMessage();
		TextView message = (TextView) row.findViewById(R.id.message);
		TextView time = (TextView) row.findViewById(R.id.time);
		if (last != null && last.getBody() instanceof EMTextMessageBody) {
			message.setText(((EMTextMessageBody) last.getBody()).getMessage());
		} else {
			message.setText("");
		}
		time.setText(last == null ? "" : new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(last.getMsgTime())));
		TextView unread = (TextView) row.findViewById(R.id.unread_msg_number);
		int count = conversation.getUnreadMsgCount();
		unread.setText(String.valueOf(count));
		unread.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/** Reloads the conversations. */
	public void refresh() {
		List<EMConversation> loaded = new ArrayList<EMConversation>();
		for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
			if (conversation.getLastMessage() != null) {
				loaded.add(conversation);
			}
		}
		Collections.sort(loaded, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation lhs, EMConversation rhs) {
				long l = lhs.getLastMessage().getMsgTime();
				long r = rhs.getLastMessage().getMsgTime();
				return l == r ? 0 : (l > r ? -1 : 1);
			}
		});
		if (conversationInter != null) {
			loaded = conversationInter.addExt(loaded);
		}
		conversations.clear();
		conversations.addAll(loaded);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onMessageReceived(List<EMMessage> messages) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (adapter != null) {
						refresh();
					}
				}
			});
		}
	}

	@Override
	public void onCmdMessageReceived(List<EMMessage> messages) {
	}

	@Override
	public void onDestroyView() {
		EMClient.getInstance().chatManager().removeMessageListener(this);
		super.onDestroyView();
	}
}
