/*
 * Builds one shared set of Bluetooth helpers and forwards React Native calls to them. The
 * constructor wires a receive path, where ReceiveBuffer feeds complete messages to the Dispatcher,
 * and a send path, where SendBuffer writes through DeviceConnection. Every helper gets a getter
 * that reads the ctx field at call time, so a later setContext reaches all of them at once.
 * Outgoing config messages are only queued here, and the SendBuffer's own thread writes them.
 */
package is.pump.combus.transport;

import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;

import is.pump.combus.messagebus.Dispatcher;
import is.pump.combus.messagebus.config.outgoing.SensorConfigUpdate;
import is.pump.combus.messagebus.config.outgoing.SensorConfigUpdateMessage;
import is.pump.combus.messagebus.config.outgoing.SensorTargetConfigMessage;

/**
 * Singleton class for interfacing between React Native and Bluetooth handler classes.
 */
public class PumpDevice {
    private final static String TAG = "PumpDevice";
    private final DeviceBinder deviceBinder;
    private final DeviceRequiredServices deviceRequiredServices;
    private final DeviceConnection connection;
    private final DeviceDiscovery deviceDiscovery;
    private final SendBuffer sendBuffer;
    /**
     * Null until setContext runs; the getter lambdas return whatever is stored here at the moment
     * they are called.
     */
    private ReactContext ctx;


    public PumpDevice() {
        // The Dispatcher is passed to ReceiveBuffer as its MessageReceiver, so each complete
        // incoming message goes to it.
        Dispatcher dispatcher = new Dispatcher(
                () -> PumpDevice.this.ctx
        );

        ReceiveBuffer receiveBuffer = new ReceiveBuffer(dispatcher);

        deviceBinder = new DeviceBinder();
        deviceRequiredServices = new DeviceRequiredServices(() -> PumpDevice.this.ctx);
        connection = new DeviceConnection(() -> PumpDevice.this.ctx, deviceBinder, receiveBuffer);
        deviceDiscovery = new DeviceDiscovery(() -> PumpDevice.this.ctx);
        // Creating the SendBuffer starts its background writer thread straight away.
        sendBuffer = new SendBuffer(connection);
    }

    public void setContext(ReactContext ctx) {
        this.ctx = ctx;
    }

    public void checkForRequiredServices(Callback callback) {
        deviceRequiredServices.checkForRequiredServices(callback);
    }

    public void bindToDevice(String macAddress, Callback callback) {
        deviceBinder.startDeviceScan(macAddress, callback);
    }

    public void startConnecting() {
        connection.startConnecting();
    }

    public void sendSensorTargets(float[] targets) {
        this.sendBuffer.enqueueMessage(
                new SensorTargetConfigMessage(targets)
        );
    }

    public void sendSensorConfigUpdates(SensorConfigUpdate[] sensorConfigUpdates) {
        // An empty array is logged and dropped instead of being queued; a null array would throw
        // when its length is read.
        if(sensorConfigUpdates.length > 0) {
            this.sendBuffer.enqueueMessage(
                    new SensorConfigUpdateMessage(sensorConfigUpdates)
            );
        } else {
            Log.w(TAG, "Received zero-length sensor config update, ignoring.");
        }
    }

    public void readConfigFromBoard() {
        this.sendBuffer.sendConfigReadRequest();
    }

    public void startScanForNearbyDevices() {
        this.deviceDiscovery.startDeviceScan();
    }

    public void stopScanForNearbyDevices() {
        this.deviceDiscovery.stopDeviceScan();
    }

    // Singleton instance stuff below

    private static volatile PumpDevice _instance;

    /**
     * Synchronized so that concurrent first calls create only one instance; every call, not just
     * the first, replaces the stored context with the one passed in.
     */
    public static synchronized PumpDevice getInstanceAndSetContext(ReactContext ctx) {
        Log.d(TAG, "Pump instance requested");
        if (_instance == null) {
            Log.d(TAG, "   >> And created!");
            _instance = new PumpDevice();
        }

        _instance.setContext(ctx);

        return _instance;
    }
}
