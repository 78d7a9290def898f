/*
 * Robolectric tests, one for each job of the AlvegPump module, run against the application that
 * Robolectric starts, so JavaScriptSide searches MainApplication's real package list. They cover
 * registration, the required-services check, discovery, binding, connecting and reconnecting,
 * decoding of measurement and board-config frames, and encoding of target and config writes.
 * Expected frames are built with Connected.frame, which appends CR LF 0xfd. Results are compared
 * with the bytes PumpController saw written or the events JavaScriptSide recorded.
 */
package com.garretec;

import static com.garretec.Connected.ADDRESS;
import static com.garretec.Connected.frame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.shell.MainReactPackage;
import com.garretec.stubs.JavaScriptSide;
import com.garretec.stubs.PumpController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** One test a job, each through the application that Robolectric starts from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

  @Test
  public void startRegistersAlvegPumpBesideReactNativesCorePackage() throws Exception {
    MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
    // Constructing JavaScriptSide already throws if no package creates a module named AlvegPump,
    // so this check confirms getName's exact value.
    assertEquals("AlvegPump", new JavaScriptSide(application).module.getName());
    assertTrue(application.getReactNativeHost().getReactInstanceManager().getPackages().stream()
        .anyMatch(p -> p instanceof MainReactPackage));
  }

  @Test
  public void requiredServicesListsWhatIsOff() throws Exception {
    Application application = RuntimeEnvironment.getApplication();
    JavaScriptSide js = new JavaScriptSide(application);
    LocationManager location = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
    // Bluetooth LE is marked present, so only the adapter state and the GPS provider change
    // between the two checks.
    shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    // The callback's first argument lists what is off: with Bluetooth on and GPS off, that is only
    // "location".
    assertEquals(JavaOnlyArray.of("location"), js.callBack("checkForRequiredServices")[0]);

    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
    shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    // The states are swapped, so only "bluetooth" is listed.
    assertEquals(JavaOnlyArray.of("bluetooth"), js.callBack("checkForRequiredServices")[0]);
  }

  @Test
  public void discoveryListsPumpsAndStoppingEmptiesTheList() throws Exception {
    JavaScriptSide js = new JavaScriptSide(RuntimeEnvironment.getApplication());
    // Both pumps advertise before the scan starts, as PumpController requires. The second uses the
    // second-generation service id.
    new PumpController(ADDRESS, "First", false).advertise();
    new PumpController("66:77:88:99:AA:BB", "Second", true).advertise();

    js.call("startScanForNearbyDevices");
    // Two DiscoveredDevices events are expected while scanning, and the second lists both pumps,
    // each as its address and name.
    List<Object> lists = js.payloads("DiscoveredDevices");
    assertEquals(2, lists.size());
    ReadableArray found = (ReadableArray) lists.get(1);
    assertEquals(2, found.size());
    assertTrue(found.toArrayList().containsAll(Arrays.asList(
        JavaOnlyMap.of("address", ADDRESS, "name", "First"),
        JavaOnlyMap.of("address", "66:77:88:99:AA:BB", "name", "Second"))));

    js.call("stopScanForNearbyDevices");
    // Stopping emits a third event whose list is empty.
    assertEquals(new JavaOnlyArray(), js.payloads("DiscoveredDevices").get(2));
  }

  @Test
  public void bindFindsThePumpAndCallsBack() throws Exception {
    JavaScriptSide js = new JavaScriptSide(RuntimeEnvironment.getApplication());
    PumpController pump = new PumpController(ADDRESS, "Pump", false);
    pump.advertise();
    // bindToDevice calls back with no arguments once it finds the advertised pump. startConnecting
    // then opens exactly one GATT connection to it.
    assertEquals(0, js.callBack("bindToDevice", ADDRESS).length);
    js.call("startConnecting");
    assertEquals(1, shadowOf(pump.device).getBluetoothGatts().size());
  }

  @Test
  public void connectSubscribesAndReconnectsAfterADrop() throws Exception {
    Connected app = new Connected(true);
    app.pump.drop();
    // After the drop the module opens a second GATT connection without being asked, and the
    // following connect() answers on that newest one.
    assertEquals(2, shadowOf(app.pump.device).getBluetoothGatts().size());
    app.pump.connect();
    // Each connection emits ConnectedAndSubscribed before Connected, and the drop emits
    // Disconnected between the two pairs.
    assertEquals(Arrays.asList("ConnectedAndSubscribed", "Connected", "Disconnected",
            "ConnectedAndSubscribed", "Connected"),
        app.js.payloads("ConnectionState").stream()
            .map(state -> ((ReadableMap) state).getString("state")).toList());
  }

  @Test
  public void measurementFrameBecomesTireUpdate() throws Exception {
    Connected app = new Connected(false);
    // Length 14 is 'B', the length byte and three four-byte sensors, indexed by position 0 to 2.
    // In 0x8c the 0x80 bit adds a half to 12, giving 12.5. 0x83 likewise gives 3.5, and the last
    // byte, 2, sets switch B.
    byte[] frame = frame((byte) 'B', (byte) 14,
        (byte) 2, (byte) 0x8c, (byte) 30, (byte) 20, // tire inflating: 12.5 now, 30 left, 20 target
        (byte) 6, (byte) 5, (byte) 0, (byte) 0, // air pad idle at 5
        (byte) 10, (byte) 0x83, (byte) 0, (byte) 2); // sensor at 3.5 with switch B on
    // The frame is split across two notifications, yet one TireUpdate is still expected, so the
    // pieces must be joined at the end-of-message bytes.
    app.pump.send(Arrays.copyOfRange(frame, 0, 5));
    app.pump.send(Arrays.copyOfRange(frame, 5, frame.length));

    // The airpad's targetHeight comes out as -1, although its data bytes carry no such value.
    assertEquals(Arrays.asList(JavaOnlyMap.of(
            "tires", JavaOnlyArray.of(JavaOnlyMap.of("index", 0.0, "targetPressure", 20.0,
                "currentPressure", 12.5, "timeRemaining", 30.0, "isDisabled", false, "state", "INFLATE")),
            "airpads", JavaOnlyArray.of(JavaOnlyMap.of("index", 1.0, "targetHeight", -1.0,
                "currentHeight", 5.0, "state", "AIR_IDLE")),
            "generics", JavaOnlyArray.of(JavaOnlyMap.of("index", 2.0, "switchA", false,
                "switchB", true, "value", 3.5, "state", "SENSOR_SWITCH")))),
        app.js.payloads("TireUpdate"));
  }

  @Test
  public void boardConfigIsRequestedAndItsNineLinesBecomeOneResponse() throws Exception {
    Connected app = new Connected(false);
    app.js.call("requestBoardConfig");
    assertArrayEquals(frame((byte) 'C', (byte) '?'), app.pump.nextWrite());

    // One line each for sensors 1 to 8, then "C0". After the index come the type (0 disabled, 1
    // tire, 2 airpad, 3 generic) and that type's values.
    String[] lines = {"C1:1:30:10:1.5:0.5:40:2", "C2:2:9:1:4:2:12:0", "C3:3:100:0:0:0:90:5",
        "C4:0", "C5:0", "C6:0", "C7:0", "C8:0", "C0"};
    for (String line : lines) {
      app.pump.send(frame(line.getBytes()));
    }
    List<Object> responses = app.js.payloads("BoardConfigResponse");
    // All nine lines give a single response. Sensor 0 is Disabled although no line gives it a
    // type, and C4 to C8 are Disabled through type 0.
    assertEquals(1, responses.size());
    ReadableArray sensors = ((ReadableMap) responses.get(0)).getArray("sensors");
    assertEquals(9, sensors.size());
    String[] types = {"Disabled", "Tire", "Airpad", "Generic", "Disabled", "Disabled", "Disabled",
        "Disabled", "Disabled"};
    for (int i = 0; i < 9; i++) {
      assertEquals(i, sensors.getMap(i).getInt("index"));
      assertEquals(types[i], sensors.getMap(i).getString("type"));
    }
  }

  @Test
  public void targetsAreWrittenAsAnAFrame() throws Exception {
    Connected app = new Connected(false);
    app.js.call("sendSensorTargetUpdate", JavaOnlyArray.of(12.4, 20.0));
    // 12.4 goes out as 12 with the half bit set, that is 12.5, and 20.0 as plain 20. Length 4
    // counts 'A', the length byte and both values.
    assertArrayEquals(frame((byte) 'A', (byte) 4, (byte) (12 | 0x80), (byte) 20), app.pump.nextWrite());
  }

  @Test
  public void configUpdatesAreWrittenAsACFrame() throws Exception {
    Connected app = new Connected(false);
    app.js.call("sendSensorConfigUpdates", JavaOnlyArray.of(
        JavaOnlyMap.of("sensor", 2, "config", "saturated", "value", 40),
        JavaOnlyMap.of("sensor", 3, "config", "margin", "value", -1)));
    // Config updates are sent as text: sensor:identifier:value for each update, joined by commas.
    // Here saturated is identifier 5 and margin is 4, and -1 is written as "-1".
    assertArrayEquals(frame("C2:5:40,3:4:-1".getBytes()), app.pump.nextWrite());
  }
}
