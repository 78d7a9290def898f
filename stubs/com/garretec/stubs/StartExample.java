/*
 * Example of the JavaScript side's part, run by README's start command and not by the default test
 * run. Under Robolectric it starts the app, reaches AlvegPump through MainApplication's packages
 * and, with the pump stand-in answering, calls each of its methods. It prints each call, each
 * event or callback, and each frame written to the pump.
 */
package com.garretec.stubs;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Runs one pass through the module in a fixed order: the pump advertises before the scan starts,
 * connects before its subscription write is shown, and answers the board-config request with
 * frames before the target and config updates are sent, while shown limits each printout to the
 * events not printed yet.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
  private static final String ADDRESS = "00:11:22:33:44:55";
  private static final String EOM = "\r\n\u00fd";

  private JavaScriptSide js;
  private PumpController pump;
  private int shown;

  @Test
  public void run() throws Exception {
    js = new JavaScriptSide(RuntimeEnvironment.getApplication());
    System.out.println("started " + RuntimeEnvironment.getApplication().getClass().getName()
        + ", native module " + js.module.getName());
    pump = new PumpController(ADDRESS, "Pump 1", false);
    pump.advertise();

    call("checkForRequiredServices");
    call("startScanForNearbyDevices");
    call("stopScanForNearbyDevices");
    call("bindToDevice", ADDRESS);
    call("startConnecting");
    System.out.println("pump connects");
    pump.connect();
    showEvents();
    showWrite();

    call("requestBoardConfig");
    showWrite();
    for (String line : new String[] {"C1:1:30:10:1.5:0.5:40:2", "C2:2:9:1:4:2:12:0",
        "C3:3:100:0:0:0:90:5", "C4:0", "C5:0", "C6:0", "C7:0", "C8:0", "C0"}) {
      send((line + EOM).getBytes("ISO-8859-1"));
    }
    send(new byte[] {'B', 10, 2, (byte) (12 | 0x80), 30, 20, 6, 5, 0, 0, '\r', '\n', (byte) 0xfd});

    call("sendSensorTargetUpdate", JavaOnlyArray.of(20.0, 12.4));
    showWrite();
    call("sendSensorConfigUpdates",
        JavaOnlyArray.of(JavaOnlyMap.of("sensor", 2, "config", "saturated", "value", 40)));
    showWrite();
  }

  private void call(String name, Object... arguments) throws Exception {
    System.out.println("call " + name + Arrays.toString(arguments));
    if (name.equals("checkForRequiredServices") || name.equals("bindToDevice")) {
      System.out.println("  callback " + Arrays.toString(js.callBack(name, arguments)));
    } else {
      js.call(name, arguments);
    }
    showEvents();
  }

  private void send(byte[] bytes) {
    System.out.println("pump sends " + text(bytes));
    pump.send(bytes);
    showEvents();
  }

  private void showEvents() {
    for (; shown < js.events.size(); shown++) {
      System.out.println("  event " + js.events.get(shown).name() + " " + js.events.get(shown).payload());
    }
  }

  private void showWrite() throws InterruptedException {
    System.out.println("  written " + text(pump.nextWrite()));
  }

  private static String text(byte[] bytes) {
    StringBuilder text = new StringBuilder("\"");
    for (byte b : bytes) {
      text.append(b >= ' ' && b < 127 ? String.valueOf((char) b) : String.format("\\x%02x", b & 0xff));
    }
    return text.append('"').toString();
  }
}
