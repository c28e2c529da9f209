/*
 * Stand-in for the Bluetooth printer SDK's BluetoothService (com.zj.btsdk), which can't be had
 * here. Written for this project on Android's own Bluetooth API: one RFCOMM connection over the
 * serial port profile to an ESC/POS printer, with the state messages that the app's handler reads.
 */
package com.zj.btsdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothService {
    /** Handler message: the state changed, the new state in arg1. */
    public static final int MESSAGE_STATE_CHANGE = 1;
    /** Handler message: the connection attempt failed. */
    public static final int MESSAGE_UNABLE_CONNECT = 6;
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final Handler handler;
    private BluetoothSocket socket;
    private int state = STATE_NONE;

    public BluetoothService(Context context, Handler handler) {
        this.handler = handler;
    }

    public BluetoothDevice getDevByMac(String mac) {
        return adapter.getRemoteDevice(mac);
    }

    /** Connects in the background; the handler hears CONNECTING, then CONNECTED or UNABLE_CONNECT. */
    public synchronized void connect(final BluetoothDevice device) {
        stop();
        setState(STATE_CONNECTING);
        new Thread() {
            @Override
            public void run() {
                BluetoothSocket s = null;
                try {
                    s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    adapter.cancelDiscovery();
                    s.connect();
                    synchronized (BluetoothService.this) {
                        socket = s;
                        setState(STATE_CONNECTED);
                    }
                } catch (IOException e) {
                    close(s);
                    synchronized (BluetoothService.this) {
                        state = STATE_NONE;
                    }
                    handler.obtainMessage(MESSAGE_UNABLE_CONNECT).sendToTarget();
                }
            }
        }.start();
    }

    public synchronized void stop() {
        close(socket);
        socket = null;
        state = STATE_NONE;
    }

    /** Sends the text to the connected printer in the given charset; does nothing when not connected. */
    public synchronized void sendMessage(String message, String charset) {
        if (state != STATE_CONNECTED) {
            return;
        }
        try {
            OutputStream out = socket.getOutputStream();
            out.write(message.getBytes(charset));
            out.flush();
        } catch (IOException e) {
            Log.d("BluetoothService", "send failed: " + e.getMessage());
        }
    }

    private void setState(int newState) {
        state = newState;
        handler.obtainMessage(MESSAGE_STATE_CHANGE, newState, -1).sendToTarget();
    }

    private static void close(BluetoothSocket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                Log.d("BluetoothService", "close failed: " + e.getMessage());
            }
        }
    }
}
