/*
 * Lists the already-paired Bluetooth devices, connects to the tapped one over RFCOMM on a
 * background thread, and shows a running count of the bytes that device sends. The socket field is
 * shared between that thread and the UI thread. disconnect closes and clears it, and the worker
 * compares it with its own socket to tell a real failure from a user disconnect or a switch to
 * another device. Every view update from the worker is posted with runOnUiThread.
 */
package com.example.xinfengis.activities.myis;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xinfengis.R;
import com.example.xinfengis.base.BaseActivitySimple;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 指纹采集：列出已配对的蓝牙采集器，点一个就用串口（SPP）连接，
 * 连上后显示采集栏（title_layout_finger），并把采集器送来的指纹数据字节数显示出来。
 */
public class BTActivity extends BaseActivitySimple {
	/**
	 * This service UUID is passed to createRfcommSocketToServiceRecord, and the device must offer
	 * a service under it.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * The list is filled in the same loop as the displayed names, so list position i is device i.
	 * It stays empty when Bluetooth is missing or turned off.
	 */
	private final ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	/**
	 * The field is volatile because the worker thread sets it, while the UI thread closes and
	 * clears it.
	 */
	private volatile BluetoothSocket socket;
	private TextView statusView;
	private View fingerBar;
	private TextView fingerDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bt_layout);
		((TextView) findViewById(R.id.title)).setText(R.string.bt_title);
		findViewById(R.id.titleBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		statusView = (TextView) findViewById(R.id.bt_status);
		fingerBar = findViewById(R.id.finger_bar);
		fingerDevice = (TextView) findViewById(R.id.finger_device);
		findViewById(R.id.finger_disconnect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				disconnect();
				fingerBar.setVisibility(View.GONE);
				statusView.setText(R.string.bt_choose_device);
			}
		});

		ListView list = (ListView) findViewById(R.id.bt_device_list);
		ArrayList<String> names = new ArrayList<String>();
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			statusView.setText(R.string.bt_no_bluetooth);
		} else if (!bluetoothAdapter.isEnabled()) {
			statusView.setText(R.string.bt_not_enabled);
		} else {
			devices.addAll(bluetoothAdapter.getBondedDevices());
			for (BluetoothDevice device : devices) {
				names.add(device.getName() + "\n" + device.getAddress());
			}
			statusView.setText(devices.isEmpty() ? R.string.bt_no_device : R.string.bt_choose_device);
		}
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				connect(devices.get(position));
			}
		});
	}

	private void connect(final BluetoothDevice device) {
		// Closing the previous socket first makes its worker fail its read; that worker then finds
		// socket changed and exits quietly.
		disconnect();
		statusView.setText(R.string.bt_connecting);
		new Thread(new Runnable() {
			@Override
			public void run() {
				BluetoothSocket s = null;
				try {
					s = device.createRfcommSocketToServiceRecord(SPP_UUID);
					// The socket is published before the blocking connect, so disconnect can close
					// it and abort the attempt.
					socket = s;
					s.connect();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							fingerDevice.setText(device.getName());
							fingerBar.setVisibility(View.VISIBLE);
							statusView.setText(R.string.finger_press);
						}
					});
					// The worker blocks here reading until the stream ends or the socket is
					// closed.
					read(s.getInputStream());
				} catch (IOException e) {
					if (s != null) {
						try {
							s.close();
						} catch (IOException ignored) {
						}
					}
					// If disconnect or a newer connect has replaced this socket, the error came
					// from that, and no failure is shown.
					if (socket != s) {
						return; // 已断开或已换连其他采集器
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							fingerBar.setVisibility(View.GONE);
							statusView.setText(R.string.bt_connect_fail);
						}
					});
				}
			}
		}).start();
	}

	/** 读采集器送来的数据，直到断开 */
	private void read(InputStream in) throws IOException {
		byte[] buffer = new byte[1024];
		int total = 0;
		int count;
		// The loop stops when read returns -1 or 0, while a closed socket makes it throw instead.
		// total is cumulative; for example, reads of 1024 and then 300 bytes display 1024 and then
		// 1324.
		while ((count = in.read(buffer)) > 0) {
			total += count;
			// A final copy is needed because total keeps changing and the anonymous Runnable can
			// only capture final values.
			final int received = total;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					statusView.setText(getString(R.string.finger_received, received));
				}
			});
		}
	}

	private void disconnect() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			socket = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Closing here also ends the worker's blocking read.
		disconnect();
		super.onDestroy();
	}

	public static void startActivity(Context context) {
		context.startActivity(new Intent(context, BTActivity.class));
	}
}
