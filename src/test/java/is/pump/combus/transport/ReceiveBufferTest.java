/*
 * Checks ReceiveBuffer, which collects incoming byte chunks and passes each message, without its
 * CR LF 0xfd end, to the callback given when it is constructed. Messages are cut wherever the end
 * falls, unread bytes are kept across puts, and a put that cannot fit beside them throws.
 */
package is.pump.combus.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.nio.BufferOverflowException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReceiveBufferTest {
  private final List<String> messages = new ArrayList<>();
  private final ReceiveBuffer buffer = new ReceiveBuffer(message -> messages.add(new String(message)));

  private static byte[] bytes(String text) {
    return text.replace("#", "\r\n\u00fd").getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
  }

  @Test
  public void framesAreCutAtTheEndOfMessageWhereverTheyArrive() {
    buffer.put(bytes("AB"));
    buffer.put(bytes("C\r"));
    // The marker split over two puts still cuts "ABC". The trailing CR LF without 0xfd ends no
    // message and stays unread.
    buffer.put(bytes("\n\u00fdD#EF#\r\n"));
    assertEquals(Arrays.asList("ABC", "D", "EF"), messages);
  }

  @Test
  public void unreadBytesMoveToTheStartWhenTheEndIsReached() {
    char[] filler = new char[997];
    Arrays.fill(filler, 'x');
    // One put of 1005 bytes: 997 x's, the 3-byte end marker and "hello". The second put must join
    // "hello" with what follows instead of overflowing.
    buffer.put(bytes(new String(filler) + "#hello"));
    buffer.put(bytes("world" + "y".repeat(20) + "#"));
    assertEquals(Arrays.asList(new String(filler), "helloworld" + "y".repeat(20)), messages);
  }

  @Test
  public void moreUnreadBytesThanTheBufferHoldsOverflow() {
    // 1000 bytes with no end marker all stay unread, so 25 more do not fit and put throws.
    buffer.put(new byte[1000]);
    assertThrows(BufferOverflowException.class, () -> buffer.put(new byte[25]));
  }
}
