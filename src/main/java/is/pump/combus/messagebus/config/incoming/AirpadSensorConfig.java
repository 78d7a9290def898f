/*
 * Holds one airpad sensor's settings as parsed from a controller config line and turns them into a
 * React Native map for the app's JavaScript side, tagged with type "Airpad" and keyed by the
 * protocol's config constant names.
 */
package is.pump.combus.messagebus.config.incoming;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import is.pump.combus.messagebus.ProtocolConstants;

/**
 * Contains the configuration for one airpad sensor
 */
public class AirpadSensorConfig implements SensorConfig {
    public final int index;
    public final int max, min;
    public final int margin;
    public final int sensorNumber;
    public final int saturated;
    public final int zero;

    /**
     * Argument order differs from field order: max comes before min and sensorNumber before
     * margin, matching tokens 2 to 5 of the config line.
     */
    public AirpadSensorConfig(int sensorIndex, int max, int min, int sensorNumber, int margin, int saturated, int zero) {
        this.index = sensorIndex;
        this.max = max;
        this.min = min;
        this.margin = margin;
        this.sensorNumber = sensorNumber;
        this.saturated = saturated;
        this.zero = zero;
    }

    @Override
    public WritableMap toWritableMap() {
        WritableMap configMap = Arguments.createMap();
        configMap.putInt("index", index);
        // The fixed type tag lets the receiver tell sensor kinds apart within one array.
        configMap.putString("type", "Airpad");
        configMap.putInt(ProtocolConstants.ConfigConstant.MAX.name, max);
        configMap.putInt(ProtocolConstants.ConfigConstant.MIN.name, min);
        configMap.putInt(ProtocolConstants.ConfigConstant.SENSOR_NR.name, sensorNumber);
        configMap.putInt(ProtocolConstants.ConfigConstant.MARGIN.name, margin);
        configMap.putInt(ProtocolConstants.ConfigConstant.SATURATED.name, saturated);
        configMap.putInt(ProtocolConstants.ConfigConstant.ZERO.name, zero);
        return configMap;
    }
}
