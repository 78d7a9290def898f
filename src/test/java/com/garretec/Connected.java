package com.garretec;

import static org.junit.Assert.assertArrayEquals;

import android.bluetooth.BluetoothGattDescriptor;

import com.garretec.stubs.JavaScriptSide;
import com.garretec.stubs.PumpController;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The app that Robolectric started, its JavaScript side, and a pump that the app connected to. */
final class Connected {
  static final String ADDRESS = "00:11:22:33:44:55";

  final JavaScriptSide js;
  final PumpController pump;

  Connected(boolean secondGeneration) throws Exception {
    js = new JavaScriptSide(RuntimeEnvironment.getApplication());
    pump = new PumpController(ADDRESS, "Pump", secondGeneration);
    pump.advertise();
    js.callBack("bindToDevice", ADDRESS);
    js.call("startConnecting");
    pump.connect();
    // Subscribing writes to the 0x2902 descriptor.
    assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, pump.nextWrite());
  }

  /** The text followed by the end of message, CR LF 0xfd. */
  static byte[] frame(byte... content) {
    byte[] frame = Arrays.copyOf(content, content.length + 3);
    frame[content.length] = '\r';
    frame[content.length + 1] = '\n';
    frame[content.length + 2] = (byte) 0xfd;
    return frame;
  }
}
