/*
 * Holds one airpad station reading decoded by MeasurementMessage.fromBytes and converts it to a
 * React Native map for the JavaScript side. Equality and hashing cover all four fields, so two
 * readings are equal only when state, index and both heights match.
 */
package is.pump.combus.messagebus.measurements;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.Objects;

public class AirpadMeasurementMessage implements MeasurementMessage {
    public final State state;
    public final int index;
    public final float currentHeight, targetHeight; // Target height will never be relevant

    /**
     * Argument order is target before current, unlike the field declaration; fromBytes passes -1f
     * as the target and the unpacked data0 value as the current height.
     */
    public AirpadMeasurementMessage(State state, int index, float targetHeight, float currentHeight) {
        this.state = state;
        this.index = index;
        this.currentHeight = currentHeight;
        this.targetHeight = targetHeight;
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AirpadMeasurementMessage message = (AirpadMeasurementMessage) o;
        // Float.compare treats two NaN values as equal and 0.0f and -0.0f as different, which
        // matches how the boxed floats hash in hashCode.
        return index == message.index
                && Float.compare(message.currentHeight, currentHeight) == 0
                && Float.compare(message.targetHeight, targetHeight) == 0
                && state == message.state;
    }

    @Override
    public int hashCode() {
        return Objects.hash(state, index, currentHeight, targetHeight);
    }

    @Override
    public String toString() {
        return "AirpadUpdateMessage{"
                + "state=" + state
                + ", index=" + index
                + ", currentHeight=" + currentHeight
                + ", targetHeight=" + targetHeight
                + '}';
    }

    @Override
    public WritableMap toWritableMap() {
        WritableMap map = Arguments.createMap();
        map.putInt("index", index);
        // The float heights widen to double because WritableMap has no float setter, so a target
        // of -1 reaches JavaScript as -1.0.
        map.putDouble("targetHeight", targetHeight);
        map.putDouble("currentHeight", currentHeight);
        map.putString("state", state.toString());
        return map;
    }
}
