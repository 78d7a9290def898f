/*
 * Collects the per-sensor configuration lines the controller sends and, once all are in, hands
 * them to React Native as one array. parseConfigLine picks a sensor kind from each line's type
 * token and stores the matching config object in a nine-slot table by sensor index.
 * toWritableArray emits nothing until every slot is filled, so lines for indexes 0 through 8 must
 * all be parsed first.
 */
package is.pump.combus.messagebus.config.incoming;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;

import java.util.Arrays;

/**
 * Contains the configuration sent from the controller to the app.
 * This is the configuration of the sensors themselves.
 */
public class IncomingBoardConfig implements IncomingConfigMessage {
    private static final String TAG = "IncomingBoardConfig";
    /**
     * Slot position equals sensor index, so valid indexes run from 0 to 8; any other index throws
     * ArrayIndexOutOfBoundsException when stored.
     */
    private final SensorConfig[] sensorConfig = new SensorConfig[9];

    public IncomingBoardConfig() {
        Arrays.fill(sensorConfig, null);
    }

    /**
     * Parses a line from the controller
     *
     * @param configLine String bytes for line for a single sensor
     * @return the index of the sensor which has this config
     */
    public int parseConfigLine(byte[] configLine) {
        // Decodes with the platform default charset and splits on colons; token 0 is one leading
        // character followed by the index, token 1 is the type code, later tokens carry values.
        String[] split = new String(configLine).split(":");
        // A first token such as "X4" gives index 4; a non-numeric remainder throws
        // NumberFormatException.
        int sensorIndex = Integer.parseInt(split[0].substring(1));

        // Index 0 is always stored as disabled without reading the type token, so a line for slot
        // 0 needs nothing after its index.
        if(sensorIndex == 0) {
            parseConfigLineForDisabledSensor(sensorIndex);
        } else {
            int typeInt = Integer.parseInt(split[1]);
            SensorConfig.SensorType type = SensorConfig.SensorType.fromInt(typeInt);

            Log.i(TAG, "Parsing config line. idx=" + sensorIndex + ", type=" + typeInt + ". tokenized: " + Arrays.toString(split));

            // Unknown type codes arrive here as DISABLED through fromInt, so the switch covers
            // every value.
            switch (type) {
                case TIRES:
                    parseConfigLineForTire(sensorIndex, split);
                    break;
                case AIRPAD:
                    parseConfigLineForAirpad(sensorIndex, split);
                    break;
                case GENERIC:
                    parseConfigLineForGeneric(sensorIndex, split);
                    break;
                case DISABLED:
                    parseConfigLineForDisabledSensor(sensorIndex);
                    break;
            }
        }
        return sensorIndex;
    }

    /**
     * Tire, airpad and generic lines each read tokens up to index 7, so a shorter line throws
     * ArrayIndexOutOfBoundsException and leaves the slot unchanged.
     */
    private void parseConfigLineForTire(int sensorIndex, String[] split) {
        int max = Integer.parseInt(split[2]);
        int min = Integer.parseInt(split[3]);
        double inflateConstant = Double.parseDouble(split[4]);
        double deflateConstant = Double.parseDouble(split[5]);
        int saturated = Integer.parseInt(split[6]);
        int zero = Integer.parseInt(split[7]);
        sensorConfig[sensorIndex] = new TireSensorConfig(sensorIndex, max, min, inflateConstant, deflateConstant, saturated, zero);
    }

    private void parseConfigLineForAirpad(int sensorIndex, String[] split) {
        int max = Integer.parseInt(split[2]);
        int min = Integer.parseInt(split[3]);

        int sensorNumber = Integer.parseInt(split[4]);
        int margin = Integer.parseInt(split[5]);

        int saturated = Integer.parseInt(split[6]);
        int zero = Integer.parseInt(split[7]);
        sensorConfig[sensorIndex] = new AirpadSensorConfig(sensorIndex, max, min, sensorNumber, margin, saturated, zero);
    }

    private void parseConfigLineForGeneric(int sensorIndex, String[] split) {
        int max = Integer.parseInt(split[2]);
        int min = Integer.parseInt(split[3]);
        int saturated = Integer.parseInt(split[6]);
        int zero = Integer.parseInt(split[7]);
        sensorConfig[sensorIndex] = new GenericSensorConfig(sensorIndex, max, min, saturated, zero);
    }

    private void parseConfigLineForDisabledSensor(int sensorIndex) {
        sensorConfig[sensorIndex] = new DisabledSensorConfig(sensorIndex);
    }

    /**
     * Returns config as a writable to be emitted over React Native
     * @return Writable object
     */
    public WritableArray toWritableArray() {
        WritableArray eventArray = Arguments.createArray();
        // Checked before pushing anything, so a partly filled table yields an empty array rather
        // than a partial one.
        for (SensorConfig fieldConfig : sensorConfig) {
            if (fieldConfig == null) {
                Log.d(TAG, "Asked to write out incomplete config, returning empty config");
                return eventArray;
            }
        }

        for (SensorConfig fieldConfig : sensorConfig) {
            eventArray.pushMap(fieldConfig.toWritableMap());
        }
        return eventArray;
    }
}
