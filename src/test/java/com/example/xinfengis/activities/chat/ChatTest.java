/*
 * Tests the chat screens under Robolectric. ChatTestBase.signIn saves a login and signs in to
 * EMClient, and messages arrive through EMChatService.deliver. Each screen is built by hand from
 * the intent the previous screen started, taken with nextStarted, and so the tests walk from the
 * messages bridge call to recent chats, groups, friends and chat pages. Rows are checked through
 * their adapters, menus through the latest PopupWindow, and admin or mute actions through the
 * calls the SchoolServer recorded.
 */
package com.example.xinfengis.activities.chat;

import static com.example.xinfengis.PageBridge.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.xinfengis.R;
import com.example.xinfengis.activities.TabActivity;
import com.example.xinfengis.activities.myis.ISFirstWebviewActivity;
import com.example.xinfengis.utils.tool.WebviewInterfaceUtil;
import com.hyphenate.chat.EMChatService;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ChatTestBase {

	/** The messages page calls isphone.gotoMyISWithTwoParams("messagenew.view", ""): the class groups are joined, recent chats open. */
	private Intent openMessages() throws Exception {
		// A TabActivity serves only as the context for the bridge call. Clearing the started
		// activities afterwards makes the next started intent the one the bridge call produces.
		Activity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		shadowOf(app).clearNextStartedActivities();
		new WebviewInterfaceUtil(tab, null, null).gotoMyISWithTwoParams("messagenew.view", "");
		Intent recent = nextStarted();
		assertEquals(FrequencyChatroomActivity.class.getName(), recent.getComponent().getClassName());
		return recent;
	}

	@Test
	public void recentChatsListOneToOneChatsAndOpenThemAndTheTitleButtons() throws Exception {
		signIn("1001", "1234");
		Intent intent = openMessages();
		// The first message is one-to-one, addressed to the signed-in 1001_1234. The second goes
		// to group g1001a and must not appear in the recent list.
		assertTrue(EMChatService.deliver(receive("1001_1234001", "李明", "1001_1234", false, "老师好")));
		assertTrue(EMChatService.deliver(receive("1001_1234001", "李明", "g1001a", true, "群里的话")));

		Activity recent = Robolectric.buildActivity(FrequencyChatroomActivity.class, intent).setup().get();
		ListView list = (ListView) recent.findViewById(R.id.list);
		assertEquals("the group conversation is left out", 1, list.getAdapter().getCount());
		View row = row(recent, R.id.list, 0);
		assertEquals("李明", text(row, R.id.name));
		assertEquals("老师好", text(row, R.id.message));

		// A one-to-one row opens GroupChatActivity too; chatType 1 marks it as a single chat,
		// where a group opens with 2 (see 351).
		list.performItemClick(row, 0, 0);
		Intent chat = nextStarted();
		assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(1, chat.getIntExtra("chatType", 0));
		assertEquals("1001_1234001", chat.getStringExtra("userId"));
		assertEquals("李明", chat.getStringExtra("ChatToUserNick"));
		// ChatUserId carries the signed-in chat account, which is schoolID_userID from signIn.
		assertEquals("1001_1234", chat.getStringExtra("ChatUserId"));

		// right_image2 leads to the list of all groups, and right_image leads to the friend
		// address list.
		recent.findViewById(R.id.right_image2).performClick();
		assertEquals(AllChatroomActivity.class.getName(), nextStarted().getComponent().getClassName());
		recent.findViewById(R.id.right_image).performClick();
		assertEquals(HuanxinAddressActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void groupChatFromAllGroups_sendSeeMuteAllAtAndDetails() throws Exception {
		signIn("1001", "1234");
		Activity recent = Robolectric.buildActivity(FrequencyChatroomActivity.class, openMessages()).setup().get();
		recent.findViewById(R.id.right_image2).performClick();
		Activity groups = Robolectric.buildActivity(AllChatroomActivity.class, nextStarted()).setup().get();
		ListView groupList = (ListView) groups.findViewById(R.id.group_list);
		assertEquals(1, groupList.getAdapter().getCount());
		groupList.performItemClick(groupList.getAdapter().getView(0, null, groupList), 0, 0);
		Intent intent = nextStarted();
		assertEquals(2, intent.getIntExtra("chatType", 0));
		assertEquals("g1001a", intent.getStringExtra("userId"));

		final GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, intent).setup().get();
		// For a group, the title shows the group's name rather than its id.
		assertEquals("一年级1班", text(chat.getWindow().getDecorView(), R.id.title));
		// the teacher is the group's admin: the mute-all button shows, a click turns mute-all on at the server
		waitFor(() -> chat.findViewById(R.id.right_no_talk).getVisibility() == View.VISIBLE);
		chat.findViewById(R.id.right_no_talk).performClick();
		waitFor(() -> server.lastCall("/isschool/data/phone/chat/changechatroomtalk.json") != null);
		// The mute-all request posts type "1" in its form, and the toast at 361 confirms that
		// mute-all was turned on.
		assertEquals("1", server.lastCall("/isschool/data/phone/chat/changechatroomtalk.json").form.get("type"));
		// The toast uses a custom view, so its text is read from toast_message inside that view.
		waitFor(() -> ShadowToast.getLatestToast() != null
				&& "全体禁言已开启".equals(text(ShadowToast.getLatestToast().getView(), R.id.toast_message)));

		EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
		input.setText("大家好");
		chat.findViewById(R.id.btn_send).performClick();
		// The message just sent is the last one in conversation g1001a.
		EMMessage sent = EMClient.getInstance().chatManager().getConversation("g1001a").getLastMessage();
		assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
		assertEquals("大家好", ((EMTextMessageBody) sent.getBody()).getMessage());
		assertEquals("1001_1234", sent.getStringAttribute("ChatUserId", null));
		assertEquals("王老师", sent.getStringAttribute("ChatUserNick", null));
		// ChatUserPic is empty because signIn saved an empty huanxinImg. The id and nick come from
		// the huanxinID and huanxinNick that signIn saved.
		assertEquals("", sent.getStringAttribute("ChatUserPic", null));

		EMChatService.deliver(receive("1001_1234001", "李明", "g1001a", true, "收到"));
		ListView messages = (ListView) chat.findViewById(R.id.message_list);
		// The list holds two rows: the message sent at 366 and the one delivered at 374.
		assertEquals(2, messages.getAdapter().getCount());
		View received = row(chat, R.id.message_list, 1);
		assertEquals("李明", text(received, R.id.tv_userid));
		assertEquals("收到", text(received, R.id.tv_chatcontent));

		// "@" opens the member pick; the picked name goes into the text box
		input.setText("");
		// The box is emptied first, so the typed "@" is its only text; appending it through the
		// Editable starts the member picker.
		input.getText().append("@");
		Intent pick = nextStarted();
		assertEquals(PickAtUserActivity.class.getName(), pick.getComponent().getClassName());
		Activity picker = Robolectric.buildActivity(PickAtUserActivity.class, pick).setup().get();
		ListView names = (ListView) picker.findViewById(R.id.list);
		// The test picks position 1, which the picker's adapter reports as 李明.
		assertEquals("李明", names.getAdapter().getItem(1));
		names.performItemClick(names.getAdapter().getView(1, null, names), 1, 1);
		// The picker's result code and intent are handed back to the chat screen by hand, because
		// each screen here was built separately. The box then holds the "@" followed by the name
		// and a space.
		shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("@李明 ", input.getText().toString());

		chat.findViewById(R.id.right_details).performClick();
		Intent details = nextStarted();
		assertEquals("g1001a", details.getStringExtra("groupId"));
		Activity detailsScreen = Robolectric.buildActivity(GroupDetailsActivity.class, details).setup().get();
		assertEquals("一年级1班", text(detailsScreen.getWindow().getDecorView(), R.id.group_name));
	}

	@Test
	public void oneToOneChatFromTheBridge_linkRowsOpenTheirPageTextOpensBigText() throws Exception {
		signIn("1001", "1234");
		Activity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		shadowOf(app).clearNextStartedActivities();
		// gotoHxSingleChat starts the chat screen straight away, without going through the recent
		// list.
		new WebviewInterfaceUtil(tab, null, null).gotoHxSingleChat("1001_1234001", "李明", "");
		final GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, nextStarted()).setup().get();
		assertEquals("李明", text(chat.getWindow().getDecorView(), R.id.title));

		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好");
		chat.findViewById(R.id.btn_send).performClick();
		EMMessage sent = EMClient.getInstance().chatManager().getConversation("1001_1234001").getLastMessage();
		assertEquals(EMMessage.ChatType.Chat, sent.getChatType());
		assertEquals("1001_1234001", sent.getTo());
		assertEquals("1001_1234", sent.getStringAttribute("ChatUserId", null));

		EMMessage link = receive("1001_1234001", "李明", "1001_1234", false, "春游报名");
		link.setAttribute("title", "活动");
		link.setAttribute("parturl", "activity/detail.view");
		// splitparam lists account@params pairs separated by commas. For the signed-in 1001_1234,
		// the pair chosen is "id=7", and it is passed on with a leading "&" (see 429).
		link.setAttribute("splitparam", "1001_1234@id=7,1001_1235@id=8");
		EMChatService.deliver(link);
		EMChatService.deliver(receive("1001_1234001", "李明", "1001_1234", false, "一段长长的话"));

		// Row 0 is the "你好" sent at 410, so the link message is row 1 and the plain long text is
		// row 2.
		View linkRow = row(chat, R.id.message_list, 1);
		assertEquals("活动", text(linkRow, R.id.link_title));
		linkRow.findViewById(R.id.bubble).performClick();
		Intent page = nextStarted();
		assertEquals(ISFirstWebviewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("activity/detail.view", page.getStringExtra("parturl"));
		assertEquals("&id=7", page.getStringExtra("param"));

		// Tapping a plain text bubble opens the big-text screen, which shows the whole message.
		row(chat, R.id.message_list, 2).findViewById(R.id.bubble).performClick();
		Intent big = nextStarted();
		assertEquals(HXBigTextActivity.class.getName(), big.getComponent().getClassName());
		Activity bigText = Robolectric.buildActivity(HXBigTextActivity.class, big).setup().get();
		assertEquals("一段长长的话", text(bigText.getWindow().getDecorView(), R.id.tv_chat_big));
	}

	/** Menu of a link row after a long press on its bubble. */
	private static List<String> menuOf(View linkRow) {
		// A long press opens a PopupWindow, and each of its items is a TextView inside
		// llayout_popupwindow.
		linkRow.findViewById(R.id.bubble).performLongClick();
		ViewGroup items = menu();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < items.getChildCount(); i++) {
			titles.add(((TextView) items.getChildAt(i)).getText().toString());
		}
		return titles;
	}

	private static ViewGroup menu() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return (ViewGroup) popup.getContentView().findViewById(R.id.llayout_popupwindow);
	}

	/**
	 * Adding title and url turns a text message into a link row. The recall tests use link rows
	 * for their menus.
	 */
	private static EMMessage linkMessage(EMMessage message) {
		message.setAttribute("title", "通知");
		message.setAttribute("url", "http://app.eduplatform.example:8084/isschool/phone/notice.view");
		return message;
	}

	@Test
	public void recallOnlyByAdminOrSender() throws Exception {
		// a student (not the group's admin) in the class group
		signIn("1001", "1234001");
		openMessages();
		EMChatService.deliver(linkMessage(receive("1001_1234", "王老师", "g1001a", true, "明天放假")));
		// This message is the signed-in student's own, so the student is its sender.
		EMMessage mine = linkMessage(EMMessage.createTxtSendMessage("我的链接", "g1001a"));
		mine.setChatType(EMMessage.ChatType.GroupChat);
		EMClient.getInstance().chatManager().sendMessage(mine);
		// The chat screen is opened with the same extras that the list screens put into their
		// intents.
		final GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class,
				new Intent(app, GroupChatActivity.class).putExtra("chatType", 2).putExtra("userId", "g1001a")
						.putExtra("ChatUserId", "1001_1234001").putExtra("ChatUserNick", "李明").putExtra("ChatUserPic", ""))
				.setup().get();

		// The student is neither admin nor sender of the teacher's message, so its menu has a
		// single item.
		assertEquals("not admin, not sender: delete only", 1, menuOf(row(chat, R.id.message_list, 0)).size());
		View mineRow = row(chat, R.id.message_list, 1);
		assertEquals("撤回", menuOf(mineRow).get(1));

		// recall: the local copy turns into a recalled row
		menu().getChildAt(1).performClick();
		// A recall marks the local copy with key_isRevoke "1". The row then shows the text for a
		// message recalled by oneself.
		assertEquals("1", EMClient.getInstance().chatManager().getConversation("g1001a").getLastMessage()
				.getStringAttribute("key_isRevoke", ""));
		assertEquals(app.getString(R.string.ease_revoke_by_me), text(row(chat, R.id.message_list, 1), R.id.tv_revoke));

		// the other side's REVOKE_FLAG recalls its message here
		EMMessage cmd = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
		cmd.setFrom("1001_1234");
		cmd.setTo("g1001a");
		cmd.setChatType(EMMessage.ChatType.GroupChat);
		cmd.addBody(new EMCmdMessageBody("REVOKE_FLAG"));
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation("g1001a");
		// msgId points at the first message of the conversation, the teacher's, so that is the one
		// the command recalls.
		cmd.setAttribute("msgId", conversation.getAllMessages().get(0).getMsgId());
		EMChatService.deliver(cmd);
		waitFor(() -> true);
		assertEquals("1", conversation.getAllMessages().get(0).getStringAttribute("key_isRevoke", ""));
		// A recall from the other side names the sender, here 王老师, in the row's text.
		assertEquals(app.getString(R.string.ease_revoke_by_other, "王老师"), text(row(chat, R.id.message_list, 0), R.id.tv_revoke));
	}

	@Test
	public void theGroupAdminMayRecallOthersMessagesInTheGroupOnly() throws Exception {
		signIn("1001", "1234");
		openMessages();
		EMChatService.deliver(linkMessage(receive("1001_1234001", "李明", "g1001a", true, "作业")));
		final GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class,
				new Intent(app, GroupChatActivity.class).putExtra("chatType", 2).putExtra("userId", "g1001a")
						.putExtra("ChatUserId", "1001_1234").putExtra("ChatUserNick", "王老师").putExtra("ChatUserPic", ""))
				.setup().get();
		waitFor(() -> chat.findViewById(R.id.right_no_talk).getVisibility() == View.VISIBLE);
		// As the group's admin, the teacher gets 撤回 even on a student's message in the group.
		assertEquals("撤回", menuOf(row(chat, R.id.message_list, 0)).get(1));

		// being a group's admin gives no recall of others' messages in a one-to-one chat
		EMChatService.deliver(linkMessage(receive("1001_1234001", "李明", "1001_1234", false, "请假条")));
		final GroupChatActivity single = Robolectric.buildActivity(GroupChatActivity.class,
				new Intent(app, GroupChatActivity.class).putExtra("chatType", 1).putExtra("userId", "1001_1234001")
						.putExtra("ChatUserId", "1001_1234").putExtra("ChatUserNick", "王老师").putExtra("ChatUserPic", ""))
				.setup().get();
		// Each chat screen asks the server for admin status, so the count reaches 2 once the
		// single chat has asked as well.
		waitFor(() -> server.calls("/isschool/data/phone/chat/getchatroomadmin.json").size() == 2);
		waitFor(() -> true);
		// In the single chat, the admin status does not grant recall of the other person's
		// message, so only one item shows.
		assertEquals(1, menuOf(row(single, R.id.message_list, 0)).size());
	}

	@Test
	public void friendListSortedByInitialWithTheSideBar_aFriendOpensTheChatPage() throws Exception {
		// a student: the school's other users are 王老师 (W), 李明家长 and 李华家长 (L) in the server's order
		signIn("1001", "1234001");
		Activity recent = Robolectric.buildActivity(FrequencyChatroomActivity.class, openMessages()).setup().get();
		recent.findViewById(R.id.right_image).performClick();
		Activity friends = Robolectric.buildActivity(HuanxinAddressActivity.class, nextStarted()).setup().get();
		final ListView list = (ListView) friends.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		View first = row(friends, R.id.list, 0);
		// Rows are grouped by initial letter. Only the first row of each letter shows its header,
		// which is why row 1, also under L, hides it.
		assertEquals("L", text(first, R.id.header));
		// Each row's name is the user's name followed by the user type, as in 李华家长家长.
		assertEquals("李华家长家长", text(first, R.id.name));
		assertEquals(View.GONE, row(friends, R.id.list, 1).findViewById(R.id.header).getVisibility());
		View teacher = row(friends, R.id.list, 2);
		assertEquals("W", text(teacher, R.id.header));
		assertEquals("王老师教师", text(teacher, R.id.name));

		View sidebar = friends.findViewById(R.id.sidebar);
		// The sidebar is split into 27 equal slots from A onward, and w is a y position. 'W' - 'A'
		// is 22, and adding 0.5 gives 22.5, so w lands in the middle of the 23rd slot.
		float w = sidebar.getHeight() * ("W".charAt(0) - 'A' + 0.5f) / 27;
		// The event is a press at x 1 and y w inside the sidebar, which should select the W
		// section.
		sidebar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, w, 0));
		waitFor(() -> true);
		// The list jumps to row 2, the first row under W.
		assertEquals(2, list.getSelectedItemPosition());

		list.performItemClick(teacher, 2, 2);
		Intent page = nextStarted();
		assertEquals(ISFirstWebviewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("gotoHxSingleChat.view", page.getStringExtra("viewname"));
		// Tapping a friend opens the single-chat page through the web screen, with the friend's
		// chat id, nick and empty picture as parameters. %23 is "#" in percent encoding.
		assertEquals("&huanxinID=1001_1234&huanxinNick=王老师教师&huanxinImg=&appkey=YOUR_ORG%23YOUR_APP",
				page.getStringExtra("param"));
	}
}
