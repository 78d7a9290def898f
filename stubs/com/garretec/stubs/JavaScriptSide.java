/*
 * Stand-in for React Native's JavaScript side, the caller of the native module "AlvegPump". As
 * React Native does, it takes the packages from the application's ReactNativeHost, creates the
 * native modules of each package that is not a TurboReactPackage, finds "AlvegPump" by its name
 * and calls its @ReactMethod methods. The events that the module emits through
 * RCTDeviceEventEmitter are recorded, in order.
 */
package com.garretec.stubs;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import is.pump.combus.transport.PumpDevice;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class JavaScriptSide {

  /** One event that the module emitted. */
  public record Event(String name, Object payload) {}

  public final List<Event> events = new CopyOnWriteArrayList<>();
  public final NativeModule module;

  public JavaScriptSide(Application application) throws ReflectiveOperationException {
    // Robolectric keeps static fields from one test to the next; a new app process has no pump.
    Field pump = PumpDevice.class.getDeclaredField("_instance");
    pump.setAccessible(true);
    pump.set(null, null);

    RCTDeviceEventEmitter emitter = (name, payload) -> events.add(new Event(name, payload));
    ReactApplicationContext context =
        new ReactApplicationContext(application) {
          @Override
          public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
            return jsInterface.isInstance(emitter) ? jsInterface.cast(emitter) : null;
          }
        };
    NativeModule found = null;
    for (ReactPackage reactPackage :
        ((ReactApplication) application).getReactNativeHost().getReactInstanceManager().getPackages()) {
      if (reactPackage instanceof TurboReactPackage) {
        continue;
      }
      for (NativeModule nativeModule : reactPackage.createNativeModules(context)) {
        if (nativeModule.getName().equals("AlvegPump")) {
          found = nativeModule;
        }
      }
    }
    if (found == null) {
      throw new IllegalStateException("No package creates the native module AlvegPump");
    }
    module = found;
  }

  /** Calls the module's @ReactMethod of that name. */
  public void call(String name, Object... arguments) throws ReflectiveOperationException {
    for (Method method : module.getClass().getMethods()) {
      if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
        method.invoke(module, arguments);
        return;
      }
    }
    throw new NoSuchMethodException(name);
  }

  /** Calls the method with a Callback after the arguments; returns what it was called back with. */
  public Object[] callBack(String name, Object... arguments) throws Exception {
    LinkedBlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
    Object[] withCallback = Arrays.copyOf(arguments, arguments.length + 1);
    withCallback[arguments.length] = (Callback) answers::add;
    call(name, withCallback);
    Object[] answer = answers.poll(5, TimeUnit.SECONDS);
    if (answer == null) {
      throw new AssertionError(name + " did not call back");
    }
    return answer;
  }

  /** The payloads of the events of that name, in order. */
  public List<Object> payloads(String name) {
    List<Object> payloads = new ArrayList<>();
    for (Event event : events) {
      if (event.name().equals(name)) {
        payloads.add(event.payload());
      }
    }
    return payloads;
  }
}
