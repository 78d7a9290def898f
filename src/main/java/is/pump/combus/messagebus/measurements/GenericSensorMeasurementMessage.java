/*
 * Carries a reading from a station in SENSOR_SWITCH state: two switch flags and one sensor value,
 * which MeasurementMessage.fromBytes builds from bits 0 and 1 of the third data byte and from the
 * first data byte. It compares, hashes and prints all five fields and exports them to React
 * Native.
 */
package is.pump.combus.messagebus.measurements;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.Objects;

public class GenericSensorMeasurementMessage implements MeasurementMessage {
    public final State state;
    public final int index;
    public final boolean switchA, switchB;
    public final float sensorValue;

    public GenericSensorMeasurementMessage(State state, int index, boolean switchA, boolean switchB, float sensorValue) {
        this.state = state;
        this.index = index;
        this.switchA = switchA;
        this.switchB = switchB;
        this.sensorValue = sensorValue;
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GenericSensorMeasurementMessage message = (GenericSensorMeasurementMessage) o;
        // Float.compare makes two NaN sensor values equal, consistent with the hash of the boxed
        // float in hashCode.
        return index == message.index
                && switchA == message.switchA
                && switchB == message.switchB
                && Float.compare(message.sensorValue, sensorValue) == 0
                && state == message.state;
    }

    @Override
    public int hashCode() {
        return Objects.hash(state, index, switchA, switchB, sensorValue);
    }

    @Override
    public String toString() {
        return "GenericSensorUpdateMessage{"
                + "state=" + state
                + ", index=" + index
                + ", switchA=" + switchA
                + ", switchB=" + switchB
                + ", sensorValue=" + sensorValue
                + '}';
    }

    @Override
    public WritableMap toWritableMap() {
        WritableMap map = Arguments.createMap();
        map.putInt("index", index);
        map.putBoolean("switchA", switchA);
        map.putBoolean("switchB", switchB);
        // The sensor value is exported under the key value rather than the field name, so
        // JavaScript readers must use that key.
        map.putDouble("value", sensorValue);
        map.putString("state", state.toString());
        return map;
    }
}
