/*
 * Reassembles a byte stream that arrives in arbitrary chunks into whole messages, splitting on the
 * ProtocolConstants.EOM marker. Each put appends the chunk at endPosition, then scans the unread
 * region from startPosition and hands every terminated message, without its marker, to the
 * MessageReceiver. Bytes after the last marker stay in place until later chunks complete them.
 */
package is.pump.combus.transport;

import is.pump.combus.messagebus.ProtocolConstants;

import java.nio.BufferOverflowException;
import java.util.Arrays;

public class ReceiveBuffer {

    private final byte[] buffer;
    private final MessageReceiver messageReceiver;
    public static int BUFFER_SIZE = 1024; // @TODO: This is VERY small for now. Accommodate larger messages, eventually.

    public interface MessageReceiver {
        public void onMessageReceived(byte[] message);
    }

    public ReceiveBuffer(MessageReceiver messageReceiver) {

        buffer = new byte[BUFFER_SIZE];
        this.messageReceiver = messageReceiver;
    }

    /**
     * Bytes in [startPosition, endPosition) have been received but not yet dispatched.
     */
    private int startPosition, endPosition;

    public synchronized void put(byte[] message) {
        // Room must be made before the copy, because the chunk is written starting at endPosition.
        maybeRepackBuffer(message.length);
        System.arraycopy(
                message, 0,
                buffer, endPosition,
                message.length
        );
        endPosition += message.length;

        maybeDispatch();
    }

    /**
     * Dispatches complete messages till there are only incomplete messages left in the buffer.
     */
    private void maybeDispatch() {
        // The bound stops the scan where fewer than EOM.length bytes remain before endPosition, so
        // a partial marker is left for a later put.
        for (int i = startPosition; i <= endPosition - ProtocolConstants.EOM.length; i++) {
            boolean isEndOfMessage = buffer[i] == ProtocolConstants.EOM[0] && buffer[i + 1] == ProtocolConstants.EOM[1] && buffer[i + 2] == ProtocolConstants.EOM[2];
            if (isEndOfMessage) {
                byte[] message = new byte[i - startPosition];
                System.arraycopy(buffer, startPosition, message, 0, i - startPosition);
                // Skips both the message and its marker: start 0 with a marker found at 5 gives a
                // 5-byte message and a new start of 5 + EOM.length.
                startPosition += message.length + ProtocolConstants.EOM.length;
                dispatch(message);
            }
        }
    }

    private void dispatch(byte[] message) {
        this.messageReceiver.onMessageReceived(message);
    }

    private int size() {
        return (endPosition - startPosition);
    }

    private void maybeRepackBuffer(int newLength) {
        // Example with 1024 bytes: start 1000, end 1020 and 10 new bytes overflow the tail, but 20
        // unread plus 10 fits, so the 20 bytes move to index 0 and end becomes 20.
        if (endPosition + newLength <= buffer.length) {
            return;
        } else if (size() + newLength <= buffer.length) {
            System.arraycopy(buffer, startPosition, buffer, 0, this.size());
            int size = this.size();
            startPosition = 0;
            endPosition = size;
            Arrays.fill(buffer, endPosition, buffer.length, (byte) 0);
        } else {
            // @TODO: This is a fatal error. Log and notify somehow?
            throw new BufferOverflowException();
        }
    }
}
