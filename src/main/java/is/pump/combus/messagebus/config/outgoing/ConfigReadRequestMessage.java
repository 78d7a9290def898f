package is.pump.combus.messagebus.config.outgoing;

/**
 * The app sends this to the controller when it needs the current configuration
 */
public class ConfigReadRequestMessage implements OutgoingConfigMessage {
    @Override
    public byte[] toBytes() {
        // Fixed five-byte request: "C?", CR LF, then the byte -3.
        return new byte[]{'C', '?', '\r', '\n', -3};
    }
}
