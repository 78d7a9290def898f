/*
 * Feeds IncomingBoardConfig one config line at a time, without the end-of-message bytes, then
 * reads its sensors through toWritableArray. In the first test every index from 0 to 8 has a line
 * and nine maps come out, each holding only its own type's fields. In the second test the line for
 * sensor 8 is missing and the array is empty.
 */
package is.pump.combus.messagebus.config.incoming;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IncomingBoardConfigTest {
  private final IncomingBoardConfig config = new IncomingBoardConfig();

  private int parse(String line) {
    return config.parseConfigLine(line.getBytes());
  }

  @Test
  public void eachSensorTypeKeepsItsOwnFields() {
    // In both cases checked, the return value equals the digit after 'C': 1 here and 0 for the C0
    // line.
    assertEquals(1, parse("C1:1:30:10:1.5:0.25:40:2"));
    parse("C2:2:9:1:4:2:12:7");
    parse("C3:3:100:50:8:9:90:5");
    // Type 9 is none of 1 to 3, so sensor 4 comes out Disabled with only its index.
    parse("C4:9:1:2:3:4:5:6");
    for (int i = 5; i < 9; i++) {
      parse("C" + i + ":0");
    }
    // The C0 line carries tire values, yet sensor 0 still comes out Disabled.
    assertEquals(0, parse("C0:1:30:10:1.5:0.25:40:2"));

    ReadableArray sensors = config.toWritableArray();
    assertEquals(9, sensors.size());
    assertEquals(JavaOnlyMap.of("index", 0.0, "type", "Disabled"), sensors.getMap(0));
    assertEquals(JavaOnlyMap.of("index", 1.0, "type", "Tire", "max", 30.0, "min", 10.0,
        "inflateConstant", 1.5, "deflateConstant", 0.25, "saturated", 40.0, "zero", 2.0),
        sensors.getMap(1));
    assertEquals(JavaOnlyMap.of("index", 2.0, "type", "Airpad", "max", 9.0, "min", 1.0,
        "sensorNumber", 4.0, "margin", 2.0, "saturated", 12.0, "zero", 7.0), sensors.getMap(2));
    // For a generic sensor the two fields after min (8 and 9) are not kept, only saturated and
    // zero.
    assertEquals(JavaOnlyMap.of("index", 3.0, "type", "Generic", "max", 100.0, "min", 50.0,
        "saturated", 90.0, "zero", 5.0), sensors.getMap(3));
    assertEquals(JavaOnlyMap.of("index", 4.0, "type", "Disabled"), sensors.getMap(4));
  }

  @Test
  public void anIncompleteConfigGivesAnEmptyList() {
    for (int i = 0; i < 8; i++) {
      parse("C" + i + ":0");
    }
    assertEquals(new JavaOnlyArray(), config.toWritableArray());
  }
}
