package is.pump.combus.messagebus.config.incoming;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/**
 * Contains the configuration for one disabled sensor, which has nothing but its index
 */
public class DisabledSensorConfig implements SensorConfig {
    public final int index;

    public DisabledSensorConfig(int sensorIndex) {
        this.index = sensorIndex;
    }

    @Override
    public WritableMap toWritableMap() {
        WritableMap configMap = Arguments.createMap();
        configMap.putInt("index", index);
        configMap.putString("type", "Disabled");
        return configMap;
    }
}
