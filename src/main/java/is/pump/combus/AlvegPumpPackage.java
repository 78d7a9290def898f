/*
 * Each call to createNativeModules builds a new AlvegPump on the context it is given. The tests
 * find that module by its name, "AlvegPump", in MainApplication's package list.
 */
package is.pump.combus;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the AlvegPump native module with React Native. It has no views.
 */
public class AlvegPumpPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Collections.singletonList(new AlvegPump(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
