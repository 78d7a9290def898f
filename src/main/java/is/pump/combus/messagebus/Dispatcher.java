/*
 * Turns complete messages from the receive buffer into React Native device events. The first byte
 * picks the handler. 'B' measurement messages are decoded into four-byte sensor readings and
 * emitted at once as "TireUpdate". 'C' config lines are fed into one IncomingBoardConfig kept
 * across calls, and are emitted as "BoardConfigResponse" only when its parser reports completion.
 * Empty and unknown messages produce no event.
 */
package is.pump.combus.messagebus;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import is.pump.combus.messagebus.config.incoming.IncomingBoardConfig;
import is.pump.combus.messagebus.measurements.AirpadMeasurementMessage;
import is.pump.combus.messagebus.measurements.GenericSensorMeasurementMessage;
import is.pump.combus.messagebus.measurements.MeasurementMessage;
import is.pump.combus.messagebus.measurements.TireMeasurementMessage;
import is.pump.combus.transport.ReactContextGetterInterface;
import is.pump.combus.transport.ReceiveBuffer;

import java.util.Arrays;

public class Dispatcher implements ReceiveBuffer.MessageReceiver {
    private final String TAG = "Dispatcher";
    private final ReactContextGetterInterface ctx;
    /**
     * Bytes per sensor reading in a measurement message, which is also the step of the decoding
     * loop.
     */
    private final int UPDATE_MESSAGE_PARAMETER_BYTES = 4;
    /**
     * The same instance collects config lines across messages and is not reset in this class after
     * it is emitted.
     */
    private final IncomingBoardConfig mutableBoardConfig = new IncomingBoardConfig();

    public Dispatcher(ReactContextGetterInterface ctx) {
        this.ctx = ctx;
    }

    @Override
    public void onMessageReceived(byte[] message) {
        if (message.length == 0) {
            return;
        }

        switch (message[0]) {
            case 'B': handleMeasurementMessage(message);
                break;
            case 'C': handleConfigMessage(message);
                break;
            default:
                Log.e(TAG, "Received unknown message type: " + Arrays.toString(message));
                break;
        }
    }

    private void handleConfigMessage(byte[] configMessage) {
        Log.d(TAG, "Received config message: " + Arrays.toString(configMessage));

        int status = mutableBoardConfig.parseConfigLine(configMessage);

        // A status of 0 is the only case that emits. Any other status leaves the partly parsed
        // config held for the next line.
        final boolean messageCompleted = status == 0;
        if (messageCompleted) {
            Log.i(TAG, "Dispatching config message to React");

            WritableMap readableMap = Arguments.createMap();
            readableMap.putArray("sensors", mutableBoardConfig.toWritableArray());

            ctx.get().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("BoardConfigResponse", readableMap);
        }
    }

    private void handleMeasurementMessage(byte[] message) {
        Log.d(TAG,"Received update message: " + Arrays.toString(message));

        if (message.length < 2) {
            Log.e(TAG, "Incoming update message is missing the length identifier: message=" + Arrays.toString(message));
            return;
        }

        // Byte 1 counts the whole message, including both header bytes. Because it is a signed
        // byte, values above 127 read as negative, so only messages of at most 127 bytes can pass
        // this check.
        int wireMessageLength = message[1];
        if (wireMessageLength != message.length) {
            Log.e(TAG, "Incoming update message length did not match the length identifier: " +
                    "message.length=" + message.length + ", message[1]:" + message[1] + ", message=" + Arrays.toString(message));
            return;
        }

        WritableArray tireArray = Arguments.createArray();
        WritableArray airpadArray = Arguments.createArray();
        WritableArray genericSensorArray = Arguments.createArray();

        int sensorId = 0;
        // Measurements start after the type byte and the length byte.
        for (int index = 2; index + UPDATE_MESSAGE_PARAMETER_BYTES <= message.length; index = index + UPDATE_MESSAGE_PARAMETER_BYTES) {
            // The id is the reading's position and advances for every group, even one that matches
            // none of the three types below.
            MeasurementMessage measurementMessage = MeasurementMessage.fromBytes(sensorId++,
                    message[index+0],
                    message[index+1],
                    message[index+2],
                    message[index+3]);

            if (measurementMessage instanceof TireMeasurementMessage) {
                tireArray.pushMap(measurementMessage.toWritableMap());
            } else if (measurementMessage instanceof AirpadMeasurementMessage) {
                airpadArray.pushMap(measurementMessage.toWritableMap());
            } else if (measurementMessage instanceof GenericSensorMeasurementMessage) {
                genericSensorArray.pushMap(measurementMessage.toWritableMap());
            }
        }

        WritableMap readableMap = Arguments.createMap();
        readableMap.putArray("tires", tireArray);
        readableMap.putArray("airpads", airpadArray);
        readableMap.putArray("generics", genericSensorArray);

        ctx.get().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("TireUpdate", readableMap);
    }
}
