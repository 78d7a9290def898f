/*
 * Stand-in for the pump controller, a Bluetooth LE device, over Robolectric's Bluetooth shadows.
 * It advertises its pump service (V1 or V2) to the scanner, offers that service on each GATT
 * connection (a write characteristic and a notify characteristic with its 0x2902 descriptor),
 * connects and drops, shows the bytes that the app wrote, and sends notifications.
 */
package com.garretec.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import java.util.List;
import java.util.UUID;

public class PumpController {
  private static final String BASE_UUID = "-0000-1000-8000-00805f9b34fb";

  public final BluetoothDevice device;
  private final int serviceId;
  private BluetoothGattCharacteristic notifying;
  private byte[] lastSeen;

  /** A pump of the first service generation (0x1234) or the second (0x2214). */
  public PumpController(String address, String name, boolean secondGeneration) {
    device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    shadowOf(device).setName(name);
    serviceId = secondGeneration ? 0x2214 : 0x1234;
    shadowOf(device).setGattConnectionInterceptor(this::offerService);
  }

  private static UUID uuid(int id) {
    return UUID.fromString(String.format("0000%04x", id) + BASE_UUID);
  }

  /** Lets the scanner see this pump's advertisement; the scan must start after this. */
  public void advertise() {
    byte[] advertisement = {
      2, 0x01, 0x06, // flags
      3, 0x03, (byte) serviceId, (byte) (serviceId >> 8) // complete list of 16-bit service ids
    };
    ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement), -50, 0);
    shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(result);
  }

  private void offerService(BluetoothGatt gatt) {
    BluetoothGattService service =
        new BluetoothGattService(uuid(serviceId), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    service.addCharacteristic(
        new BluetoothGattCharacteristic(
            uuid(serviceId + 1),
            BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
            BluetoothGattCharacteristic.PERMISSION_WRITE));
    notifying =
        new BluetoothGattCharacteristic(
            uuid(serviceId + 2),
            BluetoothGattCharacteristic.PROPERTY_NOTIFY,
            BluetoothGattCharacteristic.PERMISSION_READ);
    notifying.addDescriptor(
        new BluetoothGattDescriptor(uuid(0x2902), BluetoothGattDescriptor.PERMISSION_WRITE));
    service.addCharacteristic(notifying);
    shadowOf(gatt).addDiscoverableService(service);
    shadowOf(gatt).allowCharacteristicNotification(notifying);
  }

  /** The app's newest GATT connection to this pump, or null before it connects. */
  public BluetoothGatt gatt() {
    List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
    return gatts.isEmpty() ? null : gatts.get(gatts.size() - 1);
  }

  public void connect() {
    shadowOf(gatt()).notifyConnection(device.getAddress());
  }

  public void drop() {
    shadowOf(gatt()).notifyDisconnection(device.getAddress());
  }

  /** Waits up to five seconds for the app's next write and returns its bytes, or null. */
  public byte[] nextWrite() throws InterruptedException {
    for (int i = 0; i < 50; i++) {
      byte[] written = shadowOf(gatt()).getLatestWrittenBytes();
      if (written != null && written != lastSeen) {
        lastSeen = written;
        return written;
      }
      Thread.sleep(100);
    }
    return null;
  }

  /** Sends a notification as Android does: the value is set, then the GATT callback is told. */
  public void send(byte[] bytes) {
    notifying.setValue(bytes);
    shadowOf(gatt()).getGattCallback().onCharacteristicChanged(gatt(), notifying, bytes);
  }
}
