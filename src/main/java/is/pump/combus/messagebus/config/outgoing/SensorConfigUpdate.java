/*
 * Holds one change of one sensor parameter; SensorConfigUpdateMessage writes it as
 * sensor:config:value, so (2, 5, 300) becomes "2:5:300".
 */
package is.pump.combus.messagebus.config.outgoing;

import is.pump.combus.messagebus.ProtocolConstants;

/**
 * Describes one sensor param update
 */
public class SensorConfigUpdate {
    public final int sensorNumber;
    public final int configNumber;
    public final int configValue;

    public SensorConfigUpdate(int sensorNumber, String configType, int configValue) {
        // Resolves a config name to its numeric identifier through ProtocolConstants before
        // delegating.
        this(sensorNumber, ProtocolConstants.ConfigConstant.fromName(configType).identifier, configValue);
    }

    public SensorConfigUpdate(int sensorNumber, int configNumber, int configValue) {
        this.sensorNumber = sensorNumber;
        this.configNumber = configNumber;
        this.configValue = configValue;
    }
}
