package is.pump.combus.messagebus.config.outgoing;

/**
 * These are sent from the app to the controller
 */
public interface OutgoingConfigMessage {
    /**
     * Returns the complete frame to write. It may be empty when there is nothing to send.
     */
    byte[] toBytes();
}
