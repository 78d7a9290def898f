/*
 * Decodes one station report, a station index plus a state byte and three data bytes, into one of
 * four message types chosen by the state. IDLE, RECOVER, INFLATE, DEFLATE and STOP give a
 * TireMeasurementMessage, the AIR_ states give an AirpadMeasurementMessage, DEGC gives a
 * TemperatureMeasurementMessage and SENSOR_SWITCH gives a GenericSensorMeasurementMessage. An
 * unknown state byte is logged and yields null. Callers then use toWritableMap on the result to
 * pass it to React Native.
 */
package is.pump.combus.messagebus.measurements;

import android.util.Log;

import com.facebook.react.bridge.WritableMap;

import is.pump.combus.messagebus.SerializationHelpers;

/** Interface for pump measurement update messages **/
public interface MeasurementMessage {
    public final static String TAG = "UpdateMessage";
    public final static int index = 0;
    public final static State state = null;

    /**
     * Returns null instead of throwing on an unknown state, so callers must null-check before
     * calling toWritableMap.
     */
    public static MeasurementMessage fromBytes(int index, byte stateId, byte data0, byte data1, byte data2) {
        State thisState;
        try {
            // fromByte throws for any byte outside 0 to 10, negative bytes included, and that
            // exception is turned into the null result here.
            thisState = State.fromByte(stateId);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Couldn't parse stateId", e);
            return null;
        }
        boolean switchA, switchB;
        float val0, val1;
        switch (thisState) {
            case RECOVER:
            case INFLATE:
            case DEFLATE:
            case STOP:
            case IDLE:
                // For tire states data0 becomes the current pressure and data1 the remaining time,
                // in the argument order TireMeasurementMessage expects.
                val0 = SerializationHelpers.unpackFloatFrom7bitsAndPoint5(data0);
                val1 = SerializationHelpers.byteToFloat(data1);
                // 0xff as target marks a disabled station
                float target;
                boolean disabled;
                // The cast is needed because data2 is a signed byte; comparing it with plain 0xff
                // (the int 255) would never match.
                if (data2 == (byte)0xff) {
                    target = -1f;
                    disabled = true;
                } else {
                    target = SerializationHelpers.unpackFloatFrom7bitsAndPoint5(data2);
                    disabled = false;
                }
                return new TireMeasurementMessage(thisState, index, target, val0, val1, disabled);
            case AIR_IDLE:
            case AIR_DEFLATE:
            case AIR_INFLATE:
            case AIR_STOP:
                // Only data0 reaches the returned message, as the airpad's current height.
                val0 = SerializationHelpers.unpackFloatFrom7bitsAndPoint5(data0);
                if (data1 != -1)
                    val1 = SerializationHelpers.unpackFloatFrom7bitsAndPoint5(data1);
                else
                    val1 = -1f;
                // target height will never be known
                return new AirpadMeasurementMessage(thisState, index, -1f, val0);
            // Masking data0 with 0xff stops sign extension from filling the high bits; for data0 =
            // 0x34 and data1 = 0x12 the result is 0x1234 = 4660, and for data1 = (byte)0x80 the
            // final mask cuts the sign-extended value down to 32768.
            case DEGC:
                // Little-endian unsigned 16-bit temperature
                return new TemperatureMeasurementMessage(thisState, index, (data0 & 0xff | data1 << 8) & 0xffff);
            case SENSOR_SWITCH:
                // For example data2 = 0x02 gives switchA false and switchB true; data1 is not read
                // in this state.
                switchA = (data2 & 0x01) != 0;
                switchB = (data2 & 0x02) != 0;
                val0 = SerializationHelpers.unpackFloatFrom7bitsAndPoint5(data0);
                return new GenericSensorMeasurementMessage(thisState, index, switchA, switchB, val0);
            default:
                return null;
        }
    }

    public WritableMap toWritableMap();

    /**
     * Each constant's stateId equals the byte that fromByte maps to it, so a new state needs both
     * a constructor value and a fromByte case.
     */
    public enum State {
        IDLE(0),
        RECOVER(1),
        INFLATE(2),
        DEFLATE(3),
        STOP(4),
        DEGC(5),
        AIR_IDLE(6),
        AIR_INFLATE(7),
        AIR_DEFLATE(8),
        AIR_STOP(9),
        SENSOR_SWITCH(10);

        public int stateId;

        State(int stateId) {
            this.stateId = stateId;
        }

        /**
         * Maps the wire byte by explicit cases rather than by searching stateId, so the two must
         * be kept in step by hand.
         */
        public static State fromByte(byte b) {
            switch (b) {
                case 0:
                    return IDLE;
                case 1:
                    return RECOVER;
                case 2:
                    return INFLATE;
                case 3:
                    return DEFLATE;
                case 4:
                    return STOP;
                case 5:
                    return DEGC;
                case 6:
                    return AIR_IDLE;
                case 7:
                    return AIR_INFLATE;
                case 8:
                    return AIR_DEFLATE;
                case 9:
                    return AIR_STOP;
                case 10:
                    return SENSOR_SWITCH;
                default:
                    throw new IllegalArgumentException("Unknown state id: " + b);
            }
        }
    }
}
