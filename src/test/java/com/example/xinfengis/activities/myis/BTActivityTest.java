/*
 * Drives the fingerprint-collector screen end to end under Robolectric. setUp starts the school
 * server, saves a teacher login and grants the Bluetooth connect permission. The test then fakes
 * one bonded device and reaches the screen from the "我的" tab's bridge. It picks the device from
 * the screen's list and feeds bytes as if the collector sent them. Each later stage is awaited on
 * visible state, the finger bar and the status text, because the screen updates them after the
 * click rather than within it.
 */
package com.example.xinfengis.activities.myis;

import static com.example.xinfengis.PageBridge.*;
import static com.example.xinfengis.activities.myis.LoggedInScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.schoolserver.SchoolServer;
import com.example.xinfengis.R;
import com.example.xinfengis.activities.TabActivity;

import java.io.OutputStream;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** Fingerprint collector: the "我的" page's CollectFingerController opens it; the collector is a paired Bluetooth device. */
@RunWith(RobolectricTestRunner.class)
public class BTActivityTest {

	@Before
	public void setUp() throws Exception {
		SchoolServer.start();
		login("1234", "王老师", "教师");
		// Granted in setUp so it already holds when the screen reads the bonded devices and opens
		// a socket.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
	}

	@After
	public void tearDown() {
		SchoolServer.stop();
	}

	@Test
	public void collectorIsChosenConnectedAndItsDataCounted() throws Exception {
		BluetoothDevice collector = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(collector).setName("FP-01");
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		// The bonded set holds just this device, so the screen's list is expected to have a single
		// row, at index 0.
		shadowOf(adapter).setBondedDevices(Collections.singleton(collector));

		TabActivity tab = myIsTab();
		// Starts made while building the tab are cleared, so the next started intent read below is
		// the one gotoMyIS sent.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		bridge(tab, R.id.myis_webview).gotoMyIS("CollectFingerController");
		Intent intent = nextStarted();
		assertEquals(BTActivity.class.getName(), intent.getComponent().getClassName());
		final BTActivity screen = start(BTActivity.class, intent);

		final TextView status = (TextView) screen.findViewById(R.id.bt_status);
		assertEquals("请选择指纹采集器", status.getText().toString());
		ListView list = (ListView) screen.findViewById(R.id.bt_device_list);
		// A row reads the device name, a newline, then the device address.
		assertEquals("FP-01\n00:11:22:33:44:55", list.getAdapter().getItem(0));

		shadowOf(list).performItemClick(0);
		waitFor(() -> screen.findViewById(R.id.finger_bar).getVisibility() == View.VISIBLE);
		assertEquals("FP-01", ((TextView) screen.findViewById(R.id.finger_device)).getText().toString());
		assertEquals("请在采集器上按手指", status.getText().toString());

		// Bytes written to this feeder come out of the shadow socket's input stream. The test
		// relies on that being the stream the screen reads. Four bytes are sent, so the status
		// must report 4.
		OutputStream collectorSends = shadowOf(collector.createRfcommSocketToServiceRecord(null)).getInputStreamFeeder();
		collectorSends.write(new byte[] {1, 2, 3, 4});
		collectorSends.flush();
		waitFor(() -> status.getText().toString().equals("已收到指纹数据 4 字节"));
	}
}
