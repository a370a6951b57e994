/*
 * Runs a background Android service that holds a push connection through native PushProtocol calls
 * on an integer handle, registers the device, parses each received packet and answers it or
 * rebroadcasts it to the target app. Static fields hold state shared by every instance and helper:
 * session id and token, server addresses, intervals and flags. Each instance owns the handle, a
 * 2048-byte receive buffer, a queue of pending command strings and a cache of unacknowledged sent
 * messages. onCreate reloads saved commands and may start the connection thread and an
 * AlarmManager wake-up; connect registers and stores the session, dispatchPacket routes incoming
 * data by type, and processQueue replays queued commands and cached messages. Timed work is posted
 * to the handler field under message codes 1001 to 1008, and onDestroy hands leftover commands to
 * q.c.
 */
package cn.jpush.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import b.a.a.e.b0;
import b.a.a.e.d0;
import b.a.a.e.i0;
import b.a.a.e.u;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service {
    /**
     * Set in onCreate to the id of the thread that creates the service.
     */
    public static long mainThreadId;
    /**
     * Table of 207 decoded constants built once in the static block. Every key, action, format and
     * prefix in the class is looked up here by index, so renumbering an entry changes the meaning
     * of each call that uses that index.
     */
    static final String[] strings;
    public static boolean isReady;
    public static boolean useLongConnection;
    public static int retryCount;
    /**
     * 7200000 ms is two hours, the minimum gap sendHeartbeat leaves between runs of runPushTask.
     */
    public static long refreshIntervalMs;
    /**
     * 86400000 ms is 24 hours, the minimum gap sendHeartbeat leaves between calls to u.a.
     */
    public static long dailyIntervalMs;
    /**
     * Alarm period in seconds, 300 by default. The value 86401 is a marker written by
     * disableService; connect resets it to 300 after a successful registration, and
     * onConnectFailed posts no backoff while it is set.
     */
    public static int alarmIntervalSec;
    /**
     * Timestamp of the last runPushTask call made from sendHeartbeat. A value of 0 means not yet
     * loaded, and sendHeartbeat then fetches the stored copy before comparing.
     */
    public static long lastSyncTime;
    /**
     * Timestamp of the last u.a call made from sendHeartbeat, loaded lazily in the same way as
     * lastSyncTime.
     */
    public static long lastWakeTime;
    /**
     * When true, processQueue ends by calling a_2.r once the queue has been drained.
     */
    private static boolean stopOnDisconnect;
    /**
     * Gate for scheduleAlarm; when false no AlarmManager alarm is set.
     */
    private static boolean alarmEnabled;
    /**
     * Backup host taken from the second entry of the host-list reply in requestHostList, stored
     * again only when it changes.
     */
    public static String backupHost;
    public static int backupPort;
    /**
     * Application key sent with registration, tag/alias and channel commands. buildLoginPacket
     * cuts it to 49 characters in place when it exceeds 50, so every later use sees the shortened
     * value.
     */
    private static String appKey;
    /**
     * Server-assigned session id; 0 means no session, and every protocol call that needs it is
     * skipped or queued while it is 0.
     */
    protected static long sessionId;
    /**
     * Session token saved after the 8-byte id in the same private file and restored by
     * loadSession.
     */
    protected static String sessionToken;
    protected static String deviceId;
    /**
     * Set true by connect on a successful registration and refreshed by the lazy getters from
     * loadSession's result.
     */
    static boolean sessionValid;
    static boolean reportEnabled;
    /**
     * Delay in seconds for message 1001 posted by scheduleHeartbeat; 10 gives 10000 ms.
     */
    private static int heartbeatSec;
    public static boolean isPaused;
    static boolean autoReconnect;
    public static String pushMode;
    public static boolean notifyEnabled;
    public static boolean wakeEnabled;
    /**
     * Three server entries built in the static block. requestHostList reads the entry at
     * serverIndex and advances the index modulo 3 after a failed query.
     */
    private static List<String> serverList;
    public static int serverIndex;
    /**
     * Keys of recently delivered messages, used by dispatchPacket to drop duplicates. It is capped
     * at 200, with the oldest key removed first.
     */
    private static Queue<cn.jpush.android.a.e_2> receivedMessages;
    static String lastPushId;
    static String lastMsgId;
    static String lastTag;
    private static String serverIp;
    /**
     * UDP port for the host-list query: port 80 is used as is, any other value is sent to port +
     * 10000, so 9000 becomes 19000.
     */
    private static int serverPort;
    /**
     * processQueue raises this from 0 or less by one and stores it, so the store happens only
     * while the value is not yet positive.
     */
    private static int retryFlag;
    public static boolean notifyOn;
    public static boolean soundOn;
    private static String serverHost;
    static String serverAddr;
    static int serverAddrPort;
    static String hostName;
    /**
     * Current connection thread, replaced by startConnectThread and sendHeartbeat when it is
     * missing or no longer alive.
     */
    o connectThread;
    private boolean started;
    private boolean initDone;
    private b.a.a.b.d_2 pendingTask;
    /**
     * Reset to 0 on a failed heartbeat or failed connection, and incremented on each successful
     * heartbeat.
     */
    int heartbeatCount;
    /**
     * Number of failed connections since the last processQueue, used as the exponent of the
     * backoff in onConnectFailed.
     */
    private int failCount;
    /**
     * Time of the last heartbeat sent; sendHeartbeat skips an unforced beat within 30 s of it.
     */
    long lastHeartbeat;
    /**
     * Time of the last successful host-list query. A value of 0 forces requestHostList to query
     * again without waiting the 10-minute window.
     */
    long lastHostUpdate;
    int missedCount;
    /**
     * Native connection handle; 0 means not connected. Most send paths check it first and queue
     * their command when it is 0.
     */
    protected int connHandle = 0;
    /**
     * Shared receive buffer. The packet parsers read fields at fixed offsets in it, so its
     * contents must not change while a packet is being handled.
     */
    protected byte[] recvBuffer = new byte[2048];
    /**
     * Commands waiting for a connection, each a string whose prefix selects the protocol call in
     * processQueue. It is a plain LinkedList with no synchronization of its own.
     */
    Queue<String> pendingCommands = new LinkedList<>();
    /**
     * Sent tag/alias messages awaiting acknowledgement, each stored as sequence, key and message
     * joined by strings[97]. The cap is 200, and entries are removed on acknowledgement or by
     * callback handling.
     */
    Queue<String> sentMessages = new ConcurrentLinkedQueue<>();
    private boolean ready = false;
    private boolean enabled = true;
    /**
     * Last status broadcast by notifyStatus. It starts at -1 so the first status, whatever its
     * value, is always sent.
     */
    private int lastErrorCode = -1;
    /**
     * Set by broadcastResult to 0 or 1 depending on the action, then stored; other actions leave
     * it unchanged.
     */
    private int connType = -1;
    volatile boolean reconnecting = false;
    /**
     * Handler for message codes 1001 to 1008. Several methods remove a code before posting it
     * again so that only one message of that code is pending.
     */
    Handler handler = new n(this);

    static {
        // Masked constants decoded one by one into the 207-slot table; the slots past this array's
        // length stay null.
        String[] encoded = new String[]{
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", ""
        };
        // Sized 207 because the static block reads indexes up to 206 when it builds serverList.
        String[] decoded = new String[207];
        for(int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }

        strings = decoded;
        isReady = false;
        useLongConnection = false;
        retryCount = 2;
        refreshIntervalMs = 7200000L;
        dailyIntervalMs = 86400000L;
        alarmIntervalSec = 300;
        lastSyncTime = 0L;
        lastWakeTime = 0L;
        stopOnDisconnect = false;
        alarmEnabled = true;
        backupHost = decode("");
        backupPort = 3000;
        hostName = decode("");
        serverAddr = decode("");
        serverAddrPort = 3000;
        serverHost = decode("");
        serverIp = decode("");
        serverPort = 9000;
        retryFlag = 0;
        notifyOn = true;
        soundOn = true;
        appKey = decode("");
        sessionId = 0L;
        sessionToken = null;
        deviceId = "";
        sessionValid = false;
        reportEnabled = false;
        heartbeatSec = 10;
        isPaused = false;
        autoReconnect = true;
        // The default push mode is the same value handleConfig chooses for mode 0.
        pushMode = strings[67];
        notifyEnabled = false;
        wakeEnabled = false;
        serverList = new ArrayList<>();
        // Each server entry joins a host part with serverIp; requestHostList splits the selected
        // entry with strings[13] back into serverHost and serverIp.
        serverList.add(serverHost + "" + serverIp);
        serverList.add(new StringBuilder(strings[205]).append(serverIp).toString());
        serverList.add(new StringBuilder(strings[206]).append(serverIp).toString());
        serverIndex = 0;
        receivedMessages = new LinkedList<>();
        lastPushId = null;
        lastMsgId = null;
        lastTag = null;
    }

    // Stored strings are XOR-masked with a repeating five-char key; the first char is always processed.
    private static String decode(String value) {
        // Each character is XORed with a mask chosen by its index modulo 5, so the sixth character
        // reuses the first character's mask. XOR undoes itself, so the same routine applies a mask
        // as well as removing it. intern makes equal results share one instance.
        char[] chars = value.toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int position = index % 5;
            chars[index] = (char) (chars[index] ^ (position != 0 ? position != 1 && position != 2 ? position != 3 ? 48 : 96 : 19 : 20));
            index++;
        } while(index < length);

        return new String(chars).intern();
    }

    /**
     * Schedules a reconnect 6000 ms ahead through scheduleReconnect, which first clears any
     * pending 1004 and 1005 messages.
     */
    static void scheduleDefaultReconnect(PushService service, int delay) {
        service.scheduleReconnect(6000);
    }

    /**
     * Sends a heartbeat while the connection thread is alive; otherwise it starts or replaces that
     * thread. Unless force is set, a beat within 30 s of lastHeartbeat is skipped, and Math.abs
     * makes a small backward clock change count as recent too. After a beat, the time-gated tasks
     * run: runPushTask at most every refreshIntervalMs and u.a at most every dailyIntervalMs. Any
     * exception is caught, and the finally block runs c_2.t on every path.
     */
    static void sendHeartbeat(PushService service, boolean force) {
        try {
            if(service.connectThread != null && service.connectThread.isAlive()) {
                if(!force && Math.abs(System.currentTimeMillis() - service.lastHeartbeat) < 30000L) {
                    return;
                }

                // A nonzero result from HbJPush resets heartbeatCount, increments missedCount and
                // starts a new connection thread. Execution then continues through the rest of the
                // block.
                if(PushProtocol.HbJPush(service.connHandle, sessionId) != 0) {
                    service.heartbeatCount = 0;
                    service.missedCount++;
                    i0.l();
                    service.startConnectThread();
                }

                // Message 1007 is posted 10 s after a beat unless one is already pending.
                // cancelHeartbeatTimeout removes it, which happens on a type-2 control packet, in
                // startConnectThread and in processQueue.
                if(!service.handler.hasMessages(1007)) {
                    service.handler.sendEmptyMessageDelayed(1007, 10000L);
                }

                b.a.a.e.j.b++;
                service.lastHeartbeat = System.currentTimeMillis();
                service.heartbeatCount++;
                service.missedCount = 0;
                long now = System.currentTimeMillis();
                // The stored timestamp is loaded once, on first use. The task reruns when the
                // stored value is 0, when the gap exceeds two hours, or when the clock has moved
                // back before it. For example, lastSyncTime 1000000 and now 7201001 give a gap of
                // 7200001 ms, which is over 7200000, so the task runs.
                if(!reportEnabled && autoReconnect) {
                    if(lastSyncTime == 0L) {
                        lastSyncTime = b.a.a.e.h.b(service.getApplicationContext(), strings[57], 0L);
                    }

                    if(lastSyncTime == 0L || now - lastSyncTime > refreshIntervalMs || now < lastSyncTime) {
                        service.runPushTask();
                        lastSyncTime = now;
                        b.a.a.e.h.i(service.getApplicationContext(), strings[57], now);
                    }
                }

                if(lastWakeTime == 0L) {
                    lastWakeTime = b.a.a.e.h.b(service.getApplicationContext(), strings[54], 0L);
                }

                // Uses the same three conditions as the sync check, with a 24-hour gap instead of
                // two hours.
                if(lastWakeTime == 0L || now - lastWakeTime > dailyIntervalMs || now < lastWakeTime) {
                    u.a(service.getApplicationContext());
                    lastWakeTime = now;
                    b.a.a.e.h.i(service.getApplicationContext(), strings[54], now);
                }

                h.b(service.getApplicationContext()).h(service.getApplicationContext());
                b.a.a.e.a_2.b();
            }
            else {
                o thread;
                // With no thread yet, a new one is created; otherwise join waits for the old one
                // to finish before it is replaced.
                if(service.connectThread == null) {
                    new StringBuilder(strings[55]).append(service.connectThread).toString();
                    i0.e();
                    thread = new o(service);
                    service.connectThread = thread;
                }
                else {
                    if(service.connectThread.isAlive() && service.connectThread.b_4) {
                        return;
                    }

                    new StringBuilder(strings[56]).append(service.connectThread.getId()).toString();
                    i0.e();
                    service.connectThread.join();
                    thread = new o(service);
                    service.connectThread = thread;
                }

                thread.start();
            }
        }
        catch(Exception e) {
            i0.o();
        }
        finally {
            b.a.a.e.c_2.t();
        }
    }

    /**
     * Parses an acknowledgement packet from recvBuffer. The layout is a result code at bytes 6-7,
     * a 32-bit value at 8-11, an 8-byte id at 12-19, a package name from byte 20 (at most 100
     * bytes, stopping at a zero byte) and a key from byte 120 (at most 30 bytes). Only code 0
     * leads to broadcastResult with the given action; any exception is caught.
     */
    private void handleAckPacket(String action) {
        try {
            i0.e();
            int code = 0;
            // Big-endian 16-bit read: bytes 0x01 and 0x02 give (0 << 8) + 1 = 1, then (1 << 8) + 2
            // = 258.
            for(int index = 0; index < 2; index++) {
                code = (code << 8) + (this.recvBuffer[index + 6] & 0xff);
            }

            String.format(strings[75], Integer.valueOf(code));
            i0.e();
            long value = 0L;
            for(int index = 0; index < 4; index++) {
                value = (value << 8) + (this.recvBuffer[index + 8] & 0xff);
            }

            String.format(strings[74], Long.valueOf(value));
            i0.e();
            byte[] idBytes = new byte[8];
            for(int index = 0; index < 8; index++) {
                idBytes[index] = (byte) (this.recvBuffer[index + 12] & 0xff);
            }

            StringBuilder builder = new StringBuilder(16);
            // Each id byte is masked to 0-255 before formatting with strings[127], and the eight
            // pieces are concatenated in order to form the message id.
            for(int index = 0; index < 8; index++) {
                byte current = idBytes[index];
                builder.append(String.format(strings[127], Integer.valueOf(current & 0xff)));
            }

            String messageId = builder.toString();
            new StringBuilder(strings[129]).append(messageId).toString();
            i0.e();
            byte[] packageBytes = new byte[100];
            int packageLength;
            // The copy stops at the first zero byte or after 100 bytes, and packageLength ends as
            // the number of bytes copied.
            for(packageLength = 0; packageLength < 100; packageLength++) {
                int position = packageLength + 20;
                if(this.recvBuffer[position] == 0) {
                    break;
                }

                packageBytes[packageLength] = (byte) (this.recvBuffer[position] & 0xff);
            }

            String packageName = new String(packageBytes, 0, packageLength);
            new StringBuilder(strings[73]).append(packageName).toString();
            i0.e();
            byte[] keyBytes = new byte[30];
            int keyLength;
            for(keyLength = 0; keyLength < 30; keyLength++) {
                int position = keyLength + 120;
                if(this.recvBuffer[position] == 0) {
                    break;
                }

                keyBytes[keyLength] = (byte) (this.recvBuffer[position] & 0xff);
            }

            String key = new String(keyBytes, 0, keyLength);
            new StringBuilder(strings[76]).append(key).toString();
            i0.e();
            if(code == 0) {
                this.broadcastResult(packageName, key, messageId, action);
                return;
            }

            String.format(strings[128], Integer.valueOf(code));
            i0.h();
        }
        catch(Exception e) {
            i0.q();
        }
    }

    public static void setServerAddr(String addr) {
        serverAddr = addr;
    }

    /**
     * Applies server settings from a JSON object. Each field is optional and read with -1 as the
     * absent value. Interval minutes are stored as seconds, and notify and sound values of 0 turn
     * the feature off, any other value on. Any JSON parse failure is caught.
     */
    private void handleCommandPacket(String msg) {
        i0.a();
        try {
            JSONObject object = new JSONObject(msg);
            int interval = object.optInt(strings[42], -1);
            if(interval != -1) {
                new StringBuilder(strings[37]).append(Integer.toString(interval)).toString();
                i0.e();
                // The interval field arrives in minutes: 5 becomes alarmIntervalSec = 300. The
                // next scheduleAlarm call uses the new value.
                int seconds = alarmIntervalSec = interval * 60;
                b.a.a.e.h.h(this, strings[34], seconds);
            }

            int notify = object.optInt(strings[33], -1);
            if(notify != -1) {
                new StringBuilder(strings[38]).append(Integer.toString(notify)).toString();
                i0.e();
                String key;
                String value;
                if(notify == 0) {
                    notifyOn = false;
                    key = strings[39];
                    value = strings[40];
                }
                else {
                    notifyOn = true;
                    key = strings[39];
                    value = strings[21];
                }

                b.a.a.e.h.j(this, key, value);
            }

            int sound = object.optInt(strings[35], -1);
            if(sound != -1) {
                new StringBuilder(strings[43]).append(Integer.toString(sound)).toString();
                i0.e();
                if(sound == 0) {
                    soundOn = false;
                }
                else {
                    soundOn = true;
                }

                b.a.a.e.h.h(this, strings[35], sound);
            }

            int option = object.optInt(strings[36], -1);
            if(option != -1) {
                new StringBuilder(strings[31]).append(Integer.toString(option)).toString();
                i0.e();
                b.a.a.e.h.h(this, strings[36], option);
            }

            // The stop field is handled by value. Value 0 stores strings[40] under strings[32] and
            // then falls through to stopSelf. Value 1 stops the service directly. Value 2 calls
            // a_2.p and returns without stopping, and any other value returns without stopping.
            int stop = object.optInt(strings[41], -1);
            if(stop != -1) {
                if(stop == 0) {
                    b.a.a.e.h.j(this, strings[32], strings[40]);
                }
                else if(stop != 1) {
                    if(stop == 2) {
                        a_2.p(getApplicationContext());
                    }

                    return;
                }

                i0.e();
                this.stopSelf();
            }
        }
        catch(JSONException e) {
            i0.o();
        }
    }

    /**
     * Sends an UnChnelId for the channel and key, or queues it and restarts the thread when there
     * is no handle or the call returns a negative value. Both arguments must pass b.a.a.e.k.a.
     * Whatever the outcome, including an exception, the finally block broadcasts status 0, closes
     * the handle, reposts message 1001 and stops the service.
     */
    private void handleUnicastAckOrRegister(String channel, String key) {
        try {
            if(!b.a.a.e.k.a(channel) && !b.a.a.e.k.a(key)) {
                if(this.connHandle == 0) {
                    i0.e();
                    this.queueUnregister(channel, key);
                    this.startConnectThread();
                }
                else {
                    int result = PushProtocol.UnChnelId(this.connHandle, sessionId, channel, key);
                    if(result >= 0) {
                        new StringBuilder(strings[200]).append(result).toString();
                        i0.h();
                    }
                    else {
                        this.queueUnregister(channel, key);
                        this.startConnectThread();
                    }
                }
            }
            else {
                String.format(strings[201], channel, key);
                i0.l();
            }
        }
        catch(Exception e) {
        }
        finally {
            this.notifyStatus(0, strings[6]);
            this.restartConnection();
            this.stopSelf();
        }
    }

    /**
     * Caches a sent message for resending. removeAcked runs first so an older entry with the same
     * message and key is replaced rather than duplicated. After the offer, reaching 200 entries
     * drops the oldest, so 199 entries before a call leave 199 after it.
     */
    private synchronized void cacheMessage(String msg, String key, int sequence) {
        String entry = sequence + strings[97] + key + strings[97] + msg;
        this.removeAcked(msg, key);
        this.sentMessages.offer(entry);
        if(this.sentMessages.size() >= 200) {
            this.sentMessages.poll();
        }
    }

    /**
     * Replaces any pending message 1001 with one due in heartbeatSec * 1000 ms.
     */
    final void scheduleHeartbeat() {
        new StringBuilder(strings[48]).append(heartbeatSec).append("").toString();
        i0.e();
        this.handler.removeMessages(1001);
        this.handler.sendEmptyMessageDelayed(1001, heartbeatSec * 1000);
    }

    public static void setAlarmEnabled(boolean value) {
        alarmEnabled = value;
    }

    /**
     * Builds the fixed 128-byte UDP query sent by requestHostList. The layout is a two-byte header
     * 0 and 80, a name at offset 2, the network operator as an int at 34, the low 32 bits of
     * sessionId at 38, appKey at 42, strings[114] at 92 and the long-connection flag at 102.
     */
    private byte[] buildLoginPacket() {
        String deviceInfo = b.a.a.e.c_2.C(this);
        String networkOperator = ((TelephonyManager) this.getSystemService(strings[116])).getNetworkOperator();
        String name = new StringBuilder(strings[115]).append(deviceInfo).toString();
        int operator = 0;
        try {
            // A network operator that is empty or not a number throws here and leaves the operator
            // at 0.
            operator = Integer.valueOf(networkOperator);
        }
        catch(Exception e) {
        }

        byte[] packet = new byte[128];
        System.arraycopy(new byte[]{0, 80}, 0, packet, 0, 2);
        b.a.a.e.d_2.e(packet, name, 2);
        b.a.a.e.d_2.i(packet, operator, 34);
        // The cast keeps only the low 32 bits of the session id.
        b.a.a.e.d_2.i(packet, (int) sessionId, 38);
        // Keys longer than 50 characters are cut to 49, and the static field is overwritten with
        // the shorter value.
        if(appKey.length() > 50) {
            appKey = appKey.substring(0, 49);
        }

        b.a.a.e.d_2.e(packet, appKey, 42);
        b.a.a.e.d_2.e(packet, strings[114], 92);
        b.a.a.e.d_2.i(packet, useLongConnection ? 1 : 0, 102);
        return packet;
    }

    public static boolean isSupported() {
        return true;
    }

    /**
     * Deletes the session file and zeroes the id, so the next getSessionId finds no file and
     * loadSession reports no session. sessionToken is not cleared here.
     */
    private synchronized void clearSession() {
        i0.e();
        try {
            this.deleteFile(strings[58]);
            sessionValid = false;
            sessionId = 0L;
        }
        catch(Exception e) {
        }
    }

    /**
     * Writes the 86401 marker to memory and to storage, then stops the service. connect restores
     * the 300-second interval after the next successful registration.
     */
    private void disableService() {
        i0.e();
        b.a.a.e.h.h(this.getApplicationContext(), strings[34], 86401);
        alarmIntervalSec = 86401;
        this.stopSelf();
    }

    public static void setRetryFlag(int value) {
        retryFlag = value;
    }

    /**
     * Returns the app's versionName cut to 30 characters. Any exception, including a null
     * versionName failing on length(), yields strings[50] instead.
     */
    private String getAppVersion() {
        try {
            String versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            if(versionName.length() > 30) {
                i0.m(strings[3], strings[49]);
                versionName = versionName.substring(0, 30);
            }

            return versionName;
        }
        catch(Exception e) {
            return strings[50];
        }
    }

    /**
     * Handles control packets. The type comes from byte 6: type 2 cancels the pending heartbeat
     * timeout, type 10 takes a 16-bit message id from bytes 4-5 and clears its acknowledgement
     * timeout and cached entry, and other types are only reported.
     */
    private void parseControlPacket() {
        byte[] buffer = this.recvBuffer;
        if(buffer.length < 17) {
            i0.l();
            return;
        }

        int type = b.a.a.e.c_2.e(buffer[6]);
        int index = 0;
        for(int position = 0; position < 8; position++) {
        }

        if(type == 2) {
            i0.e();
            this.cancelHeartbeatTimeout();
            return;
        }

        if(type == 10) {
            int ackedId = 0;
            for(; index < 2; index++) {
                ackedId = (ackedId << 8) + (this.recvBuffer[index + 4] & 0xff);
            }

            new StringBuilder(strings[118]).append(ackedId).toString();
            i0.e();
            this.cancelAckTimeout(ackedId);
            this.removeAckedId(ackedId);
            return;
        }

        new StringBuilder(strings[119]).append(type).toString();
        i0.j();
    }

    public static void setServerHost(String host) {
        serverHost = host;
    }

    /**
     * Stops the native connection when a handle exists. connHandle keeps its value here, and
     * connect closes and replaces it on the next re-initialisation.
     */
    final synchronized void closeConnection() {
        i0.e();
        if(this.connHandle != 0) {
            PushProtocol.Stop(this.connHandle);
        }
    }

    /**
     * Queues an unregister command for processQueue, skipping it when an equal string is already
     * queued.
     */
    private void queueUnregister(String channel, String key) {
        String command = new StringBuilder(strings[113]).append(channel).append("").append(key).toString();
        if(this.pendingCommands.contains(command)) {
            return;
        }

        this.pendingCommands.offer(command);
    }

    /**
     * Clears every pending 1008 acknowledgement timeout, then resends each cached message and arms
     * a fresh 10 s timeout for its sequence. Entries with fewer than three parts are dropped. The
     * concurrent queue lets entries be removed while it is iterated; a bad sequence number throws
     * and ends the loop through the catch block.
     */
    private synchronized void resendCached() {
        this.handler.removeMessages(1008);
        try {
            for(String entry : this.sentMessages) {
                new StringBuilder(strings[160]).append(entry).toString();
                i0.l();
                if(!b.a.a.e.k.a(entry)) {
                    String[] parts = entry.split(strings[45]);
                    if(parts.length > 2) {
                        int sequence = Integer.valueOf(parts[0]);
                        String key = parts[1];
                        String msg = parts[2];
                        tagAlias(this.connHandle, sessionId, key, msg, sequence);
                        this.scheduleAckTimeout(sequence);
                        continue;
                    }

                    new StringBuilder(strings[46]).append(entry).toString();
                    i0.l();
                    this.sentMessages.remove(entry);
                }
            }
        }
        catch(Exception e) {
            e.getMessage();
            i0.l();
        }
    }

    public static void setReportEnabled(boolean value) {
        reportEnabled = value;
    }

    /**
     * Cancels the heartbeat timeout, then makes sure a connection thread runs. A dead thread is
     * joined and replaced. A live thread is replaced only when its b_4 flag is false, and the old
     * thread is neither joined nor stopped in that case. With no thread, a new one is created.
     * Start failures are caught.
     */
    final void startConnectThread() {
        i0.e();
        this.cancelHeartbeatTimeout();
        Thread thread = this.connectThread;
        if(thread != null) {
            if(!thread.isAlive()) {
                try {
                    this.connectThread.join();
                    (this.connectThread = new o(this)).start();
                }
                catch(Exception e) {
                    i0.o();
                }

                return;
            }

            new StringBuilder(strings[25]).append(this.connectThread.getId()).toString();
            i0.e();
            try {
                if(!this.connectThread.b_4) {
                    i0.e();
                    (this.connectThread = new o(this)).start();
                }
            }
            catch(Exception e) {
                i0.o();
            }

            return;
        }

        try {
            (this.connectThread = new o(this)).start();
        }
        catch(Exception e) {
            i0.o();
        }
    }

    /**
     * Restores the session from the private file written by connect. The file holds an 8-byte
     * big-endian id followed by the token, read byte by byte, each byte becoming one char. It
     * returns false when the file is missing, when the id is 0, or when no device id can be
     * obtained from c_2.j0.
     */
    protected static synchronized boolean loadSession(Context context) {
        i0.h();
        try {
            byte[] idBytes = new byte[8];
            FileInputStream stream = context.openFileInput(strings[58]);
            stream.read(idBytes, 0, 8);
            sessionId = 0L;
            // Bytes 00 00 00 00 00 00 01 00 give sessionId 256, the same order as
            // ByteBuffer.putLong, which connect uses to write the file.
            for(int index = 0; index < 8; index++) {
                sessionId = (sessionId << 8) + (idBytes[index] & 0xff);
            }

            StringBuilder builder = new StringBuilder();
            while(true) {
                int read = stream.read();
                if(read == -1) {
                    break;
                }

                builder.append((char) read);
            }

            stream.close();
            sessionToken = builder.toString();
        }
        catch(FileNotFoundException e) {
            i0.e();
            sessionId = 0L;
        }
        catch(IOException e) {
            i0.o();
        }

        if(sessionId == 0L) {
            return false;
        }

        if(b.a.a.e.k.a(deviceId)) {
            deviceId = b.a.a.e.c_2.j0(context);
        }

        if(b.a.a.e.k.a(deviceId)) {
            i0.e();
            return false;
        }

        return true;
    }

    /**
     * Empties pendingCommands into q.c one command at a time; onCreate later reads commands back
     * from the Cursor returned by q.e.
     */
    private void savePendingCommands() {
        i0.e();
        while(true) {
            String command = this.pendingCommands.poll();
            if(command == null) {
                return;
            }

            cn.jpush.android.a.q.c(this.getApplicationContext(), command);
        }
    }

    /**
     * Sets a one-shot AlarmManager alarm of type 0 (RTC_WAKEUP) for alarmIntervalSec seconds
     * ahead, aimed at AlarmReceiver. With 300 seconds that is 300000 ms; the 86401 marker gives
     * 86401000 ms, which still fits in an int. Request code 0 and flags 0 resolve to the same
     * PendingIntent each time, so a new alarm replaces the previous one.
     */
    private void scheduleAlarm() {
        new StringBuilder(strings[126]).append(alarmIntervalSec).toString();
        i0.e();
        int interval = alarmIntervalSec;
        if(alarmEnabled) {
            i0.e();
            PendingIntent broadcast = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0);
            ((AlarmManager) this.getSystemService(strings[125])).set(0, System.currentTimeMillis() + interval * 1000, broadcast);
            String.format(strings[124], Integer.valueOf(interval));
            i0.h();
        }
    }

    public static void setHeartbeatSec(int seconds) {
        heartbeatSec = seconds;
    }

    public static void setServerIp(String ip) {
        serverIp = ip;
    }

    /**
     * Queues a channel command for processQueue, skipping duplicates by string equality.
     */
    private void queueUnchannel(String channel, String key) {
        String command = new StringBuilder(strings[44]).append(channel).append("").append(key).toString();
        if(this.pendingCommands.contains(command)) {
            return;
        }

        this.pendingCommands.offer(command);
    }

    public static void setAutoReconnect(boolean value) {
        autoReconnect = value;
    }

    /**
     * Removes every cached entry whose message and key both match and cancels each one's
     * acknowledgement timeout. Malformed entries found during the scan are dropped, and nothing
     * happens when either argument fails b.a.a.e.k.a.
     */
    private void removeAcked(String msg, String key) {
        if(!b.a.a.e.k.a(msg) && !b.a.a.e.k.a(key)) {
            try {
                for(String entry : this.sentMessages) {
                    if(!b.a.a.e.k.a(entry)) {
                        String[] parts = entry.split(strings[45]);
                        if(parts.length > 2) {
                            int sequence = Integer.valueOf(parts[0]);
                            String entryKey = parts[1];
                            if(msg.equals(parts[2]) && key.equals(entryKey)) {
                                this.sentMessages.remove(entry);
                                this.cancelAckTimeout(sequence);
                            }

                            continue;
                        }

                        new StringBuilder(strings[46]).append(entry).toString();
                        i0.l();
                        this.sentMessages.remove(entry);
                    }
                }
            }
            catch(Exception e) {
                e.getMessage();
                i0.l();
            }
        }
    }

    /**
     * Stops the native connection, then schedules message 1001 after heartbeatSec seconds.
     */
    private void restartConnection() {
        i0.e();
        this.closeConnection();
        this.scheduleHeartbeat();
    }

    /**
     * Removes the pending message 1007 posted after each heartbeat.
     */
    private void cancelHeartbeatTimeout() {
        this.handler.removeMessages(1007);
    }

    /**
     * Builds a task from the current pushMode, wakeEnabled and notifyEnabled, keeps it in
     * pendingTask and starts it with l().
     */
    final void runPushTask() {
        i0.e();
        (this.pendingTask = this.createTask(this, pushMode, wakeEnabled, notifyEnabled)).l();
    }

    /**
     * Copies only the strings[99] and strings[102] fields from update into base and keeps every
     * other base field. For example, base with strings[99]=A and strings[102]=B, merged with an
     * update holding only strings[99]=C, gives C and B. Invalid JSON on either side returns null,
     * which requeueMessage treats as no merge.
     */
    private static String mergeJson(String base, String update) {
        try {
            JSONObject object = new JSONObject(base);
            JSONObject updateObject = new JSONObject(update);
            if(updateObject.has(strings[99])) {
                object.put(strings[99], updateObject.get(strings[99]));
            }

            if(updateObject.has(strings[102])) {
                object.put(strings[102], updateObject.get(strings[102]));
            }

            return object.toString();
        }
        catch(Exception e) {
            e.getMessage();
            i0.l();
            return null;
        }
    }

    /**
     * Adds the strings[0] field to the message JSON and sends it with TagAlias. It returns -1
     * without sending when the handle or session is 0, and also when parsing fails.
     */
    private static int tagAlias(int handle, long session, String key, String msg, int sequence) {
        try {
            JSONObject object = new JSONObject(msg);
            object.put(strings[0], "");
            if(handle != 0 && session != 0L) {
                return PushProtocol.TagAlias(handle, session, key, object.toString(), sequence);
            }
        }
        catch(Exception e) {
        }

        return -1;
    }

    static int resetMissedCount(PushService service, int count) {
        service.missedCount = 0;
        return 0;
    }

    /**
     * Returns the cached session id, loading it from the file only while the cache is 0.
     * sessionValid is updated from that load.
     */
    public static long getSessionId(Context context) {
        long id = sessionId;
        if(id != 0L) {
            return id;
        }

        sessionValid = loadSession(context);
        return sessionId;
    }

    /**
     * Stops the current native connection and starts or replaces the connection thread.
     */
    static void restartConnectThread(PushService service) {
        service.closeConnection();
        service.startConnectThread();
    }

    static long resetHostUpdateTime(PushService service, long time) {
        service.lastHostUpdate = 0L;
        return 0L;
    }

    /**
     * Returns a new m built from these arguments; callers start it with l().
     */
    private b.a.a.b.d_2 createTask(Context context, String mode, boolean wake, boolean notify) {
        return new m(this, context, mode, wake, notify);
    }

    public static void setServerAddrPort(int port) {
        serverAddrPort = port;
    }

    /**
     * Clears both reconnect codes 1004 and 1005 so only one reconnect stays pending, then posts
     * 1004 after delay ms.
     */
    final void scheduleReconnect(int delay) {
        new StringBuilder(strings[2]).append(delay).append(strings[1]).toString();
        i0.e();
        this.handler.removeMessages(1005);
        this.handler.removeMessages(1004);
        this.handler.sendEmptyMessageDelayed(1004, delay);
    }

    /**
     * Queues a message response for retry, of type and id joined by strings[97], skipping it when
     * an equal string is already queued.
     */
    private void queueResponse(int type, int msgId) {
        String command = new StringBuilder(strings[202]).append(type).append(strings[97]).append(msgId).toString();
        if(!this.pendingCommands.contains(command)) {
            this.pendingCommands.offer(command);
        }
    }

    /**
     * Queues a report command without a duplicate check; processQueue sends the text after the
     * second separator with the given type.
     */
    private void queueCommand(String type, String payload) {
        this.pendingCommands.offer(new StringBuilder(strings[47]).append(type).append("").append(payload).toString());
    }

    /**
     * Reports the items from b0.a in batches. A batch closes after 50 items, once its text passes
     * 1000 characters, or at the last item, so 120 short items become parts 0, 1 and 2 with 50, 50
     * and 20 items. Each batch is formatted with the total count, part index, key and session and
     * sent with RepPush type 8. The send happens only while a handle exists and the thread is
     * alive; otherwise the batch is not sent or queued.
     */
    private void sendBatchMessages(Context context, String key) {
        i0.a();
        String[] items = b0.a(context);
        if(items != null && items.length != 0) {
            int length = items.length;
            String batch = "";
            int index = 0;
            int count = 0;
            int part = 0;
            while(index < length) {
                String item = items[index];
                StringBuilder builder;
                if(count == 0) {
                    builder = new StringBuilder();
                    builder.append(batch);
                    builder.append("");
                }
                else {
                    builder = new StringBuilder();
                    builder.append(batch);
                    builder.append(strings[121]);
                }

                batch = builder.append(item).append("").toString();
                index++;
                // The length test runs after the item is appended, so a batch can go past 1000
                // characters by the length of its last item.
                if(++count < 50 && batch.length() <= 1000 && index != length) {
                    continue;
                }

                String payload = batch + "";
                String report = String.format(strings[120], Integer.valueOf(length), Integer.valueOf(part), key, Long.valueOf(sessionId), payload);
                i0.e();
                if(reportEnabled) {
                    this.scheduleHeartbeat();
                }

                if(this.connHandle != 0) {
                    Thread thread = this.connectThread;
                    if(thread != null && thread.isAlive()) {
                        int result = PushProtocol.RepPush(this.connHandle, sessionId, (byte) 8, report);
                        if(result != 0) {
                            new StringBuilder(strings[123]).append(part).append(strings[122]).append(result).toString();
                            i0.a();
                        }
                    }
                }

                part++;
                batch = "";
                count = 0;
            }

            return;
        }

        i0.l();
    }

    /**
     * Posts message 1008 carrying the sequence, due in 10 s. cancelAckTimeout removes it when an
     * acknowledgement arrives, and resendCached clears all of them before resending.
     */
    private void scheduleAckTimeout(int sequence) {
        Message message = new Message();
        message.obj = sequence;
        message.what = 1008;
        this.handler.sendMessageDelayed(message, 10000L);
    }

    /**
     * Reconnects with a fresh handle in silent mode, so appKey is reread from the manifest and no
     * failure callback or registration broadcast is made.
     */
    static void reconnectWithConfig(PushService service, boolean retried, boolean reinit, boolean silent) {
        service.connect(false, true, true);
    }

    public static void setHostName(String name) {
        hostName = name;
    }

    private void cancelAckTimeout(int sequence) {
        this.handler.removeMessages(1008, Integer.valueOf(sequence));
    }

    /**
     * Caches a tag/alias message and sends it when a handle and session exist. A nonzero sequence
     * whose record in a_2.e has a callback also gets message 1006 in 20 s. A zero sequence is
     * replaced by one from b.a.a.e.h.g. A failed send or a missing connection restarts the thread,
     * and the cached entry is resent by processQueue through resendCached.
     */
    private void sendMessage(String msg, int sequence) {
        if(sequence != 0) {
            cn.jpush.android.api.h record = a_2.e.get(sequence);
            if(record != null && record.c != null) {
                Message message = new Message();
                message.obj = sequence;
                message.what = 1006;
                this.handler.sendMessageDelayed(message, 20000L);
            }
        }
        else {
            sequence = b.a.a.e.h.g(this.getApplicationContext());
        }

        this.cacheMessage(msg, appKey, sequence);
        int handle = this.connHandle;
        if(handle != 0) {
            long session = sessionId;
            if(session != 0L) {
                if(tagAlias(handle, session, appKey, msg, sequence) < 0) {
                    this.startConnectThread();
                    return;
                }

                // The 10 s acknowledgement timeout is armed only after a successful send.
                this.scheduleAckTimeout(sequence);
                i0.i(strings[3], new StringBuilder(strings[117]).append(msg).toString());
                return;
            }
        }

        i0.e();
        this.startConnectThread();
    }

    /**
     * Parses a notification-result packet: a result code at bytes 6-7, a value at 8-11, a package
     * from byte 12 (at most 100 bytes) and a key from byte 112 (at most 30). Only code 0 is
     * broadcast, to the package category with the permission string built from strings[51]. Unlike
     * the other parsers, this method catches nothing.
     */
    private void handleNotifyPacket(String action) {
        i0.e();
        int code = 0;
        for(int index = 0; index < 2; index++) {
            code = (code << 8) + (this.recvBuffer[index + 6] & 0xff);
        }

        String.format(strings[75], Integer.valueOf(code));
        i0.e();
        long value = 0L;
        for(int index = 0; index < 4; index++) {
            value = (value << 8) + (this.recvBuffer[index + 8] & 0xff);
        }

        String.format(strings[74], Long.valueOf(value));
        i0.e();
        byte[] packageBytes = new byte[100];
        int packageLength;
        for(packageLength = 0; packageLength < 100; packageLength++) {
            int position = packageLength + 12;
            if(this.recvBuffer[position] == 0) {
                break;
            }

            packageBytes[packageLength] = (byte) (this.recvBuffer[position] & 0xff);
        }

        String packageName = new String(packageBytes, 0, packageLength);
        new StringBuilder(strings[73]).append(packageName).toString();
        i0.e();
        byte[] keyBytes = new byte[30];
        int keyLength;
        for(keyLength = 0; keyLength < 30; keyLength++) {
            int position = keyLength + 112;
            if(this.recvBuffer[position] == 0) {
                break;
            }

            keyBytes[keyLength] = (byte) (this.recvBuffer[position] & 0xff);
        }

        String key = new String(keyBytes, 0, keyLength);
        new StringBuilder(strings[76]).append(key).toString();
        i0.e();
        if(code == 0) {
            Intent intent = new Intent(action);
            intent.putExtra(strings[30], key);
            intent.addCategory(packageName);
            this.sendBroadcast(intent, String.format(strings[51], packageName));
        }
    }

    /**
     * Reschedules the alarm and makes sure a connection thread runs, then sends EnChannel for the
     * channel and key. When there is no handle or session, or the call returns a negative value,
     * the command is queued and the thread is started again. A null argument only reports the
     * rejection.
     */
    private void registerAlias(String channel, String key) {
        this.scheduleAlarm();
        this.startConnectThread();
        if(channel != null && key != null) {
            int handle = this.connHandle;
            if(handle != 0) {
                long session = sessionId;
                if(session != 0L) {
                    int result = PushProtocol.EnChannel(handle, session, channel, key);
                    if(result < 0) {
                        this.queueUnchannel(channel, key);
                        this.startConnectThread();
                        return;
                    }

                    new StringBuilder(strings[130]).append(result).toString();
                    i0.h();
                    return;
                }
            }

            i0.e();
            this.queueUnchannel(channel, key);
            this.startConnectThread();
            return;
        }

        String.format(strings[131], channel, key);
        i0.l();
    }

    /**
     * Completes a tag/alias request from a JSON reply. The error code defaults to
     * cn.jpush.android.api.j.b and the message id to 0, which is ignored. When the record from
     * a_2.a has a callback, the record is released, the cached entry and its 20 s 1006 timeout are
     * removed, and only then is the callback run, so that bookkeeping is already done if the
     * callback throws. All exceptions are swallowed.
     */
    private void handleCallback(String msg) {
        try {
            JSONObject item = new JSONObject(msg);
            int errorCode = item.optInt(strings[158], cn.jpush.android.api.j.b);
            int msgId = item.optInt(strings[157]);
            if(msgId != 0) {
                cn.jpush.android.api.h record = a_2.a(msgId);
                if(record != null) {
                    cn.jpush.android.api.f callback = record.c;
                    new StringBuilder(strings[156]).append(msgId).toString();
                    i0.e();
                    if(callback != null) {
                        a_2.g(msgId);
                        this.removeAckedId(msgId);
                        this.handler.removeMessages(1006, Integer.valueOf(msgId));
                        callback.a(errorCode, record.a, record.b);
                    }
                    else {
                        new StringBuilder(strings[159]).append(msgId).toString();
                        i0.l();
                    }
                }
            }
        }
        catch(Exception e) {
        }
    }

    /**
     * Requeues a failed tag/alias message. Only the first queued command with prefix strings[112]
     * is examined: if it has four parts and merges cleanly, it is removed, its record is released
     * through a_2.g, and its fields are merged into this message. A new command is then always
     * appended.
     */
    private void requeueMessage(String msg, String key, int sequence) {
        try {
            for(String entry : this.pendingCommands) {
                if(!entry.startsWith(strings[112])) {
                    continue;
                }

                String[] parts = entry.split(strings[45]);
                if(parts.length > 3) {
                    String merged = mergeJson(parts[2], msg);
                    if(!b.a.a.e.k.a(merged)) {
                        this.pendingCommands.remove(entry);
                        try {
                            a_2.g(Integer.valueOf(parts[3]));
                        }
                        catch(Exception e) {
                        }

                        msg = merged;
                    }
                }

                // The loop breaks right after any removal, so the LinkedList iterator never
                // advances past a modification and cannot fail.
                break;
            }

            String command = new StringBuilder(strings[112]).append(key).append(strings[97]).append(msg).append(strings[97]).append(sequence)
                    .toString();
            new StringBuilder(strings[111]).append(msg).toString();
            i0.e();
            this.pendingCommands.offer(command);
        }
        catch(Exception e) {
        }
    }

    /**
     * Sets and stores connType from the action, then broadcasts the message id, and the key when
     * present, to the package category. Receivers must hold the permission formatted from
     * strings[51] with that package name.
     */
    private void broadcastResult(String packageName, String key, String messageId, String action) {
        if(action.equals(strings[62])) {
            this.connType = 0;
        }
        else if(action.equals(strings[61])) {
            this.connType = 1;
        }

        b.a.a.e.h.h(this.getApplicationContext(), strings[60], this.connType);
        Intent intent = new Intent(action);
        if(key != null) {
            intent.putExtra(strings[30], key);
        }

        intent.putExtra(strings[59], messageId);
        intent.addCategory(packageName);
        this.sendBroadcast(intent, String.format(strings[51], packageName));
    }

    /**
     * Reports whether a cached entry carries this sequence number; a bad number in any entry
     * throws and makes the result false.
     */
    final boolean hasPending(int code) {
        try {
            for(String entry : this.sentMessages) {
                if(!b.a.a.e.k.a(entry)) {
                    String[] parts = entry.split(strings[45]);
                    if(parts.length > 2 && code == Integer.valueOf(parts[0]).intValue()) {
                        return true;
                    }
                }
            }
        }
        catch(Exception e) {
            e.getMessage();
            i0.l();
        }

        return false;
    }

    public static void setStopOnDisconnect(boolean value) {
        stopOnDisconnect = value;
    }

    /**
     * Removes the first cached entry whose sequence equals ackedId and cancels its timeout, then
     * stops. Entries with fewer than two parts found before it are dropped.
     */
    private synchronized void removeAckedId(int ackedId) {
        try {
            for(String entry : this.sentMessages) {
                String[] parts = entry.split(strings[45]);
                if(parts.length >= 2) {
                    int sequence = Integer.valueOf(parts[0]);
                    if(sequence != ackedId) {
                        continue;
                    }

                    this.sentMessages.remove(entry);
                    this.cancelAckTimeout(sequence);
                    return;
                }

                new StringBuilder(strings[46]).append(entry).toString();
                i0.l();
                this.sentMessages.remove(entry);
            }
        }
        catch(Exception e) {
            e.getMessage();
            i0.l();
        }
    }

    /**
     * Registers with the push server and stores the session. silent rereads appKey from manifest
     * meta-data and suppresses both the failure callback and the registration broadcast. reinit
     * replaces the handle, refreshes the host list and runs InitPush against hostName and
     * serverAddrPort. retried stops a second redirect. The reply read by RecvPush must carry the
     * expected command; its result code at bytes 6-7 selects success, redirect or one of several
     * refusals.
     */
    final void connect(boolean retried, boolean reinit, boolean silent) {
        i0.e();
        if(silent) {
            i0.e();
            try {
                ApplicationInfo applicationInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), 128);
                if(applicationInfo != null) {
                    appKey = applicationInfo.metaData.getString(strings[199]);
                }
            }
            catch(PackageManager.NameNotFoundException e) {
                new StringBuilder(strings[190]).append(e).toString();
                i0.l();
            }
        }

        int index = 0;
        // Any old handle is closed first so a re-initialisation never leaves two connections open;
        // a failed InitPush closes the new one as well.
        if(reinit) {
            int handle = this.connHandle;
            if(handle != 0) {
                this.connHandle = PushProtocol.Close(handle);
            }

            this.connHandle = PushProtocol.InitConn();
            this.requestHostList();
            new StringBuilder(strings[198]).append(hostName).append(strings[192]).append(serverAddrPort).toString();
            i0.e();
            if(PushProtocol.InitPush(this.connHandle, hostName, serverAddrPort) != 0) {
                i0.e();
                int current = this.connHandle;
                if(current != 0) {
                    this.connHandle = PushProtocol.Close(current);
                }

                if(!silent) {
                    this.onConnectFailed(0);
                }

                return;
            }
        }

        if(this.connHandle != 0) {
            TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(strings[116]);
            String deviceCode = b.a.a.e.c_2.Q(this.getApplicationContext());
            String subscriberId = null;
            // The subscriber id is read only when c_2.B approves strings[182] for this context;
            // otherwise a space is sent.
            if(b.a.a.e.c_2.B(this.getApplicationContext(), strings[182])) {
                subscriberId = telephonyManager.getSubscriberId();
            }

            String blank = " ";
            String deviceCodeValue = deviceCode == null ? " " : deviceCode;
            String subscriberIdValue = subscriberId == null ? " " : subscriberId;
            String packageName = this.getPackageName();
            // The registration fields are joined with strings[97]; a missing device code or
            // subscriber id becomes a single space so the field count stays fixed.
            String registerInfo = deviceCodeValue + strings[97] + subscriberIdValue + strings[97] + packageName + strings[97] + appKey;
            String version = this.getAppVersion();
            String sdkValue = b.a.a.e.c_2.i(this.getApplicationContext(), strings[114]);
            new StringBuilder(strings[197]).append(registerInfo).toString();
            i0.e();
            new StringBuilder(strings[195]).append(version).toString();
            i0.e();
            i0.e();
            int handle = this.connHandle;
            String deviceInfo = b.a.a.e.c_2.U(this.getApplicationContext());
            String systemInfo = b.a.a.e.c_2.S(this.getApplicationContext());
            String hardwareInfo = b.a.a.e.c_2.K(this.getApplicationContext(), " ");
            String networkInfo = b.a.a.e.c_2.O(this.getApplicationContext(), " ");
            String deviceInfoValue = b.a.a.e.k.a(deviceInfo) ? " " : deviceInfo;
            String systemInfoValue = b.a.a.e.k.a(systemInfo) ? " " : systemInfo;
            String hardwareInfoValue = !b.a.a.e.k.a(hardwareInfo) ? hardwareInfo : blank;
            PushProtocol.RegPush(handle, registerInfo, version, sdkValue,
                    b.a.a.e.c_2.e + strings[97] + deviceInfoValue + strings[97] + networkInfo + strings[97] + systemInfoValue
                    + strings[97] + hardwareInfoValue);
            int received = PushProtocol.RecvPush(this.connHandle, this.recvBuffer, 30);
            long uid = 0L;
            if(received > 0) {
                int command = b.a.a.e.c_2.q(this.recvBuffer);
                int totalLength = b.a.a.e.c_2.x(this.recvBuffer);
                if(command != b.a.a.c_2.a.ordinal()) {
                    new StringBuilder(strings[193]).append(command).toString();
                    i0.l();
                    return;
                }

                int code = 0;
                for(int position = 0; position < 2; position++) {
                    code = (code << 8) + (this.recvBuffer[position + 6] & 0xff);
                }

                // Success layout: a 32-bit uid at 8-11, a 16-bit token length at 12-13 with the
                // token from 14, then a 16-bit id length with the registration id, then an
                // optional 16-bit length with extra text. For example, a token length of 16 puts
                // the token at 14-29, the id length at 30-31 and the id from 32.
                if(code == 0) {
                    // A successful registration ends the disabled state: the 86401 marker becomes
                    // 300 seconds again and the alarm is rescheduled.
                    if(alarmIntervalSec == 86401) {
                        i0.e();
                        b.a.a.e.h.h(this.getApplicationContext(), strings[34], 300);
                        alarmIntervalSec = 300;
                        this.scheduleAlarm();
                    }

                    for(int position = 0; position < 4; position++) {
                        uid = (uid << 8) + (this.recvBuffer[position + 8] & 0xff);
                    }

                    int tokenLength = 0;
                    for(int position = 0; position < 2; position++) {
                        tokenLength = (tokenLength << 8) + (this.recvBuffer[position + 12] & 0xff);
                    }

                    // Each length read from the reply is checked against the buffer size before
                    // copying, and the method returns early when a field would run past the
                    // buffer.
                    if(tokenLength + 14 > this.recvBuffer.length) {
                        i0.l();
                        return;
                    }

                    byte[] tokenBytes = new byte[tokenLength];
                    for(int position = 0; position < tokenLength; position++) {
                        tokenBytes[position] = (byte) (this.recvBuffer[position + 14] & 0xff);
                    }

                    String token = new String(tokenBytes);
                    new StringBuilder(strings[187]).append(uid).toString();
                    i0.h();
                    sessionId = uid;
                    sessionToken = token;
                    sessionValid = true;
                    try {
                        // Mode 0 is MODE_PRIVATE and overwrites the file; the 8-byte big-endian id
                        // followed by the token matches what loadSession reads.
                        FileOutputStream stream = this.openFileOutput(strings[58], 0);
                        stream.write(ByteBuffer.allocate(8).putLong(sessionId).array());
                        stream.write(sessionToken.getBytes());
                        stream.close();
                    }
                    catch(IOException e) {
                        i0.o();
                    }

                    int offset = tokenLength + 14;
                    if(offset + 2 > this.recvBuffer.length) {
                        i0.l();
                        return;
                    }

                    int idLength = 0;
                    for(int position = 0; position < 2; position++) {
                        idLength = (idLength << 8) + (this.recvBuffer[offset + position] & 0xff);
                    }

                    int idStart = offset + 2;
                    if(idStart + idLength > this.recvBuffer.length) {
                        i0.l();
                        return;
                    }

                    byte[] idBytes = new byte[idLength];
                    for(int position = 0; position < idLength; position++) {
                        idBytes[position] = (byte) (this.recvBuffer[idStart + position] & 0xff);
                    }

                    String registrationId = new String(idBytes);
                    new StringBuilder(strings[185]).append(registrationId).toString();
                    i0.e();
                    if(!b.a.a.e.k.a(registrationId)) {
                        b.a.a.e.h.j(this.getApplicationContext(), strings[196], registrationId);
                        if(!silent) {
                            // The registration id is stored under strings[196] and, when not
                            // silent, broadcast with action strings[61].
                            this.broadcastResult(b.a.a.a_2.c, b.a.a.a_2.g, registrationId, strings[61]);
                        }
                    }

                    int next = idStart + idLength;
                    if(next >= totalLength) {
                        return;
                    }

                    if(next + 2 > this.recvBuffer.length) {
                        i0.l();
                        return;
                    }

                    int extraLength = 0;
                    for(int position = 0; position < 2; position++) {
                        extraLength = (extraLength << 8) + (this.recvBuffer[next + position] & 0xff);
                    }

                    int extraStart = next + 2;
                    byte[] extraBytes = new byte[extraLength];
                    // The extra text is accepted only when its length ends exactly at totalLength
                    // within the buffer; otherwise only an error is reported.
                    if(totalLength == extraLength + extraStart && totalLength <= this.recvBuffer.length) {
                        for(; index < extraLength; index++) {
                            extraBytes[index] = (byte) (this.recvBuffer[extraStart + index] & 0xff);
                        }

                        String extra = new String(extraBytes);
                        new StringBuilder(strings[186]).append(extra).toString();
                        i0.e();
                        b.a.a.e.c_2.R(this.getApplicationContext(), extra);
                        return;
                    }

                    i0.l();
                }
                else {
                    // Redirect reply: a 16-bit length at 8-9 and the text from byte 10 go to
                    // c_2.A, then connect runs once more with retried set and no
                    // re-initialisation, so the current handle is reused and a second redirect is
                    // not followed.
                    if(code == 1007) {
                        int redirectLength = 0;
                        for(int position = 0; position < 2; position++) {
                            redirectLength = (redirectLength << 8) + (this.recvBuffer[position + 8] & 0xff);
                        }

                        if(redirectLength + 10 > this.recvBuffer.length) {
                            i0.l();
                            return;
                        }

                        byte[] redirectBytes = new byte[redirectLength];
                        for(int position = 0; position < redirectLength; position++) {
                            redirectBytes[position] = (byte) (this.recvBuffer[position + 10] & 0xff);
                        }

                        String redirect = new String(redirectBytes);
                        new StringBuilder(strings[181]).append(redirect).toString();
                        i0.l();
                        b.a.a.e.c_2.A(redirect);
                        if(!retried) {
                            this.connect(true, false, silent);
                        }

                        return;
                    }

                    i0.m(strings[3], new StringBuilder(strings[194]).append(code).toString());
                    String reason = q.a(code);
                    if(reason != null) {
                        i0.m(strings[3], new StringBuilder(strings[191]).append(reason).toString());
                    }

                    // Code 1006 disables the service; code 1005 first calls c_2.z with the package
                    // name and key, then disables it. Other codes are only reported.
                    if(1006 == code) {
                        this.disableService();
                        return;
                    }

                    if(1007 == code) {
                        i0.h();
                        return;
                    }

                    if(1005 == code) {
                        b.a.a.e.c_2.z(this.getApplicationContext(),
                                new StringBuilder(strings[189]).append(this.getPackageName())
                                .append(strings[183]).append(b.a.a.a_2.g).append(strings[184]).toString(),
                                new StringBuilder(strings[189]).append(this.getPackageName())
                                .append(strings[183]).append(b.a.a.a_2.g).append(strings[184]).toString());
                        this.disableService();
                    }
                }

                return;
            }

            // No reply, or a failed receive: lastHostUpdate is zeroed so the next requestHostList
            // queries again without waiting ten minutes.
            i0.m(strings[3], new StringBuilder(strings[188]).append(received).toString());
            this.lastHostUpdate = 0L;
        }
    }

    /**
     * Passes the JSON to b.a.a.e.h.f, then sends RepPush type 3 with strings[22] when the value
     * read for strings[23], lower-cased, equals strings[21] and a handle exists. Failures are
     * caught.
     */
    private void handleDeviceInfo(String info) {
        i0.e();
        try {
            JSONObject object = new JSONObject(info);
            b.a.a.e.h.f(this.getApplicationContext(), object);
            if(b.a.a.e.h.c(this, strings[23], strings[24]).toLowerCase().equals(strings[21])) {
                i0.e();
                if(this.connHandle != 0) {
                    PushProtocol.RepPush(this.connHandle, sessionId, (byte) 3, strings[22]);
                }
            }
        }
        catch(Exception e) {
            i0.o();
        }
    }

    public static boolean isAlarmEnabled() {
        return alarmEnabled;
    }

    /**
     * Returns the cached token, reloading the session file only when b.a.a.e.k.a rejects the
     * cached value.
     */
    public static String getSessionToken(Context context) {
        if(!b.a.a.e.k.a(sessionToken)) {
            return sessionToken;
        }

        sessionValid = loadSession(context);
        return sessionToken;
    }

    /**
     * Applies a remote configuration only when the strings[68] action field is present. For the
     * reconnect, wake and notify fields, 0 means true and any other value false; a reconnect of 0
     * also sets autoReconnect at once. Action 2 forwards the mode and flags to a new start of this
     * service. Any other action applies the flags and mode to the static fields, and action 0 also
     * asks the service to reconnect.
     */
    private void handleConfig(String msg) {
        i0.e();
        try {
            JSONObject object = new JSONObject(msg);
            int action = object.optInt(strings[68], -1);
            if(action != -1) {
                HashMap<String, Boolean> settings = new HashMap<>();
                int reconnect = object.optInt(strings[69], -1);
                if(reconnect != -1) {
                    if(reconnect == 0) {
                        autoReconnect = true;
                        settings.put(strings[69], Boolean.TRUE);
                    }
                    else {
                        settings.put(strings[69], Boolean.FALSE);
                    }
                }

                int wake = object.optInt(strings[70], -1);
                new StringBuilder(strings[71]).append(wake).toString();
                i0.e();
                if(wake != -1) {
                    if(wake == 0) {
                        settings.put(strings[70], Boolean.TRUE);
                    }
                    else {
                        settings.put(strings[70], Boolean.FALSE);
                    }
                }

                int notify = object.optInt(strings[65], -1);
                if(notify != -1) {
                    if(notify == 0) {
                        settings.put(strings[65], Boolean.TRUE);
                    }
                    else {
                        settings.put(strings[65], Boolean.FALSE);
                    }
                }

                settings.toString();
                i0.e();
                if(action == 2) {
                    int mode = object.optInt(strings[66], -1);
                    String modeName = strings[67];
                    // Modes 0 to 3 select one of four values; -1 or any other number leaves the
                    // default strings[67].
                    if(mode != -1) {
                        if(mode == 0) {
                            modeName = strings[67];
                        }
                        else if(mode == 1) {
                            modeName = strings[63];
                        }
                        else if(mode == 2) {
                            modeName = strings[72];
                        }
                        else if(mode == 3) {
                            modeName = strings[64];
                        }
                    }

                    Intent intent = new Intent(this, PushService.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(strings[66], modeName);
                    if(settings.get(strings[70]) != null) {
                        bundle.putBoolean(strings[70], settings.get(strings[70]));
                    }

                    if(settings.get(strings[65]) != null) {
                        bundle.putBoolean(strings[65], settings.get(strings[65]));
                    }

                    intent.putExtras(bundle);
                    // The intent has extras but no action, so onStartCommand skips its action
                    // checks and reaches the extras block, which builds and starts a task for this
                    // mode.
                    this.startService(intent);
                    return;
                }

                if(settings.get(strings[65]) != null) {
                    notifyEnabled = settings.get(strings[65]);
                }

                if(settings.get(strings[70]) != null) {
                    wakeEnabled = settings.get(strings[70]);
                }

                if(settings.get(strings[69]) != null) {
                    autoReconnect = settings.get(strings[69]);
                }

                // Only modes 0 to 3 change pushMode; other values leave it as it was.
                int mode = object.optInt(strings[66], -1);
                if(mode != -1) {
                    if(mode == 0) {
                        pushMode = strings[67];
                    }
                    else if(mode == 1) {
                        pushMode = strings[63];
                    }
                    else if(mode == 2) {
                        pushMode = strings[72];
                    }
                    else if(mode == 3) {
                        pushMode = strings[64];
                    }
                }

                // onStartCommand sees the strings[42] extra with no delay extra, so it posts
                // message 1005 at once unless a 1004 reconnect is already pending.
                if(action == 0) {
                    Intent intent = new Intent(this, PushService.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(strings[42], strings[42]);
                    intent.putExtras(bundle);
                    this.startService(intent);
                }
            }
        }
        catch(JSONException e) {
            i0.o();
        }
    }

    public static void setServerPort(int port) {
        serverPort = port;
    }

    static void onTaskIdle(PushService service) {
    }

    /**
     * Parses a unicast acknowledgement: a result code at bytes 6-7, an 8-byte id at 8-15 formatted
     * as in handleAckPacket, a 16-bit value at 16-17 and a package from byte 18 (at most 100
     * bytes). Code 0 broadcasts with no key; exceptions are caught.
     */
    private void handleUnicastAck(String action) {
        try {
            i0.e();
            int code = 0;
            for(int index = 0; index < 2; index++) {
                code = (code << 8) + (this.recvBuffer[index + 6] & 0xff);
            }

            String.format(strings[75], Integer.valueOf(code));
            i0.e();
            byte[] idBytes = new byte[8];
            for(int index = 0; index < 8; index++) {
                idBytes[index] = (byte) (this.recvBuffer[index + 8] & 0xff);
            }

            StringBuilder builder = new StringBuilder(16);
            for(int index = 0; index < 8; index++) {
                byte current = idBytes[index];
                builder.append(String.format(strings[127], Integer.valueOf(current & 0xff)));
            }

            String messageId = builder.toString();
            new StringBuilder(strings[129]).append(messageId).toString();
            i0.e();
            int value = 0;
            for(int index = 0; index < 2; index++) {
                value = (value << 8) + (this.recvBuffer[index + 16] & 0xff);
            }

            new StringBuilder(strings[203]).append(value).toString();
            i0.e();
            byte[] packageBytes = new byte[100];
            int packageLength;
            for(packageLength = 0; packageLength < 100; packageLength++) {
                int position = packageLength + 18;
                if(this.recvBuffer[position] == 0) {
                    break;
                }

                packageBytes[packageLength] = (byte) (this.recvBuffer[position] & 0xff);
            }

            String packageName = new String(packageBytes, 0, packageLength);
            new StringBuilder(strings[73]).append(packageName).toString();
            i0.e();
            if(code == 0) {
                this.broadcastResult(packageName, null, messageId, action);
                return;
            }

            String.format(strings[128], Integer.valueOf(code));
            i0.h();
        }
        catch(Exception e) {
            i0.q();
        }
    }

    /**
     * Asks the current server over UDP for connection hosts, at most once per 600000 ms (10
     * minutes) after a success. The reply JSON holds an array under strings[11]. Its first entry,
     * host or host:port, becomes hostName and serverAddrPort; its second updates the backup host
     * and port when they change; its third is added to the b.a.a.e.f list when new. lastHostUpdate
     * is set only when the array is non-empty.
     */
    public final void requestHostList() {
        if(Math.abs(System.currentTimeMillis() - this.lastHostUpdate) < 600000L) {
            i0.h();
            return;
        }

        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            byte[] buffer = new byte[1024];
            String server = serverList.get(serverIndex);
            if(server != null && server.indexOf("") > 0) {
                new StringBuilder(strings[14]).append(server).toString();
                i0.h();
                String[] parts = server.split(strings[13]);
                serverHost = parts[0];
                serverIp = parts[1];
            }

            // The host name is resolved first; on UnknownHostException serverIp is used as the
            // address instead.
            InetAddress address;
            try {
                address = InetAddress.getAllByName(serverHost)[0];
            }
            catch(UnknownHostException e) {
                address = InetAddress.getByName(serverIp);
                new StringBuilder(strings[7]).append(serverHost).toString();
                i0.h();
            }

            byte[] loginPacket = this.buildLoginPacket();
            int length = loginPacket.length;
            if(length > 256) {
                length = 256;
            }

            DatagramPacket packet;
            if(serverPort == 80) {
                new StringBuilder(strings[16]).append(serverPort).toString();
                i0.h();
                packet = new DatagramPacket(loginPacket, length, address, serverPort);
            }
            else {
                new StringBuilder(strings[18]).append(serverPort + 10000).toString();
                i0.h();
                packet = new DatagramPacket(loginPacket, length, address, serverPort + 10000);
            }

            // The receive times out after 3000 ms, and the timeout lands in the catch block like
            // any other failure.
            socket.setSoTimeout(3000);
            socket.send(packet);
            DatagramPacket response = new DatagramPacket(buffer, 1024);
            i0.e();
            socket.receive(response);
            int responseLength = response.getLength();
            byte[] data = new byte[responseLength];
            System.arraycopy(response.getData(), 0, data, 0, responseLength);
            String text = new String(data);
            new StringBuilder(strings[8]).append(text).toString();
            i0.h();
            serverAddr = null;
            JSONArray jsonArray = new JSONObject(text).getJSONArray(strings[11]);
            if(jsonArray != null && jsonArray.length() != 0) {
                if(jsonArray.length() > 0) {
                    String entry = jsonArray.optString(0);
                    // Character code 58 is a colon; without one the whole entry becomes hostName
                    // and serverAddrPort keeps its value.
                    int colon = entry.indexOf(58);
                    if(colon == -1) {
                        hostName = entry;
                    }
                    else {
                        i0.f(strings[3], strings[10]);
                        hostName = entry.substring(0, colon);
                        serverAddrPort = Integer.parseInt(entry.substring(colon + 1));
                    }
                }

                if(jsonArray.length() >= 2) {
                    String entry = jsonArray.optString(1);
                    if(!b.a.a.e.k.a(entry)) {
                        int colon = entry.indexOf(58);
                        if(colon > 0) {
                            String host = entry.substring(0, colon);
                            if(!backupHost.equals(host)) {
                                backupHost = host;
                                new StringBuilder(strings[12]).append(host).toString();
                                i0.e();
                                b.a.a.e.h.j(this.getApplicationContext(), strings[19], host);
                            }

                            int port = Integer.parseInt(entry.substring(colon + 1));
                            if(backupPort != port) {
                                backupPort = port;
                                new StringBuilder(strings[9]).append(port).toString();
                                i0.e();
                                b.a.a.e.h.h(this.getApplicationContext(), strings[17], backupPort);
                            }
                        }
                    }

                    if(jsonArray.length() >= 3) {
                        String extra = jsonArray.optString(2);
                        if(!b.a.a.e.k.a(extra) && !b.a.a.e.f.a().contains(extra)) {
                            b.a.a.e.f.e(extra);
                            b.a.a.e.h.j(this.getApplicationContext(), strings[15], extra);
                        }
                    }
                }

                this.lastHostUpdate = System.currentTimeMillis();
            }
        }
        catch(Exception e) {
            i0.e();
            // Tracing two failures from the default: the query on port 9000 fails, serverPort
            // becomes 80 and the retry runs; the retry fails too and resets serverPort to 9000;
            // the outer call then moves serverIndex from 0 to 1 and stores it. A later call thus
            // tries the next server on the usual port.
            if(serverPort != 80) {
                // Retry once over port 80 and rotate to the next server entry.
                serverPort = 80;
                this.requestHostList();
                serverIndex = (serverIndex + 1) % 3;
                b.a.a.e.h.h(this.getApplicationContext(), strings[20], serverIndex);
            }
            else {
                serverPort = 9000;
            }
        }
        finally {
            if(socket != null) {
                socket.close();
            }
        }
    }

    /**
     * Registers again over the existing handle, without re-initialisation and without silent mode.
     */
    protected final void refreshConnection() {
        this.connect(false, false, false);
    }

    /**
     * Registers on a freshly opened handle, with a host-list refresh first, and not in silent
     * mode.
     */
    protected final void reconnectNow() {
        this.connect(false, true, false);
    }

    /**
     * Routes a received packet of length bytes by the type that c_2.q reads from recvBuffer. Types
     * 3 and 9 carry a message; 6, 7, 11, 14, 16, 17 and 19 go to the acknowledgement, notification
     * and control parsers; type 10 returns quietly and other types are only reported. Messages
     * hold a type at byte 10 and a 32-bit id at 11-14.
     */
    protected final void dispatchPacket(int length) {
        if(this.connHandle == 0) {
            return;
        }

        int type = b.a.a.e.c_2.q(this.recvBuffer);
        new StringBuilder(strings[172]).append(type).toString();
        i0.h();
        // A start value of 3 sets both delivery bits: a broadcast to the app and local handling.
        int dispatchMode = 3;
        if(type != 3 && type != 9) {
            if(type == 6) {
                this.handleAckPacket(strings[61]);
                return;
            }

            if(type == 7) {
                this.handleNotifyPacket(strings[77]);
                return;
            }

            if(type == 11) {
                this.handleNotifyPacket(strings[106]);
                return;
            }

            if(type == 14) {
                this.handleAckPacket(strings[62]);
                return;
            }

            if(type == 16) {
                this.handleUnicastAck(strings[61]);
                return;
            }

            if(type == 17) {
                this.handleUnicastAck(strings[62]);
                return;
            }

            if(type != 10) {
                if(type == 19) {
                    this.parseControlPacket();
                    return;
                }

                new StringBuilder(strings[119]).append(type).toString();
                i0.e();
            }

            return;
        }

        boolean extended = type == 9;
        new StringBuilder(strings[168]).append(length).toString();
        i0.e();
        int msgType = b.a.a.e.d_2.f(this.recvBuffer, 10, 1);
        int msgId = b.a.a.e.d_2.f(this.recvBuffer, 11, 4);
        new StringBuilder(strings[167]).append(msgType).append(strings[171]).append(msgId).toString();
        i0.e();
        String targetPackage;
        String targetKey;
        String content;
        if(!extended) {
            int bodyLength = b.a.a.e.d_2.f(this.recvBuffer, 15, 2);
            String body = b.a.a.e.d_2.h(this.recvBuffer, 17, bodyLength);
            LineNumberReader reader = new LineNumberReader(new StringReader(body));
            try {
                targetPackage = reader.readLine();
                if(targetPackage == null) {
                    i0.l();
                    return;
                }

                targetKey = reader.readLine();
                if(targetKey == null) {
                    i0.l();
                    return;
                }

                // The body holds the package and key lines followed by the content. The two extra
                // characters are the line breaks, so a package "p.q" and key "k1" give a header of
                // 7 characters and the content begins at index 7.
                int headerLength = targetPackage.length() + targetKey.length() + 2;
                // A body no longer than the header plus one character yields empty content, which
                // skips delivery further on.
                if(body.length() > headerLength + 1) {
                    content = body.substring(headerLength);
                }
                else {
                    i0.e();
                    content = "";
                }
            }
            catch(IOException e) {
                i0.q();
                return;
            }
        }
        else {
            // Extended layout: length-prefixed package, key and content, with an encoding flag before the content.
            int packageLength = b.a.a.e.d_2.f(this.recvBuffer, 15, 2);
            targetPackage = b.a.a.e.d_2.h(this.recvBuffer, 17, packageLength);
            int offset = packageLength + 17;
            int keyLength = b.a.a.e.d_2.f(this.recvBuffer, offset, 2);
            offset += 2;
            targetKey = b.a.a.e.d_2.h(this.recvBuffer, offset, keyLength);
            offset += keyLength;
            int encoding = b.a.a.e.d_2.f(this.recvBuffer, offset, 1);
            new StringBuilder(strings[163]).append(encoding).toString();
            i0.h();
            offset += 1;
            int contentLength = b.a.a.e.d_2.f(this.recvBuffer, offset, 2);
            offset += 2;
            if(encoding == 1) {
                content = b.a.a.e.d_2.b(this.recvBuffer, offset, contentLength);
            }
            else if(encoding == 0) {
                content = b.a.a.e.d_2.h(this.recvBuffer, offset, contentLength);
            }
            else {
                new StringBuilder(strings[174]).append(encoding).toString();
                i0.l();
                content = null;
            }
        }

        new StringBuilder(strings[161]).append(targetPackage).append(strings[178]).append(targetKey).append(strings[177]).append(content).toString();
        i0.e();
        // Message types 0 and 2 continue to delivery; every other type is handled by its own
        // routine and returns.
        if(msgType != 0) {
            if(msgType == 9) {
                this.sendBatchMessages(this.getApplicationContext(), appKey);
                return;
            }

            if(msgType != 2) {
                if(msgType == 3) {
                    this.handleCommandPacket(content);
                    return;
                }

                if(msgType == 4) {
                    a_2.r(this.getApplicationContext());
                    return;
                }

                if(msgType == 5) {
                    this.handleConfig(content);
                    return;
                }

                if(msgType == 6) {
                    this.handleDeviceInfo(content);
                    return;
                }

                if(msgType == 14) {
                    this.registerAlias(targetPackage, appKey);
                    return;
                }

                if(msgType == 15) {
                    this.sendMessage(content, 0);
                    return;
                }

                switch(msgType) {
                    case 20:
                        this.handleCallback(content);
                        return;
                    case 21:
                        b.a.a.e.a_2.a(content, this.getApplicationContext());
                        return;
                    case 22:
                        b.a.a.e.b_2.f(content);
                        return;
                    default:
                        new StringBuilder(strings[176]).append(msgType).toString();
                        i0.e();
                        return;
                }
            }
        }

        // Packets of six bytes or fewer are not delivered or answered.
        if(length <= 6) {
            return;
        }

        try {
            if(!a_2.w(this.getApplicationContext())) {
                // The server response is sent now, or queued for processQueue when there is no
                // handle or the send fails.
                if(b.a.a.e.c_2.b0(this.getApplicationContext())) {
                    if(this.connHandle == 0) {
                        this.queueResponse(msgType, msgId);
                        new StringBuilder(strings[180]).append(msgId).toString();
                        i0.l();
                    }
                    else if(PushProtocol.MsgResponse(this.connHandle, 0, sessionId, (byte) msgType, msgId) != 0) {
                        this.queueResponse(msgType, msgId);
                    }
                    else {
                        new StringBuilder(strings[143]).append(msgId).toString();
                        i0.a();
                    }

                    b.a.a.e.l timer = new b.a.a.e.l(strings[3], strings[169]);
                    if(!TextUtils.isEmpty(targetPackage) && !TextUtils.isEmpty(targetKey)) {
                        if(!TextUtils.isEmpty(content)) {
                            i0.e();
                            cn.jpush.android.a.a_2 entity = cn.jpush.android.a.o.a(this.getApplicationContext(), content, targetPackage,
                                    targetKey);
                            if(entity != null) {
                                cn.jpush.android.a.e_2 messageKey = entity.h();
                                // Each entity key is delivered once; once 200 keys are held, the
                                // oldest is dropped before the new key is added.
                                if(!receivedMessages.contains(messageKey)) {
                                    if(receivedMessages.size() >= 200) {
                                        receivedMessages.poll();
                                    }

                                    receivedMessages.offer(messageKey);
                                    // A key matching strings[170], in any letter case, goes to o.d
                                    // only. A flagged entity gets the broadcast only, unless its
                                    // b_4 is 4, which keeps both bits. An unflagged entity gets
                                    // local handling only.
                                    if(targetKey.equalsIgnoreCase(strings[170])) {
                                        cn.jpush.android.a.o.d(this.getApplicationContext(), entity);
                                        dispatchMode = 0;
                                    }
                                    else if(entity.e) {
                                        if(entity.b_4 != 4) {
                                            dispatchMode = 1;
                                        }
                                    }
                                    else {
                                        dispatchMode = 2;
                                    }

                                    new StringBuilder(strings[165]).append(dispatchMode).toString();
                                    i0.e();
                                    // Bit 0: ordered broadcast to the app; bit 1: local display or download.
                                    if((dispatchMode & 1) != 0) {
                                        i0.e();
                                        entity.g = true;
                                        Intent intent = new Intent(strings[164]);
                                        intent.putExtra(strings[173], targetKey);
                                        intent.putExtra(strings[166], targetPackage);
                                        intent.putExtra(strings[175], content);
                                        intent.addCategory(targetPackage);
                                        // Ordered broadcast limited to receivers holding the
                                        // permission built from the target package and
                                        // strings[179].
                                        this.sendOrderedBroadcast(intent, targetPackage + strings[179]);
                                    }

                                    if((dispatchMode & 2) != 0) {
                                        i0.e();
                                        if(!b.a.a.e.k.a(entity.h)) {
                                            entity.l = targetPackage;
                                            entity.m = targetKey;
                                            // Entities with a non-empty h are handled locally
                                            // through c_2.m, or, when f() is true, by a download
                                            // started on a new thread so the caller does not wait
                                            // for it.
                                            if(!entity.f()) {
                                                b.a.a.e.c_2.m(this.getApplicationContext(), entity);
                                            }
                                            else {
                                                cn.jpush.android.a.d_2 download = cn.jpush.android.a.a_2.a(entity);
                                                new Thread(new k(this, download)).start();
                                            }
                                        }
                                    }
                                }
                                else {
                                    new StringBuilder(strings[162]).append(messageKey).toString();
                                    i0.l();
                                }
                            }
                        }
                        else {
                            i0.l();
                        }
                    }
                    else {
                        i0.j();
                    }

                    timer.a();
                    return;
                }

                // When c_2.b0 is false, the response is sent directly, with no retry, and the
                // parsed message is reported through a_2.e with code 1030.
                if(this.connHandle != 0) {
                    PushProtocol.MsgResponse(this.connHandle, 0, sessionId, (byte) msgType, msgId);
                }

                cn.jpush.android.a.d_2 message = cn.jpush.android.a.o.a(this.getApplicationContext(), content, targetPackage, targetKey);
                if(message != null) {
                    a_2.e(message.c, 1030, b.a.a.a_2.e);
                }
            }

            i0.h();
        }
        catch(Exception e) {
            i0.q();
        }
    }

    /**
     * Drains pendingCommands, sending each through the protocol call its prefix selects, then
     * resends cached tag/alias messages. Commands that fail for the report, channel and push-time
     * prefixes are not requeued; tag/alias and response commands are requeued, and unknown
     * prefixes are dropped. failCount returns to 0, so the next onConnectFailed backoff restarts
     * at 3 s. The heartbeat timeout is also cleared.
     */
    protected final void processQueue() {
        i0.e();
        this.failCount = 0;
        while(true) {
            String command = this.pendingCommands.poll();
            if(command == null) {
                break;
            }

            new StringBuilder(strings[144]).append(command).toString();
            i0.e();
            if(command.startsWith(strings[93])) {
                String[] parts = command.split("");
                // The payload is everything after the second separator, so it may itself contain
                // the separator.
                String payload = command.substring(command.indexOf("", command.indexOf("") + 1) + 1);
                if(payload == null) {
                    continue;
                }

                int result = PushProtocol.RepPush(this.connHandle, sessionId, Integer.valueOf(parts[1]).byteValue(), payload);
                if(result >= 0) {
                    new StringBuilder(strings[92]).append(payload).toString();
                }
                else {
                    new StringBuilder(strings[139]).append(result).toString();
                }
            }
            else if(command.startsWith(strings[147])) {
                String[] parts = command.split(strings[45]);
                if(parts.length > 3) {
                    int sequence = 0;
                    try {
                        sequence = Integer.valueOf(parts[3]);
                    }
                    catch(Exception e) {
                    }

                    int result = tagAlias(this.connHandle, sessionId, parts[1], parts[2], sequence);
                    if(result >= 0) {
                        i0.i(strings[3], new StringBuilder(strings[117]).append(parts[2]).toString());
                        continue;
                    }

                    // A failed tag/alias send goes back on the queue through requeueMessage,
                    // merged with any earlier queued message.
                    this.requeueMessage(parts[2], appKey, sequence);
                    i0.i(strings[3], new StringBuilder(strings[134]).append(result).toString());
                    continue;
                }

                new StringBuilder(strings[133]).append(command).toString();
                i0.l();
                continue;
            }
            else if(command.startsWith(strings[151])) {
                String[] parts = command.split("");
                if(parts.length <= 2) {
                    new StringBuilder(strings[138]).append(command).toString();
                    i0.l();
                    continue;
                }

                int result = PushProtocol.EnChannel(this.connHandle, sessionId, parts[1], parts[2]);
                if(result < 0) {
                    new StringBuilder(strings[153]).append(result).toString();
                }
                else {
                    new StringBuilder(strings[149]).append(parts[1]).append(strings[140]).append(parts[2]).toString();
                }
            }
            else if(command.startsWith(strings[148])) {
                String[] parts = command.split("");
                if(parts.length <= 2) {
                    new StringBuilder(strings[142]).append(command).toString();
                    i0.l();
                    continue;
                }

                int result = PushProtocol.UnChnelId(this.connHandle, sessionId, parts[1], parts[2]);
                if(result < 0) {
                    new StringBuilder(strings[136]).append(result).toString();
                }
                else {
                    new StringBuilder(strings[150]).append(parts[1]).append(strings[140]).append(parts[2]).toString();
                }
            }
            else if(command.startsWith(strings[146])) {
                String[] parts = command.split(strings[45]);
                if(parts.length <= 2) {
                    new StringBuilder(strings[152]).append(command).toString();
                    i0.l();
                    continue;
                }

                int result = PushProtocol.PushTime(this.connHandle, sessionId, parts[1], parts[2]);
                if(result < 0) {
                    new StringBuilder(strings[137]).append(result).toString();
                }
                else {
                    new StringBuilder(strings[155]).append(parts[1]).append(strings[140]).append(parts[2]).toString();
                }
            }
            else {
                if(!command.startsWith(strings[141])) {
                    continue;
                }

                String[] parts = command.split(strings[45]);
                if(parts.length > 2) {
                    try {
                        int responseType = Integer.parseInt(parts[1]);
                        int responseId = Integer.parseInt(parts[2]);
                        // A failed response is queued again for the next attempt.
                        if(PushProtocol.MsgResponse(this.connHandle, 0, sessionId, (byte) responseType, responseId) != 0) {
                            this.queueResponse(responseType, responseId);
                            continue;
                        }

                        new StringBuilder(strings[143]).append(responseId).toString();
                        i0.a();
                        continue;
                    }
                    catch(Exception e) {
                        e.getMessage();
                    }
                }
                else {
                    new StringBuilder(strings[135]).append(command).toString();
                }

                i0.l();
                continue;
            }

            i0.a();
        }

        this.resendCached();
        this.cancelHeartbeatTimeout();
        // Reads the flag that handleCommandPacket writes when its stop field is 0. When it is set,
        // this reports the package and appKey with RepPush kind 4 or 5 depending on a_2.w, then
        // reposts message 1001.
        if(b.a.a.e.h.c(this.getApplicationContext(), strings[32], strings[21]).equals(strings[40])) {
            if(this.connHandle != 0) {
                i0.h();
                JSONObject object = new JSONObject();
                try {
                    object.put(strings[145], this.getPackageName());
                    object.put(strings[154], appKey);
                }
                catch(JSONException e) {
                }

                int handle;
                long session;
                int kind;
                if(a_2.w(this.getApplicationContext())) {
                    handle = this.connHandle;
                    session = sessionId;
                    kind = 4;
                }
                else {
                    handle = this.connHandle;
                    session = sessionId;
                    kind = 5;
                }

                PushProtocol.RepPush(handle, session, (byte) kind, object.toString());
            }

            this.scheduleHeartbeat();
        }

        if(stopOnDisconnect) {
            a_2.r(this.getApplicationContext());
        }

        if(reportEnabled) {
            i0.e();
            this.handler.sendEmptyMessageDelayed(1002, 0L);
        }

        int count = retryFlag;
        // Runs only while retryFlag is 0 or below; it is raised and stored, so from 0 this happens
        // once.
        if(count <= 0) {
            retryFlag = count + 1;
            b.a.a.e.h.h(this.getApplicationContext(), strings[132], retryFlag);
        }
    }

    /**
     * Handles a failed connection. It broadcasts status 0, and for any code but -991 it counts the
     * failure and may post a backoff reconnect. The backoff is 3000 * 2^failCount ms, capped at
     * alarmIntervalSec * 500, and is skipped while a 1004 or 1005 message is pending or while the
     * 86401 marker is set.
     */
    protected final void onConnectFailed(int errorCode) {
        i0.f(strings[3], strings[4]);
        this.notifyStatus(0, strings[6]);
        if(errorCode == -991) {
            return;
        }

        b.a.a.e.j.a++;
        if(!a_2.w(this.getApplicationContext()) && b.a.a.e.c_2.v(this.getApplicationContext())
                && alarmIntervalSec != 86401) {
            int networkType = b.a.a.e.c_2.M(this.getApplicationContext());
            if(b.a.a.e.c_2.L(this.getApplicationContext()) || networkType > 0) {
                // With a 300-second interval the waits run 3000, 6000, 12000, 24000 and 48000 ms,
                // and failCount reaches 5 after the fifth. Later failures post only when
                // networkType is 1: the sixth would be 96000 ms, and the seventh 192000 ms, capped
                // at 150000.
                int backoffMs = (int) (Math.pow(2.0, this.failCount) * 3.0 * 1000.0);
                this.failCount++;
                int interval = alarmIntervalSec;
                if(backoffMs > interval * 500) {
                    backoffMs = interval * 500;
                }

                if((this.failCount <= 5 || networkType == 1) && !this.handler.hasMessages(1005) && !this.handler.hasMessages(1004)) {
                    new StringBuilder(strings[5]).append(backoffMs).toString();
                    i0.e();
                    this.handler.sendEmptyMessageDelayed(1005, backoffMs);
                }
            }
        }

        this.heartbeatCount = 0;
        this.missedCount++;
        if(reportEnabled) {
            this.handler.removeMessages(1002);
        }
    }

    /**
     * Broadcasts a connection status only when it differs from the last one sent, and stores it.
     * The boolean extra is true only for status 1. The category falls back to this package when
     * b.a.a.a_2.c is empty, and the permission string is formatted with that category.
     */
    protected final void notifyStatus(int status, String action) {
        String category = b.a.a.a_2.c;
        String key = b.a.a.a_2.g;
        i0.e();
        if(status == this.lastErrorCode) {
            return;
        }

        this.lastErrorCode = status;
        b.a.a.e.h.h(this.getApplicationContext(), strings[52], status);
        Intent intent = new Intent(action);
        if(key != null) {
            intent.putExtra(strings[30], key);
        }

        intent.putExtra(strings[53], status == 1);
        if(b.a.a.e.k.a(category)) {
            category = this.getPackageName();
        }

        intent.addCategory(category);
        this.sendBroadcast(intent, String.format(strings[51], category));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is used only through started
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        // Setup is skipped when a_2.w is true or b.a.a.a_2.a rejects the context. When c_2.f0 is
        // false, enabled stays false and every later onStartCommand only posts message 1003.
        if(a_2.w(this.getApplicationContext())) {
            return;
        }

        i0.h();
        mainThreadId = Thread.currentThread().getId();
        if(!b.a.a.a_2.a(this.getApplicationContext())) {
            return;
        }

        this.enabled = b.a.a.e.c_2.f0(this.getApplicationContext());
        if(!this.enabled) {
            return;
        }

        i0.e();
        if(!b.a.a.e.k.a(b.a.a.a_2.g)) {
            appKey = b.a.a.a_2.g;
        }

        String savedKey = b.a.a.e.h.c(this.getApplicationContext(), strings[30], "");
        // A saved key that differs from the current appKey invalidates the stored session, since
        // that session was issued for another key.
        if(!b.a.a.e.k.a(savedKey) && !savedKey.equals(appKey)) {
            this.clearSession();
        }

        b.a.a.e.h.j(this.getApplicationContext(), strings[30], appKey);
        b.a.a.e.h.e(this.getApplicationContext());
        this.started = false;
        this.initDone = false;
        Context context = b.a.a.a_2.e;
        i0.e();
        Cursor cursor = null;
        try {
            cursor = cn.jpush.android.a.q.e(context);
            if(cursor != null && cursor.getCount() > 0) {
                new StringBuilder(strings[27]).append(cursor.getCount()).toString();
                i0.h();
                cursor.moveToFirst();
                // Reloads each saved command into the queue and removes its row with q.f only
                // after the offer succeeds, so a failure partway leaves the remaining rows stored.
                while(!cursor.isAfterLast()) {
                    int rowId = cursor.getInt(cursor.getColumnIndex(strings[26]));
                    String command = cursor.getString(cursor.getColumnIndex(strings[29]));
                    if(this.pendingCommands.offer(command)) {
                        new StringBuilder(strings[28]).append(command).toString();
                        i0.h();
                        cn.jpush.android.a.q.f(this.getApplicationContext(), rowId);
                    }

                    cursor.moveToNext();
                }
            }
        }
        catch(Exception e) {
            i0.q();
        }
        finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        if(this.started || !this.initDone) {
            this.ready = true;
        }

        i0.e();
        this.ready = true;
        i0.e();
        // The connection starts only when d0.a does not return -1 and either reportEnabled is
        // false or c_2.v approves; the alarm is scheduled in either case.
        if(this.ready && d0.a(this.getApplicationContext()) != -1) {
            if(!reportEnabled || b.a.a.e.c_2.v(this.getApplicationContext())) {
                this.startConnectThread();
            }

            this.scheduleAlarm();
        }
    }

    @Override
    public void onDestroy() {
        new StringBuilder(strings[204]).append(android.os.Process.myPid()).toString();
        i0.e();
        // Pending commands are handed to q.c before teardown so onCreate can reload them. The
        // later removeCallbacksAndMessages stops any delayed reconnect, heartbeat or timeout from
        // running after destroy.
        this.savePendingCommands();
        super.onDestroy();
        this.closeConnection();
        this.handler.removeCallbacksAndMessages(null);
        b.a.a.e.c_2.g0(this.getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new StringBuilder(strings[81]).append(startId).append(strings[86]).append(intent).toString();
        i0.a();
        if(this.enabled) {
            if(!reportEnabled || b.a.a.e.c_2.v(this.getApplicationContext())) {
                String action = null;
                Bundle extras;
                if(intent != null) {
                    action = intent.getAction();
                    extras = intent.getExtras();
                }
                else {
                    extras = null;
                }

                if(action != null && extras != null) {
                    handled: {
                        if(strings[82].equals(action)) {
                            String key = extras.getString(strings[30]);
                            extras.getString(strings[94]);
                            if(key != null) {
                                appKey = key;
                            }

                            Thread thread;
                            // A connection is started only when there is no handle or no live
                            // connection thread, so repeated starts do not create threads.
                            if(this.connHandle != 0 && (thread = this.connectThread) != null && thread.isAlive()) {
                                i0.f(strings[3], strings[80]);
                            }
                            else {
                                new StringBuilder(strings[90]).append(this.connHandle).toString();
                                i0.e();
                                this.startConnectThread();
                            }
                        }
                        else if(strings[77].equals(action)) {
                            if(this.ready) {
                                this.handleUnicastAckOrRegister(extras.getString(strings[94]), appKey);
                            }
                            else if(a_2.v(this) != 2 || !a_2.u(this)) {
                                i0.e();
                            }
                            else {
                                i0.e();
                                this.handleUnicastAckOrRegister(extras.getString(strings[94]), appKey);
                            }
                        }
                        else if(strings[100].equals(action)) {
                            String payload = extras.getString(strings[93]);
                            if(payload != null) {
                                if(this.ready) {
                                    new StringBuilder(strings[84]).append(payload).toString();
                                    i0.h();
                                    int handle = this.connHandle;
                                    // Sends the payload as report type 3; with no handle, or a
                                    // negative result, it is queued for processQueue instead.
                                    if(handle == 0 || PushProtocol.RepPush(handle, sessionId, (byte) 3, payload) < 0) {
                                        this.queueCommand(Integer.toString(3), payload);
                                    }
                                    else {
                                        new StringBuilder(strings[92]).append(payload).toString();
                                        i0.a();
                                    }
                                }
                                else {
                                    i0.e();
                                }
                            }
                        }
                        else if(strings[87].equals(action)) {
                            if(extras.getInt(strings[85], -1) != -1) {
                                i0.e();
                            }
                        }
                        else if(strings[110].equals(action)) {
                            String aliasValue = extras.getString(strings[99]);
                            String tagsValue = extras.getString(strings[102]);
                            int sequence = extras.getInt(strings[109], 0);
                            // At least one of the two extras must be present; the resulting JSON
                            // goes out through sendMessage with the caller's sequence, where 0
                            // gets a new one.
                            if(aliasValue != null || tagsValue != null) {
                                JSONObject object = new JSONObject();
                                try {
                                    if(aliasValue != null) {
                                        object.put(strings[99], aliasValue);
                                    }

                                    if(tagsValue != null) {
                                        object.put(strings[102], tagsValue);
                                    }

                                    String payload = object.toString();
                                    if(object.length() > 0) {
                                        if(this.ready) {
                                            this.sendMessage(payload, sequence);
                                        }
                                        else {
                                            new StringBuilder(strings[105]).append(action).toString();
                                            i0.e();
                                        }
                                    }
                                }
                                catch(JSONException e) {
                                }
                            }
                        }
                        else if(strings[106].equals(action)) {
                            if(this.ready) {
                                this.registerAlias(extras.getString(strings[94]), appKey);
                                break handled;
                            }

                            new StringBuilder(strings[105]).append(action).toString();
                            i0.e();
                        }
                        else if(strings[88].equals(action)) {
                            if(this.ready) {
                                boolean enable = extras.getBoolean(strings[95], true);
                                String time = extras.getString(strings[83]);
                                String flag;
                                if(enable) {
                                    flag = "";
                                }
                                else {
                                    flag = "";
                                }

                                // Nothing is sent when both the flag and the time match the stored
                                // values.
                                if(b.a.a.e.h.c(this.getApplicationContext(), strings[95], "").equals(flag)
                                        && time.equals(b.a.a.e.h.c(this.getApplicationContext(), strings[83], ""))) {
                                    i0.f(strings[3], new StringBuilder(strings[104]).append(time).toString());
                                    break handled;
                                }

                                JSONObject object = new JSONObject();
                                try {
                                    object.put(strings[95], flag);
                                    if(!b.a.a.e.k.a(time)) {
                                        object.put(strings[83], time.replaceAll(strings[108], strings[103]));
                                    }
                                }
                                catch(JSONException e) {
                                    break handled;
                                }

                                String payload = object.toString();
                                try {
                                    b.a.a.e.h.j(this.getApplicationContext(), strings[95], object.getString(strings[95]));
                                    b.a.a.e.h.j(this.getApplicationContext(), strings[83], time);
                                }
                                catch(Exception e) {
                                    i0.q();
                                }

                                int handle = this.connHandle;
                                long session;
                                if(handle != 0 && (session = sessionId) != 0L) {
                                    if(PushProtocol.PushTime(handle, session, appKey, payload) >= 0) {
                                        i0.i(strings[3], new StringBuilder(strings[78]).append(payload).toString());
                                        break handled;
                                    }

                                    // A failed PushTime, or no connection, queues the command with
                                    // prefix strings[96] and starts the connection thread.
                                    this.pendingCommands.offer(new StringBuilder(strings[96]).append(appKey).append(strings[97]).append(payload).toString());
                                }
                                else {
                                    i0.e();
                                    this.pendingCommands.offer(new StringBuilder(strings[96]).append(appKey).append(strings[97]).append(payload).toString());
                                }

                                this.startConnectThread();
                                break handled;
                            }

                            new StringBuilder(strings[105]).append(action).toString();
                            i0.e();
                        }
                        else if(strings[101].equals(action)) {
                            this.closeConnection();
                        }
                        else {
                            boolean restart = strings[89].equals(action);
                            i0.a();
                            if(restart) {
                                // The restart runs on a new thread and only when reconnecting is
                                // false; the method returns at once without the common extras
                                // handling.
                                if(!this.reconnecting) {
                                    new Thread(new l(this)).start();
                                }

                                return 1;
                            }
                        }
                    }

                    i0.a();
                }

                if(extras != null) {
                    new StringBuilder(strings[79]).append(extras.toString()).toString();
                    i0.a();
                    // These extras are read for every intent that has extras, including those
                    // handled above. A strings[42] extra with delay 0 posts message 1005 unless a
                    // 1004 is pending; any other delay goes through scheduleReconnect.
                    String reconnect = extras.getString(strings[42]);
                    int delay = extras.getInt(strings[107], 0);
                    if(reconnect != null) {
                        if(delay == 0) {
                            this.handler.removeMessages(1005);
                            if(!this.handler.hasMessages(1004)) {
                                this.handler.sendEmptyMessage(1005);
                            }
                        }
                        else {
                            this.scheduleReconnect(delay);
                        }
                    }

                    String mode = extras.getString(strings[66]);
                    if(mode != null) {
                        new StringBuilder(strings[98]).append(mode).toString();
                        i0.a();
                        this.createTask(this, mode, extras.getBoolean(strings[70], false),
                                extras.getBoolean(strings[65], false)).l();
                    }
                }

                boolean stopped = b.a.a.e.h.c(this.getApplicationContext(), strings[32], strings[21]).equals(strings[40]);
                // Message 1001 is reposted when reportEnabled is set, when setup is not ready, or
                // when the stored flag from a stop value of 0 is set.
                if(reportEnabled || !this.ready || stopped) {
                    this.scheduleHeartbeat();
                }

                // An intent with action strings[91] and no extras reschedules the alarm and
                // replaces both reconnect messages with a 1004 due in 500 ms.
                if(action != null && extras == null && strings[91].equals(action)) {
                    this.scheduleAlarm();
                    this.handler.removeMessages(1005);
                    this.handler.removeMessages(1004);
                    this.handler.sendEmptyMessageDelayed(1004, 500L);
                }

                return 1;
            }

            i0.a();
        }

        this.handler.sendEmptyMessageDelayed(1003, 100L);
        return 1;
    }
}
