/*
 * Holds one tire sensor's settings, including fractional inflate and deflate constants, and
 * converts them into a React Native map tagged "Tire" for the app's JavaScript side.
 */
package is.pump.combus.messagebus.config.incoming;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import is.pump.combus.messagebus.ProtocolConstants;

/**
 * Contains the configuration for one tire sensor, including its inflate and deflate constants.
 */
public class TireSensorConfig implements SensorConfig {
    public final int index;
    public final int min, max;
    public final double inflateConstant, deflateConstant;
    public final int saturated;
    public final int zero;

    /**
     * Takes max before min even though the fields declare min first; the parser passes tokens 2 to
     * 7 of the line in this order.
     */
    public TireSensorConfig(int sensorIndex, int max, int min, double inflateConstant, double deflateConstant, int saturated, int zero) {
        this.index = sensorIndex;
        this.max = max;
        this.min = min;
        this.inflateConstant = inflateConstant;
        this.deflateConstant = deflateConstant;
        this.saturated = saturated;
        this.zero = zero;
    }

    @Override
    public WritableMap toWritableMap() {
        WritableMap configMap = Arguments.createMap();
        configMap.putInt("index", index);
        configMap.putString("type", "Tire");
        configMap.putInt(ProtocolConstants.ConfigConstant.MAX.name, max);
        configMap.putInt(ProtocolConstants.ConfigConstant.MIN.name, min);
        // Unlike the integer fields, the two constants are written with putDouble, so JavaScript
        // receives them with their fraction intact.
        configMap.putDouble(ProtocolConstants.ConfigConstant.INFLATE_CONSTANT.name, inflateConstant);
        configMap.putDouble(ProtocolConstants.ConfigConstant.DEFLATE_CONSTANT.name, deflateConstant);
        configMap.putInt(ProtocolConstants.ConfigConstant.SATURATED.name, saturated);
        configMap.putInt(ProtocolConstants.ConfigConstant.ZERO.name, zero);
        return configMap;
    }
}
