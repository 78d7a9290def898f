/*
 * Checks MeasurementMessage.fromBytes, which takes a sensor index, a state byte and three data
 * bytes. It returns the message class that the state selects, built from those bytes, or null for
 * a state it does not know.
 */
package is.pump.combus.messagebus.measurements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import is.pump.combus.messagebus.measurements.MeasurementMessage.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeasurementMessageTest {

  @Test
  public void theStateByteDecidesHowTheDataIsRead() {
    // State 4 gives a tire in STOP. 0x8c unpacks to 12.5, 200 is read unsigned, the tire's target
    // is -1, and the 0xff byte gives the final true.
    assertEquals(new TireMeasurementMessage(State.STOP, 3, -1f, 12.5f, 200f, true),
        MeasurementMessage.fromBytes(3, (byte) 4, (byte) (12 | 0x80), (byte) 200, (byte) 0xff));
    assertEquals(new AirpadMeasurementMessage(State.AIR_INFLATE, 1, -1f, 5.5f),
        MeasurementMessage.fromBytes(1, (byte) 7, (byte) (5 | 0x80), (byte) 9, (byte) 0));
    // State 5 reads the first two data bytes little-endian: 0x2c + 0x01 × 256 = 300.
    assertEquals(new TemperatureMeasurementMessage(State.DEGC, 2, 300),
        MeasurementMessage.fromBytes(2, (byte) 5, (byte) 0x2c, (byte) 0x01, (byte) 0));
    // State 10 unpacks the first data byte in half steps (0x83 to 3.5, 3 to 3). The last byte
    // decides the two switch flags, as these two cases show.
    assertEquals(new GenericSensorMeasurementMessage(State.SENSOR_SWITCH, 0, true, false, 3.5f),
        MeasurementMessage.fromBytes(0, (byte) 10, (byte) (3 | 0x80), (byte) 0, (byte) 0xfd));
    assertEquals(new GenericSensorMeasurementMessage(State.SENSOR_SWITCH, 0, false, true, 3f),
        MeasurementMessage.fromBytes(0, (byte) 10, (byte) 3, (byte) 0, (byte) 0x02));
  }

  @Test
  public void anUnknownStateGivesNothing() {
    // 11 and -1 (0xff) are both outside the known states, so both give null.
    assertNull(MeasurementMessage.fromBytes(0, (byte) 11, (byte) 0, (byte) 0, (byte) 0));
    assertNull(MeasurementMessage.fromBytes(0, (byte) -1, (byte) 0, (byte) 0, (byte) 0));
  }
}
