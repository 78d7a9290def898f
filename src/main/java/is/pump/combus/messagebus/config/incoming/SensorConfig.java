/*
 * Defines the single contract every sensor config kind meets, conversion to a React Native map,
 * plus the numeric type codes read from the second token of a config line.
 */
package is.pump.combus.messagebus.config.incoming;

import com.facebook.react.bridge.WritableMap;

/**
 * Contains configuration for one sensor, depending on type implementation varies
 */
public interface SensorConfig {
    WritableMap toWritableMap();

    enum SensorType{
        DISABLED(0),
        TIRES(1),
        AIRPAD(2),
        GENERIC(3);

        public final int value;

        SensorType(int value) {
            this.value = value;
        }

        /**
         * Any code other than 1 to 3, including 0, yields DISABLED.
         */
        public static SensorType fromInt(final int value) {
            switch (value) {
                case 1:
                    return TIRES;
                case 2:
                    return AIRPAD;
                case 3:
                    return GENERIC;
                default:
                    return DISABLED;
            }
        }
    }
}
