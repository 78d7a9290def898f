/*
 * Queues outgoing config messages and writes them to the device one at a time from a single
 * background thread. The constructor schedules maybeWriteMessage to run immediately and then 300
 * ms after each run finishes. Each run peeks at the head and removes it only when writeValue
 * reports success. A failed write is therefore retried on the next run and holds back everything
 * queued behind it.
 */
package is.pump.combus.transport;

import android.util.Log;

import is.pump.combus.messagebus.config.outgoing.ConfigReadRequestMessage;
import is.pump.combus.messagebus.config.outgoing.OutgoingConfigMessage;

import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SendBuffer {

    private final LinkedList<OutgoingConfigMessage> queue = new LinkedList<>();
    private final DeviceConnection connection;
    private final String TAG = "SendBuffer";
    ScheduledExecutorService es;

    public SendBuffer(DeviceConnection connection) {
        this.es = Executors.newSingleThreadScheduledExecutor();
        this.connection = connection;

        es.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                SendBuffer.this.maybeWriteMessage();
            }
        }, 0, 300, TimeUnit.MILLISECONDS);
    }

    /**
     * Synchronized together with maybeWriteMessage because LinkedList is not thread-safe, and
     * callers enqueue from threads other than the writer thread.
     */
    public synchronized void enqueueMessage(OutgoingConfigMessage message) {
        Log.d(TAG, "Received outgoing message, enqueing");
        this.queue.offer(message);
    }

    public synchronized void sendConfigReadRequest() {
        this.enqueueMessage(new ConfigReadRequestMessage());
    }

    public synchronized void maybeWriteMessage() {
        // @TODO: Implement a failure threshold/counter, and remove items from queue after a while if they are failing?
        OutgoingConfigMessage message = this.queue.peek();

        if (message != null) {
            Log.d(TAG, "Dispatching message: " + message);
            boolean success = this.connection.writeValue(message.toBytes());
            if (success) {
                this.queue.remove();
            }
        }
    }
}
