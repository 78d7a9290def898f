/*
 * Holds one generic sensor's range, saturation and zero values and exposes them as a React Native
 * map tagged "Generic", the same shape as the other sensor kinds but without extra per-kind
 * fields.
 */
package is.pump.combus.messagebus.config.incoming;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import is.pump.combus.messagebus.ProtocolConstants;

/**
 * Contains the configuration for one generic sensor
 */
public class GenericSensorConfig implements SensorConfig {
    public final int index;
    public final int max, min;
    public final int saturated;
    public final int zero;

    /**
     * The parser fills these from line tokens 2, 3, 6 and 7, so tokens 4 and 5 of a generic line
     * never reach this object.
     */
    public GenericSensorConfig(int sensorIndex, int max, int min, int saturated, int zero) {
        this.index = sensorIndex;
        this.max = max;
        this.min = min;
        this.saturated = saturated;
        this.zero = zero;
    }

    @Override
    public WritableMap toWritableMap() {
        WritableMap configMap = Arguments.createMap();
        configMap.putInt("index", index);
        configMap.putString("type", "Generic");
        configMap.putInt(ProtocolConstants.ConfigConstant.MAX.name, max);
        configMap.putInt(ProtocolConstants.ConfigConstant.MIN.name, min);
        configMap.putInt(ProtocolConstants.ConfigConstant.SATURATED.name, saturated);
        configMap.putInt(ProtocolConstants.ConfigConstant.ZERO.name, zero);
        return configMap;
    }
}
