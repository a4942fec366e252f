/*
 * Wraps one WebSocket for the push channel. Outgoing PushMessages go into sendQueue and are
 * written by a SendThread, which holds each written message in pendingMessages until a reply with
 * the same message id arrives. Incoming text is parsed, checked against a bounded queue of recent
 * task_ids, forwarded to PushService.sendToCommonReceiver when new, and always handed to the
 * listener. Attaching a new socket re-queues every still-pending message. state becomes 1 when a
 * type 10004 message is sent and 2 when one is received, which is what isLoggedIn checks.
 */
package com.ixrodex.sdk.push;

import com.bralaro.request.PasswordEncoder;
import com.bralaro.util.LogUtil;
import com.koushikdutta.async.http.WebSocket;

import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public class PushConnection
        implements WebSocket.StringCallback
{
    WebSocket socket;
    LinkedBlockingQueue sendQueue = new LinkedBlockingQueue();
    // Sent messages awaiting a reply, keyed by message id.
    Hashtable  pendingMessages = new Hashtable();
    private SendThread sendThread;
    private PushMessageListener listener;
    private LinkedBlockingQueue recentTaskIds = new LinkedBlockingQueue();
    private int state = 0;

    public PushConnection(WebSocket socket)
    {
        setSocket(socket);
    }

    public boolean isLoggedIn()
    {
        return state == 2;
    }

    /**
     * When the queue already holds 31 ids, the oldest is dropped before the new one is added, so
     * it never grows past 31. A task id that comes back after 31 newer ones counts as new again.
     */
    private void recordTaskId(String taskId) {
        if (taskId != null)
            synchronized (this) {
                if (this.recentTaskIds.size() > 30)
                    this.recentTaskIds.poll();
                try {
                    this.recentTaskIds.put(taskId);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
    }

    /**
     * A null task id is never reported as seen, so messages without task_id are always forwarded.
     */
    private boolean hasTaskId(String taskId)
    {
        boolean res = false;
        if (taskId == null) {
            res = false;
        } else {
            synchronized (this) {
                res = this.recentTaskIds.contains(taskId);
            }
        }
        return res;
    }

    /**
     * A different non-null socket gets this object as its text callback, and pending messages are
     * re-sent on it. Passing the same socket or null only clears sendThread. The field is assigned
     * in every case.
     */
    public void setSocket(WebSocket socket) {
        if ((socket != null) && (this.socket != socket)) {
            this.socket = socket;
            socket.setStringCallback(this);
            flushPending();
        } else {
            this.sendThread = null;
        }
        this.socket = socket;
    }

    public boolean isSocketOpen() {
        return (this.socket != null) && (this.socket.isOpen());
    }

    /**
     * The message is queued under this object's lock, and then the send thread is started. With no
     * socket the message waits in the queue until setSocket attaches one.
     */
    public void send(int type, JSONObject data) {
        synchronized (this) {
            try {
                this.sendQueue.put(new PushMessage(this, type, data));
                if (type == 10004)
                    this.state = 1;
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            ensureSendThread();
            return;
        }
    }

    public void setListener(PushMessageListener listener) {
        if (listener != null)
            this.listener = listener;
    }

    /**
     * Pending messages go back to the send queue, and SendThread puts them into pendingMessages
     * again as it writes them.
     */
    private void flushPending() {
        if (this.pendingMessages.size() > 0) {
            this.sendQueue.addAll(this.pendingMessages.values());
            this.pendingMessages.clear();
        }
        ensureSendThread();
    }

    /**
     * A new SendThread is made when there is none or the last one has finished, because a Thread
     * can be started only once. If the current thread is still alive, start throws; the exception
     * is swallowed and that thread keeps draining the queue.
     */
    private void ensureSendThread() {
        if (this.socket != null) {
            if ((this.sendThread == null) || (!this.sendThread.isAlive())) {
                this.sendThread = new SendThread(this);
            }
            try {
                this.sendThread.start();
            }
            catch (Exception e) {
            }
        }
    }

    final String newMessageId() {
        return PasswordEncoder.encode(System.currentTimeMillis() + "");
    }

    @Override
    public void onStringAvailable(String message) {
        // fromJson returns null for malformed text, and such a frame is only logged.
        PushMessage m = new PushMessage(this).fromJson(message);
        String taskId = m != null ? m.data.optString("task_id", null) : null;
        boolean exist = false;
        if (m != null) {
            try {
                // The check runs before the id is recorded, so the first copy of a task id reports
                // exist false and later copies in the window report true.
                exist = hasTaskId(taskId);
                recordTaskId(taskId);
            }
            catch (Exception exp) {
                exp.printStackTrace();
            }
            if (!exist) {
                PushService.sendToCommonReceiver(m.type, m.data);
            }
            // Any incoming frame whose id matches a pending message counts as its reply, so that
            // message is not re-sent on reconnect.
            this.pendingMessages.remove(m.messageId);
            if (m.type == 10004)
                this.state = 2;
            if (this.listener != null)
                try {
                    // The listener is called for duplicates too, with the flag set, although the
                    // common receiver was skipped for them.
                    this.listener.onMessage(m.type, taskId, exist, m.data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        LogUtil.info(message);
    }
}
