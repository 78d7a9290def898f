/*
 * Holds the wire constants shared by the message bus: the byte sequence CR, LF, 0xfd held in EOM,
 * and the config keys that map between numeric identifiers and string names.
 */
package is.pump.combus.messagebus;

import java.util.HashMap;
import java.util.Map;

public class ProtocolConstants {
    public static final byte EOM[] = { '\r', '\n', (byte)0xfd };

    public enum ConfigConstant {
        TYPE("type",0),
        MAX("max",1),
        MIN("min",2),
        SATURATED("saturated",5),
        ZERO("zero",6),
        MEASURE_TIME("measureTime", 7),
        RECOVER_TIME("recoverTime", 8),
        SEND_TEMPERATURE("sendTemperature", 9),
        AIRPAD_AVG_DURATION("airpadAverageDuration", 10),

        /**
         * Identifiers 3 and 4 are each shared by two constants (with SENSOR_NR and MARGIN), so a
         * lookup by identifier cannot tell the two members of each pair apart.
         */
        INFLATE_CONSTANT("inflateConstant", 3),
        DEFLATE_CONSTANT("deflateConstant", 4),

        SENSOR_NR("sensorNumber",3),
        MARGIN("margin",4);

        private static final Map<Integer, ConfigConstant> BY_IDENTIFIER = new HashMap<>();
        private static final Map<String, ConfigConstant> BY_NAME = new HashMap<>();
        static {
            // Constants are visited in declaration order and later puts overwrite earlier ones, so
            // fromIdentifier(3) returns SENSOR_NR and fromIdentifier(4) returns MARGIN. All names
            // are distinct, so lookup by name is one to one.
            for (ConfigConstant constant : values()) {
                BY_IDENTIFIER.put(constant.identifier, constant);
                BY_NAME.put(constant.name, constant);
            }
        }

        public static ConfigConstant fromName(String name) {
            ConfigConstant constant = BY_NAME.get(name);
            if (constant == null) {
                throw new IllegalArgumentException("Unknown constant name: " + name);
            }
            return constant;
        }

        public static ConfigConstant fromIdentifier(int identifier) {
            ConfigConstant constant = BY_IDENTIFIER.get(identifier);
            if (constant == null) {
                throw new IllegalArgumentException("Unknown constant identifier: " + identifier);
            }
            return constant;
        }


        public final String name;
        public final int identifier;

        private ConfigConstant(String s, int i) { name = s; identifier = i; }
    }


}
