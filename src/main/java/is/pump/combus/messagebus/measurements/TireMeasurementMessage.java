/*
 * Holds one tire station reading: target and current pressure, remaining time and a disabled flag,
 * decoded by MeasurementMessage.fromBytes for the IDLE, RECOVER, INFLATE, DEFLATE and STOP states.
 * toWritableMap exports every field to React Native with the state as its enum name, and equals,
 * hashCode and toString cover all six fields.
 */
package is.pump.combus.messagebus.measurements;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.Objects;

/** Class for tire pressure state update messages **/
public class TireMeasurementMessage implements MeasurementMessage {
    public final State state;
    public final int index;
    /**
     * Set to -1 with isDisabled true when the report's target byte was 0xff; otherwise unpacked
     * from that byte.
     */
    public final float targetPressure;
    public final float currentPressure;
    /**
     * Taken from the second data byte through SerializationHelpers.byteToFloat, unlike the
     * pressures, which use the 7-bit-and-half unpacking.
     */
    public final float timeRemaining;
    public final boolean isDisabled;

    public TireMeasurementMessage(State state, int index, float targetPressure, float currentPressure, float timeRemaining, boolean isDisabled) {
        this.state = state;
        this.index = index;
        this.targetPressure = targetPressure;
        this.currentPressure = currentPressure;
        this.timeRemaining = timeRemaining;
        this.isDisabled = isDisabled;
    }

    @Override
    public WritableMap toWritableMap() {
        WritableMap map = Arguments.createMap();
        map.putInt("index", index);
        map.putDouble("targetPressure", targetPressure);
        map.putDouble("currentPressure", currentPressure);
        map.putDouble("timeRemaining", timeRemaining);
        map.putBoolean("isDisabled", isDisabled);
        // state.toString gives the constant name, such as INFLATE, because State does not override
        // toString.
        map.putString("state", state.toString());
        return map;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TireMeasurementMessage message = (TireMeasurementMessage) o;
        // A disabled reading with target -1 never equals an enabled one at the same pressure,
        // because both targetPressure and isDisabled are compared.
        return index == message.index
                && Float.compare(message.currentPressure, currentPressure) == 0
                && Float.compare(message.targetPressure, targetPressure) == 0
                && Float.compare(message.timeRemaining, timeRemaining) == 0
                && isDisabled == message.isDisabled
                && state == message.state;
    }

    @Override
    public int hashCode() {
        return Objects.hash(state, index, currentPressure, targetPressure, timeRemaining, isDisabled);
    }

    @Override
    public String toString() {
        return "TireUpdateMessage{"
                + "state=" + state
                + ", index=" + index
                + ", currentPressure=" + currentPressure
                + ", targetPressure=" + targetPressure
                + ", timeRemaining=" + timeRemaining
                + ", isDisabled=" + isDisabled
                + '}';
    }
}
