package is.pump.combus.messagebus.config.outgoing;

import is.pump.combus.messagebus.ProtocolConstants;
import is.pump.combus.messagebus.SerializationHelpers;

/**
 * These are sent from the app to the controller, they contain the sensors targets.
 */
public class SensorTargetConfigMessage implements OutgoingConfigMessage {
    private final float[] sensors;

    public SensorTargetConfigMessage(final float[] sensors) {
        this.sensors = sensors;
    }

    @Override
    public byte[] toBytes() {
        // Layout: 'A', a count byte, one byte per sensor target, then EOM.
        byte[] bytes = new byte[ProtocolConstants.EOM.length + 2 + sensors.length];

        int dst_p = 0;

        bytes[dst_p++] = 'A'; // indicate that we're sending targets
        // The count includes the two header bytes, so 9 targets give 11. Above 125 targets the
        // cast wraps it negative.
        bytes[dst_p++] = (byte) (2 + sensors.length);

        for (float sensor : sensors) {
            // Each target takes exactly one byte.
            bytes[dst_p++] = SerializationHelpers.packFloatTo7bitsAndPoint5(sensor);
        }

        // Append end-of-message
        for (byte b : ProtocolConstants.EOM) {
            bytes[dst_p++] = b;
        }

        return bytes;
    }
}
