/*
 * Android application that hosts React Native and adds the pump's native module to it. It creates
 * one ReactNativeHost when the application is constructed. That host offers React Native's core
 * package and AlvegPumpPackage, loads "index" as the JavaScript entry module, and takes debug
 * support, the new architecture and Hermes from BuildConfig flags. onCreate initialises SoLoader
 * first, then loads the new-architecture entry point when that flag is set, and then hands the
 * host's ReactInstanceManager to ReactNativeFlipper.
 */
package com.garretec;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;

import is.pump.combus.AlvegPumpPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

  /**
   * Built once per application object. getReactNativeHost returns this same host each time, so the
   * tests' JavaScriptSide searches the same package list that the app uses.
   */
  private final ReactNativeHost mReactNativeHost =
      new DefaultReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
          // Developer support is on only in debug builds.
          return BuildConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
          // React Native's core views and modules, and the pump module.
          return Arrays.asList(new MainReactPackage(), new AlvegPumpPackage());
        }

        @Override
        protected String getJSMainModuleName() {
          return "index";
        }

        @Override
        protected boolean isNewArchEnabled() {
          return BuildConfig.IS_NEW_ARCHITECTURE_ENABLED;
        }

        @Override
        protected Boolean isHermesEnabled() {
          return BuildConfig.IS_HERMES_ENABLED;
        }
      };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Runs before the entry point below, because that entry point loads native code and SoLoader
    // must be initialised first.
    SoLoader.init(this, /* native exopackage */ false);
    if (BuildConfig.IS_NEW_ARCHITECTURE_ENABLED) {
      // If you opted-in for the New Architecture, we load the native entry point for this app.
      DefaultNewArchitectureEntryPoint.load();
    }
    // Runs last, after SoLoader and the optional entry point, and asks the host for its instance
    // manager while the app starts.
    ReactNativeFlipper.initializeFlipper(this, getReactNativeHost().getReactInstanceManager());
  }
}
