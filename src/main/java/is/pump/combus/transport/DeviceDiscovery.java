/*
 * Scans for nearby pumps that advertise either the V1 or V2 pump service UUID and reports what it
 * finds to JavaScript. Each newly seen address is added to a map from address to advertised name,
 * and the whole list is re-emitted as a DiscoveredDevices event of address and name objects. Only
 * one scan runs at a time; stopDeviceScan ends it, empties the list and emits the empty list.
 */
package is.pump.combus.transport;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.ParcelUuid;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DeviceDiscovery {
    private final String TAG = "DeviceDiscovery";
    private final ReactContextGetterInterface ctx;
    private MyScanCallback ongoingScan = null;
    /**
     * Maps address to advertised name and is kept until stopDeviceScan; HashMap order means the
     * emitted list has no defined order.
     */
    private final Map<String, String> devices = new HashMap<>();

    public DeviceDiscovery(ReactContextGetterInterface ctx) {
        this.ctx = ctx;
    }
    private BluetoothLeScanner getScanner() {
        return BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
    }

    public void startDeviceScan() {
        // Guarded only by ongoingScan, which stopDeviceScan resets to null.
        if (ongoingScan != null) {
            Log.i(TAG, "Requesting scan, but we're already running a scan. Ignoring.");
            return;
        }

        Log.i(TAG, "Initiating device search");
        ScanFilter filterV1 = new ScanFilter.Builder()
                .setServiceUuid(new ParcelUuid(DeviceConnection.PUMP_SERVICE_UUID_V1))
                .build();
        ScanFilter filterV2 = new ScanFilter.Builder()
                .setServiceUuid(new ParcelUuid(DeviceConnection.PUMP_SERVICE_UUID_V2))
                .build();
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        ongoingScan = new MyScanCallback();
        // A scan result matches when it fits either filter.
        getScanner().startScan(Arrays.asList(filterV1, filterV2), settings, ongoingScan);
    }

    public void stopDeviceScan() {
        getScanner().stopScan(ongoingScan);
        ongoingScan = null;
        // Clearing before the emit means JavaScript receives an empty array.
        devices.clear();
        sendDeviceEventToReact();
    }

    private void sendDeviceEventToReact() {
        Log.d(TAG, "Submitting device list to React");
        WritableArray array = Arguments.createArray();
        for (Map.Entry<String, String> entry: devices.entrySet()) {
            WritableMap map = Arguments.createMap();
            map.putString("address", entry.getKey());
            // The name may be null when the device advertises none.
            map.putString("name", entry.getValue());
            array.pushMap(map);
        }
        ctx.get().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("DiscoveredDevices", array);
    }

    private class MyScanCallback extends ScanCallback {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            Log.d(TAG, "Device found: " + result.toString());
            String address = result.getDevice().getAddress();
            // put returns the previous name, so the list is emitted only for a new address, and a
            // name change for a known address is stored without an emit. A device whose stored
            // name is null also returns null here, so it re-emits the list on every result.
            if (devices.put(address, result.getDevice().getName()) == null) {
                sendDeviceEventToReact();
            }
        }
    }
}
