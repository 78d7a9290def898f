/*
 * Exposes pump operations to JavaScript as a React Native module. Each method logs and then
 * forwards to the PumpDevice obtained at construction, converting JS arrays into float arrays or
 * SensorConfigUpdate objects where needed. Scanning, binding and connecting are separate calls
 * that JS makes in its own order; the only rule this class enforces is that connecting is started
 * once.
 */
package is.pump.combus;

import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import is.pump.combus.messagebus.config.outgoing.SensorConfigUpdate;
import is.pump.combus.transport.PumpDevice;

public class AlvegPump extends ReactContextBaseJavaModule {

  final private String TAG = "AlvegPumpInterface";

  private PumpDevice pump;

  /**
   * Set on the first startConnecting call and never cleared here, so every later call on this
   * module instance only logs.
   */
  private boolean hasStartedConnecting = false;

  AlvegPump(ReactApplicationContext context) {
    super(context);
    // Obtained once here; every bridge method below forwards to this same object.
    pump = PumpDevice.getInstanceAndSetContext(context);
  }

  @Override
  public String getName() {
    // JavaScript looks this module up under this name in NativeModules.
    return "AlvegPump";
  }

  @ReactMethod
  public void removeListeners(Integer count) {
    // Keep: Required for RN built in Event Emitter Calls.
  }

  @ReactMethod
  public void addListener(String eventName) {
    // Keep: Required for RN built in Event Emitter Calls.
  }

  @ReactMethod
  public void checkForRequiredServices(Callback missingServicesCallback) {
    Log.i(TAG, "checkForRequiredServices");
    pump.checkForRequiredServices(missingServicesCallback);
  }

  @ReactMethod
  public void startScanForNearbyDevices() {
    Log.i(TAG, "startScanForNearbyDevices");
    pump.startScanForNearbyDevices();
  }

  @ReactMethod
  public void stopScanForNearbyDevices() {
    Log.i(TAG, "stopScanForNearbyDevices");
    pump.stopScanForNearbyDevices();
  }

  @ReactMethod()
  public void bindToDevice(String address, Callback onBoundCallback) {
    Log.i(TAG, "Calling findByDevice");
    pump.bindToDevice(address, onBoundCallback);
  }

  @ReactMethod()
  public void startConnecting() {
    if (!hasStartedConnecting) {
      Log.d(TAG, "Start connecting!");
      hasStartedConnecting = true;
      pump.startConnecting();
    } else {
      Log.d(TAG, "Already connected, not starting new connection");
    }
  }

  @ReactMethod()
  public void sendSensorTargetUpdate(ReadableArray tireArray) {
    Log.d(TAG, "Received target update for tireArray of size " + tireArray.size() + ", array=" + tireArray.toString());

    // Each JS number arrives as a double and is narrowed to float, keeping order and length. For
    // example, [32.5, 30] becomes {32.5f, 30f}, and an empty array forwards an empty one.
    float[] targets = new float[tireArray.size()];
    for (int i = 0; i < tireArray.size(); i++) {
      targets[i] = (float) tireArray.getDouble(i);
    }

    pump.sendSensorTargets(targets);
  }

  @ReactMethod()
  public void sendSensorConfigUpdates(ReadableArray flatMapArray) {
    Log.d(TAG, "Received config updates of size " + flatMapArray.size());

    // Every element must be a map with an integer "sensor" key, a string "config" key and an
    // integer "value" key. Each output index matches its input index.
    SensorConfigUpdate[] updates = new SensorConfigUpdate[flatMapArray.size()];
    for (int i = 0; i < flatMapArray.size(); i++) {
      ReadableMap map = flatMapArray.getMap(i);
      updates[i] = new SensorConfigUpdate(map.getInt("sensor"), map.getString("config"), map.getInt("value"));
    }

    pump.sendSensorConfigUpdates(updates);
  }

  @ReactMethod()
  public void requestBoardConfig() {
    Log.d(TAG, "Requesting board config");
    pump.readConfigFromBoard();
  }
}
