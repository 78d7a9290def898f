/*
 * Manages the GATT link to the device found by DeviceBinder: it connects, discovers the pump
 * service, subscribes to the notify characteristic and forwards each notification's bytes to
 * ReceiveBuffer, while writeValue sends commands through the write characteristic. It accepts both
 * V1 and V2 service and characteristic UUIDs, trying V1 first. Progress is emitted to JavaScript
 * as ConnectionState events with the states Connected, ConnectedAndSubscribed and Disconnected. On
 * disconnect it closes the link and calls startConnecting again, reusing the stored device.
 */
package is.pump.combus.transport;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Arrays;
import java.util.UUID;

public class DeviceConnection extends BluetoothGattCallback {
    private final String TAG = "DeviceConnection";
    public final static UUID PUMP_SERVICE_UUID_V1 = UUID.fromString("00001234-0000-1000-8000-00805f9b34fb");
    public final static UUID PUMP_SERVICE_UUID_V2 = UUID.fromString("00002214-0000-1000-8000-00805f9b34fb");

    // Write to this one
    private static final UUID BLE_PRESSURE_CHAR_UUID_WRITE_V1 = UUID.fromString("00001235-0000-1000-8000-00805f9b34fb");
    private static final UUID BLE_PRESSURE_CHAR_UUID_WRITE_V2 = UUID.fromString("00002215-0000-1000-8000-00805f9b34fb");
    // Subscribe to this one
    private static final UUID BLE_PRESSURE_CHAR_UUID_READ_V1 = UUID.fromString("00001236-0000-1000-8000-00805f9b34fb");
    private static final UUID BLE_PRESSURE_CHAR_UUID_READ_V2 = UUID.fromString("00002216-0000-1000-8000-00805f9b34fb");
    /**
     * This is the standard BLE Client Characteristic Configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it asks the device to send notifications.
     */
    private static final UUID BLE_PRESSURE_CHAR_NOTIFICATION_DESC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Null until services are discovered and again after a disconnect; writeValue refuses to send
     * while it is null.
     */
    private volatile BluetoothGattService gattService;
    /**
     * Volatile because the GATT callback thread clears it while writeValue may read it from
     * another thread.
     */
    private volatile BluetoothGatt gattConnection;
    private final DeviceBinder deviceBinder;
    private final ReactContextGetterInterface ctx;
    private final ReceiveBuffer receiveBuffer;

    public DeviceConnection(ReactContextGetterInterface ctx, DeviceBinder deviceBinder, ReceiveBuffer receiveBuffer) {
        this.ctx = ctx;
        this.deviceBinder = deviceBinder;
        this.receiveBuffer = receiveBuffer;
    }

    /**
     * Requires DeviceBinder to have found a device first; otherwise it only logs and no GATT
     * callbacks follow. autoConnect false makes a direct connection attempt, and TRANSPORT_LE
     * forces BLE on dual-mode devices.
     */
    public void startConnecting() {
        BluetoothDevice device = deviceBinder.getDevice();
        if (device != null) {
            gattConnection = device.connectGatt(ctx.get(), false, this, BluetoothDevice.TRANSPORT_LE);
        } else {
            Log.e(TAG, "Start connect failed since the DeviceManager doesn't have a device yet!");
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            Log.i(TAG, "Connected, requesting GATT services. (gattConnection==gatt: " + (gattConnection == gatt) + ")");
            // Service discovery must finish before getService can find the pump service; its
            // result arrives in onServicesDiscovered.
            gatt.discoverServices();
            sendConnectionStateToReact("Connected");
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            sendConnectionStateToReact("Disconnected");
            Log.w(TAG, "GATT connection disconnected. Clearing local gatt service and connection: gatt==this.gattService");
            // Reconnects at once, with no delay and no retry limit.
            closeConnectionsAndReconnect(gatt);
        } else {
            Log.w(TAG, "Unhandled connection state change, status=" + status + ", newState=" + newState);
        }
    }

    private void sendConnectionStateToReact(String connectionState) {
        WritableMap payloadMap = Arguments.createMap();
        payloadMap.putString("state", connectionState);
        // ctx.get() must return a live React context, since every connection state change is
        // emitted through it.
        ctx.get().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("ConnectionState", payloadMap);
    }

