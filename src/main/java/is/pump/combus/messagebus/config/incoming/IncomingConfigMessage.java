package is.pump.combus.messagebus.config.incoming;

/**
 * Describes message coming in from the controller on startup
 */
public interface IncomingConfigMessage {
}
