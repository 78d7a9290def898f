/*
 * Packs and unpacks values in one byte, with the integer part in the low seven bits and the top
 * bit marking a half.
 */
package is.pump.combus.messagebus;

public class SerializationHelpers {
    /**
     * For example, 32.8 floors to 32, and its fraction 0.8 exceeds 0.25, so the top bit is set,
     * giving 0xA0, which unpacks to 32.5.
     */
    public static byte packFloatTo7bitsAndPoint5(float original) {
        byte full = (byte) Math.floor(original);
        float decimal = original - full;
        if (Math.abs(decimal) > 0.25f) {
            full |= 0b10000000;
        }
        return full;
    }

    public static float byteToFloat(byte x) {
        return x & 0xff;
    }

    public static float unpackFloatFrom7bitsAndPoint5(byte d) {
        float full = d & 0b01111111;
        float decimal = (d & 0b10000000) != 0 ? 0.5f : 0f;
        return full + decimal;
    }
}
