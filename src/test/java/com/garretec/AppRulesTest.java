package com.garretec;

import static com.garretec.Connected.ADDRESS;
import static com.garretec.Connected.frame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattDescriptor;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.garretec.stubs.JavaScriptSide;
import com.garretec.stubs.PumpController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The rules that the jobs rest on, through the app as MainApplication joins it. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {

  @Test
  public void onlyWellFormedMeasurementFramesAreSentAndTemperaturesAreLeftOut() throws Exception {
    Connected app = new Connected(false);
    // Not well-formed: the length byte says 7, but only six bytes come before CR LF, so nothing
    // may be emitted for it.
    app.pump.send(frame((byte) 'B', (byte) 7, (byte) 2, (byte) 20, (byte) 0, (byte) 20));
    // Its length of 6 matches, but the type letter is 'X', not 'B', so this frame is dropped as
    // well.
    app.pump.send(frame((byte) 'X', (byte) 6, (byte) 2, (byte) 20, (byte) 0, (byte) 20));
    // Length 10 covers 'B', the length byte and two four-byte sensors. Sensor 0 has state 5, a
    // temperature of 0x012c = 300. Sensor 1 has state 0 (IDLE), current 20, 0 remaining and target
    // 20.
    app.pump.send(frame((byte) 'B', (byte) 10,
        (byte) 5, (byte) 0x2c, (byte) 0x01, (byte) 0,
        (byte) 0, (byte) 20, (byte) 0, (byte) 20));
    // Exactly one TireUpdate is expected, from the third frame. The temperature of sensor 0
    // appears in none of the three lists, and only the tire at index 1 is left.
    assertEquals(Collections.singletonList(JavaOnlyMap.of(
            "tires", JavaOnlyArray.of(JavaOnlyMap.of("index", 1.0, "targetPressure", 20.0,
                "currentPressure", 20.0, "timeRemaining", 0.0, "isDisabled", false, "state", "IDLE")),
            "airpads", new JavaOnlyArray(),
            "generics", new JavaOnlyArray())),
        app.js.payloads("TireUpdate"));
  }

  @Test
  public void aMessageWaitsUntilTheConnectionIsSubscribed() throws Exception {
    // Built without Connected, so that a target update can be sent before the app has even started
    // connecting.
    JavaScriptSide js = new JavaScriptSide(RuntimeEnvironment.getApplication());
    PumpController pump = new PumpController(ADDRESS, "Pump", false);
    pump.advertise();
    js.callBack("bindToDevice", ADDRESS);
    js.call("sendSensorTargetUpdate", JavaOnlyArray.of(30.0));
    js.call("startConnecting");
    // Gives startConnecting time to open its GATT connection, which pump.connect() needs as the
    // newest one.
    Thread.sleep(400);
    pump.connect();
    // The target frame must come only after the subscribing descriptor write, so the earlier call
    // was held until then.
    assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, pump.nextWrite());
    // 'A', then length 3 (the letter, the length byte and one value), then 30.0 packed as 30 with
    // no half bit.
    assertArrayEquals(frame((byte) 'A', (byte) 3, (byte) 30), pump.nextWrite());
  }

  @Test
  public void emptyConfigUpdatesWriteNothingAndEmptyTargetsStillGoOut() throws Exception {
    Connected app = new Connected(false);
    app.js.call("sendSensorConfigUpdates", new JavaOnlyArray());
    app.js.call("sendSensorTargetUpdate", new JavaOnlyArray());
    // This is the first write after subscribing, so the empty config list wrote nothing. The empty
    // target list still goes out as 'A' with length 2 and no values.
    assertArrayEquals(frame((byte) 'A', (byte) 2), app.pump.nextWrite());
  }

  @Test
  public void bindingToNoAddressNeitherScansNorCallsBack() throws Exception {
    JavaScriptSide js = new JavaScriptSide(RuntimeEnvironment.getApplication());
    new PumpController(ADDRESS, "Pump", false).advertise();
    List<Object[]> answers = new ArrayList<>();
    // The callback goes into a list instead of through callBack, which would throw after five
    // seconds without an answer. Both the list and the scanner must stay empty.
    js.call("bindToDevice", null, (Callback) answers::add);
    assertTrue(answers.isEmpty());
    assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
        .getActiveScans().isEmpty());
  }
}