    private void closeConnectionsAndReconnect(BluetoothGatt gatt) {
        Log.i(TAG, "Closing all old connections and preparing to reconnect.");
        gatt.close();
        gatt.disconnect();
        gattService = null;
        gattConnection.close();
        gattConnection = null;
        startConnecting();
    }

    private BluetoothGattService getServiceFromGatt(BluetoothGatt gatt) {
        // Tries V1 and then V2, so a device exposing both is driven through V1; returns null if
        // neither is present.
        BluetoothGattService service = gatt.getService(PUMP_SERVICE_UUID_V1);
        if (service == null)
            service = gatt.getService(PUMP_SERVICE_UUID_V2);
        return service;
    }

    private BluetoothGattCharacteristic getReadCharacteristic(BluetoothGattService service) {
        // Like getWriteCharacteristic, it prefers the V1 UUID and returns null when the service
        // has neither.
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(BLE_PRESSURE_CHAR_UUID_READ_V1);
        if (characteristic == null)
            characteristic = service.getCharacteristic(BLE_PRESSURE_CHAR_UUID_READ_V2);
        return characteristic;
    }

    private BluetoothGattCharacteristic getWriteCharacteristic(BluetoothGattService service) {
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(BLE_PRESSURE_CHAR_UUID_WRITE_V1);
        if (characteristic == null)
            characteristic = service.getCharacteristic(BLE_PRESSURE_CHAR_UUID_WRITE_V2);
        return characteristic;
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        Log.i(TAG, "GATT services discovered, status=" + status);
        // On failure nothing is subscribed and gattService stays null, so writes fail until a
        // reconnect.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BluetoothGattService service = getServiceFromGatt(gatt);
            initializeAndSubscribeToUpdates(service);
        }
    }

    public boolean writeValue(byte[] buffer) {
        // Read once, since a disconnect on the GATT callback thread may clear the fields meanwhile.
        BluetoothGatt gattConnection = this.gattConnection;
        BluetoothGattService gattService = this.gattService;
        if (gattConnection == null || gattService == null) {
            Log.e(TAG, "Could not write message, gattConnection=" + gattConnection + ", gattService=" + gattService);
            return false;
        }

        Log.i(TAG, "Sending message " + Arrays.toString(buffer));
        BluetoothGattCharacteristic characteristic = getWriteCharacteristic(gattService);

        // No-response writes let the call return without waiting for an acknowledgement from the
        // device.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        characteristic.setValue(buffer);

        boolean result = false;

        // Up to three attempts, with a one-second sleep after each of the first two failures, so a
        // call can block its thread for about two seconds; it returns the last attempt's result,
        // for example fail, fail, succeed returns true after two sleeps.
        for (int i=0; i<3; i++) {
            result = gattConnection.writeCharacteristic(characteristic);
            if (result) {
                Log.i(TAG, "Send successful, result=" + result);
                break;
            } else {
                if (i<2) {
                    try {
                        Log.i(TAG, "Send unsuccessful, sleeping and will retry! result=" + result);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // Keep the interrupt for the caller, and stop retrying.
                        Thread.currentThread().interrupt();
                        break;
                    }
                } else {
                    Log.w(TAG, "Send unsuccessful, and we've exhausted retries! result=" + result);
                }
            }
        }

        return result;
    }

    private void initializeAndSubscribeToUpdates(BluetoothGattService service) {
        // Stored even when null, so that writeValue refuses to send to a device without the pump
        // service.
        gattService = service;
        if (service == null) {
            Log.e(TAG, "Connected to device, but service not found! Unexpected!");
            return;
        }

        BluetoothGattCharacteristic characteristic = getReadCharacteristic(gattService);
        // Both steps are needed: setCharacteristicNotification only enables local delivery to
        // onCharacteristicChanged, while writing the descriptor tells the device to notify.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(BLE_PRESSURE_CHAR_NOTIFICATION_DESC_UUID);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gattConnection.setCharacteristicNotification(characteristic, true);
        gattConnection.writeDescriptor(descriptor);
        // Sent once the descriptor write has been issued, before the device confirms it.
        sendConnectionStateToReact("ConnectedAndSubscribed");
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Each notification's full value is handed to the receive buffer unparsed, as one chunk.
        byte[] value = characteristic.getValue();
        receiveBuffer.put(value);
    }
}
