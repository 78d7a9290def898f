package is.pump.combus.transport;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableArray;

public class DeviceRequiredServices {
    private final ReactContextGetterInterface ctx;
    private final String TAG = "DeviceRequiredServices";

    public DeviceRequiredServices(ReactContextGetterInterface context) {
        this.ctx = context;
    }

    /**
     * Checks for required Android system services (i.e. bluetooth and GPS), and calls provided
     * callback with list of services to enable, if any.
     * @param callback Callback - first parameter will be list of services to enable, if any.
     */
    public void checkForRequiredServices(Callback callback) {
        // Services are listed in a fixed order, bluetooth then location. When both are on, the
        // callback still fires, with an empty array.
        WritableArray toEnable = Arguments.createArray();

        if (!isBluetoothEnabled()) {
            toEnable.pushString("bluetooth");
        }

        if (!isLocationEnabled()) {
            toEnable.pushString("location");
        }


        callback.invoke(toEnable);
    }

    private boolean isBluetoothEnabled() {
        boolean hasLeBluetooth =
                ctx.get().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        // Without the BLE feature, "bluetooth" is reported as needing enabling, even though
        // turning it on cannot help.
        if (!hasLeBluetooth) {
            // Device does not support Bluetooth Low Energy
            Log.e(TAG, "Bluetooth LE not supported on this device!");
            return false;
        } else {
            BluetoothManager manager = (BluetoothManager) ctx.get().getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = manager.getAdapter();
            // getAdapter() can return null, so null counts as disabled.
            return adapter != null && adapter.isEnabled();
        }
    }

    private boolean isLocationEnabled() {
        LocationManager manager =
                (LocationManager) ctx.get().getSystemService(Context.LOCATION_SERVICE);

        // Only the GPS provider is checked. Location from the network alone still reports
        // "location" as needing enabling.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


}
