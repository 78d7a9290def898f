/*
 * Supplies the current React context on demand, read at each call.
 */
package is.pump.combus.transport;

import com.facebook.react.bridge.ReactContext;

public interface ReactContextGetterInterface {
    public ReactContext get();
}
