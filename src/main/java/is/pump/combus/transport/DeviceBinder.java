/*
 * Finds one BLE device by its address and keeps it for DeviceConnection to connect to.
 * startDeviceScan runs a low-latency scan filtered to that address, and the scan callback stores
 * the first result, stops scanning and invokes the React Native callback. A request for the
 * address already stored skips scanning and invokes the callback at once.
 */
package is.pump.combus.transport;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.util.Log;

import com.facebook.react.bridge.Callback;

import java.util.Collections;

public class DeviceBinder {
    private final String TAG = "DeviceBinder";
    private MyScanCallback ongoingScan = null;
    /**
     * Set by the first scan result and never cleared here; DeviceConnection reads it through
     * getDevice.
     */
    private BluetoothDevice device;

    private BluetoothLeScanner getScanner() {
        return BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
    }

    public void startDeviceScan(String address, Callback onDeviceFound) {
        if (address == null) {
            Log.i(TAG, "Requesting search for null device, cancelling search.");
            return;
        }

        // Only the stored device's address is compared, so a request for any other address starts
        // a new scan.
        if (device != null && device.getAddress().equals(address)) {
            Log.i(TAG, "Device search initiated, but we've already found this device. Invoking callback immediately.");
            onDeviceFound.invoke();
            return;
        }

        Log.i(TAG, "Initiating device search for " + address);
        ScanFilter filter = new ScanFilter.Builder()
                .setDeviceAddress(address)
                .build();
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        ongoingScan = new MyScanCallback(onDeviceFound);
        // The scan matches only advertisements from the given address, and low-latency mode scans
        // continuously until stopScan is called.
        getScanner().startScan(Collections.singletonList(filter), settings, ongoingScan);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    private class MyScanCallback extends ScanCallback {
        private final Callback callback;

        public MyScanCallback(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Any result after a device is stored, including one from a later scan for another
            // address, only stops that scan; the stored device is not replaced and the callback is
            // not invoked.
            if (device == null) {
                Log.d(TAG, "First device found! Setting this as our main device, and stop scanning: " + result.getDevice());
                device = result.getDevice();
                // stopScan is given this callback object, which identifies the scan started with
                // it.
                getScanner().stopScan(this);
                callback.invoke();
            } else {
                Log.d(TAG, "Received scan result, but we've already received our devices, so ignore: " + result.getDevice());
                getScanner().stopScan(this);
            }
        }
    }
}
