package is.pump.combus.messagebus.config.outgoing;

import is.pump.combus.messagebus.ProtocolConstants;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * These are sent from the app to the controller, to change sensor parameters
 * The message is an array of sensor updates
 */
public class SensorConfigUpdateMessage implements OutgoingConfigMessage {
    public final SensorConfigUpdate[] updates;

    public SensorConfigUpdateMessage(final SensorConfigUpdate[] updates) {
        // The array is kept as given, so later changes to it show up in toBytes.
        this.updates = updates;
    }

    /**
     * Returns the update encoded to send over the wire to the Controller
     * @return Bytes representing the update
     */
    @Override
    public byte[] toBytes() {
        // No updates gives zero bytes, not a bare "C" with EOM.
        if (updates.length == 0) {
            return new byte[0];
        }
        // Format: "C" then comma-separated sensor:config:value triples. Example: sensor 2, config
        // 5, value 40 and sensor 3, config 5, value 10 give "C2:5:40,3:5:10" plus EOM.
        StringBuilder messageString = new StringBuilder("C");
        for (int i = 0; i < updates.length; i++) {
            if (i > 0) {
                messageString.append(",");
            }
            messageString
                .append(updates[i].sensorNumber)
                .append(":")
                .append(updates[i].configNumber)
                .append(":")
                .append(updates[i].configValue);
        }
        // Only digits, minus signs and separators occur, so US-ASCII encodes every character.
        byte[] messageBytes = messageString.toString().getBytes(StandardCharsets.US_ASCII);
        byte[] result = new byte[messageBytes.length + ProtocolConstants.EOM.length];
        System.arraycopy(messageBytes, 0, result, 0, messageBytes.length);
        System.arraycopy(ProtocolConstants.EOM, 0, result, messageBytes.length, ProtocolConstants.EOM.length);
        return result;
    }

    @Override
    public String toString() {
        // Encodes again on each call and prints byte values, not text.
        return "SensorConfigUpdateMessage(" + Arrays.toString(toBytes()) + ")";
    }
}
