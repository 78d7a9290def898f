/*
 * Holds a DEGC reading, a station index plus an unsigned 16-bit temperature that fromBytes
 * assembles from two data bytes. Equality, hashing and toString use all three fields and compare
 * plain ints, so no float comparison rules apply.
 */
package is.pump.combus.messagebus.measurements;

import com.facebook.react.bridge.WritableMap;

import java.util.Objects;

public class TemperatureMeasurementMessage implements MeasurementMessage {
    public final State state;
    public final int index;
    /**
     * Always between 0 and 65535 when built by fromBytes, because the decoder masks the combined
     * bytes with 0xffff.
     */
    public final int temperature;

    public TemperatureMeasurementMessage(State state, int index, int temperature) {
        this.state = state;
        this.index = index;
        this.temperature = temperature;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TemperatureMeasurementMessage message = (TemperatureMeasurementMessage) o;
        return index == message.index
                && temperature == message.temperature
                && state == message.state;
    }

    @Override
    public int hashCode() {
        return Objects.hash(state, index, temperature);
    }

    @Override
    public String toString() {
        return "TemperatureUpdateMessage{"
                + "state=" + state
                + ", index=" + index
                + ", temperature=" + temperature
                + '}';
    }

    @Override
    public WritableMap toWritableMap() {
        return null;
    }
}
