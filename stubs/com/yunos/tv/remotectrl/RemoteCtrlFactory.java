// Stand-in for the YunOS TV remote control SDK (com.yunos.tv.remotectrl): the adb transport is a broadcast
// receiver (`am broadcast -a com.yunos.tv.remotectrl.CMD --es cmd NAME [--es value VALUE]`), the TCP
// transport a server on the given port that reads one command a line, `NAME` or `NAME VALUE`.
package com.yunos.tv.remotectrl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class RemoteCtrlFactory {
    public static final String ACTION_CMD = "com.yunos.tv.remotectrl.CMD";
    public static final String EXTRA_CMD = "cmd";
    public static final String EXTRA_VALUE = "value";
    private static final String TAG = "RemoteCtrl";

    public static RemoteCtrl createAdbRemoteCtrl(Context context) {
        return new AdbRemoteCtrl(context);
    }

    public static RemoteCtrl createTcpRemoteCtrl(int port) {
        return new TcpRemoteCtrl(port);
    }

    private static class AdbRemoteCtrl extends RemoteCtrl {
        private final Context context;
        private final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                dispatch(intent.getStringExtra(EXTRA_CMD), intent.getStringExtra(EXTRA_VALUE));
            }
        };
        private boolean registered = false;

        AdbRemoteCtrl(Context context) {
            this.context = context;
        }

        @Override
        public synchronized void start() {
            if (!registered) {
                context.registerReceiver(receiver, new IntentFilter(ACTION_CMD), Context.RECEIVER_EXPORTED);
                registered = true;
            }
        }

        @Override
        public synchronized void stop() {
            if (registered) {
                context.unregisterReceiver(receiver);
                registered = false;
            }
        }
    }

    private static class TcpRemoteCtrl extends RemoteCtrl implements Runnable {
        private final int port;
        private ServerSocket server;

        TcpRemoteCtrl(int port) {
            this.port = port;
        }

        @Override
        public synchronized void start() {
            if (server != null) {
                return;
            }
            try {
                server = new ServerSocket();
                server.setReuseAddress(true);
                server.bind(new InetSocketAddress(port));
            } catch (IOException e) {
                Log.w(TAG, "can not listen on port " + port, e);
                server = null;
                return;
            }
            Thread thread = new Thread(this, "TcpRemoteCtrl:" + port);
            thread.setDaemon(true);
            thread.start();
        }

        @Override
        public synchronized void stop() {
            if (server != null) {
                try {
                    server.close();
                } catch (IOException e) {
                    Log.w(TAG, "close", e);
                }
                server = null;
            }
        }

        @Override
        public void run() {
            ServerSocket listening = server;
            while (listening != null && !listening.isClosed()) {
                try (Socket socket = listening.accept();
                     BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        String[] parts = line.trim().split("\\s+", 2);
                        if (!dispatch(parts[0], parts.length > 1 ? parts[1] : null)) {
                            Log.w(TAG, "unknown command: " + line);
                        }
                    }
                } catch (IOException e) {
                    if (!listening.isClosed()) {
                        Log.w(TAG, "connection", e);
                    }
                }
            }
        }
    }
}
