/*
 * Plain JUnit checks of the value encodings: floats packed into one byte in half steps, and
 * ConfigConstant looked up by name and by identifier.
 */
package is.pump.combus.messagebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import is.pump.combus.messagebus.ProtocolConstants.ConfigConstant;

import org.junit.Test;

public class EncodingTest {

  @Test
  public void valuesTravelInHalfSteps() {
    // The whole part goes in the low seven bits and 0x80 marks a half, so 12.4 becomes 12.5 and
    // 12.25 becomes 12.
    assertEquals((byte) (12 | 0x80), SerializationHelpers.packFloatTo7bitsAndPoint5(12.4f));
    assertEquals((byte) 12, SerializationHelpers.packFloatTo7bitsAndPoint5(12.25f));
    assertEquals(12.5f, SerializationHelpers.unpackFloatFrom7bitsAndPoint5((byte) (12 | 0x80)), 0f);
    assertEquals(12f, SerializationHelpers.unpackFloatFrom7bitsAndPoint5((byte) 12), 0f);
    // byteToFloat reads the byte as unsigned, so 0xff gives 255, not -1.
    assertEquals(255f, SerializationHelpers.byteToFloat((byte) 0xff), 0f);
  }

  @Test
  public void configConstantsGoByNameAndTheLaterOfTwoIdentifiersWins() {
    assertEquals(3, ConfigConstant.fromName("inflateConstant").identifier);
    assertEquals(4, ConfigConstant.fromName("deflateConstant").identifier);
    // inflateConstant and deflateConstant share identifiers 3 and 4 with SENSOR_NR and MARGIN, and
    // lookup by identifier returns the latter two.
    assertEquals(ConfigConstant.SENSOR_NR, ConfigConstant.fromIdentifier(3));
    assertEquals(ConfigConstant.MARGIN, ConfigConstant.fromIdentifier(4));
    assertEquals(ConfigConstant.AIRPAD_AVG_DURATION, ConfigConstant.fromName("airpadAverageDuration"));
    // Unknown names and unknown identifiers both throw rather than return null.
    assertThrows(IllegalArgumentException.class, () -> ConfigConstant.fromName("pressure"));
    assertThrows(IllegalArgumentException.class, () -> ConfigConstant.fromIdentifier(11));
  }
}
