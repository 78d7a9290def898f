/*
 * Stand-in for React Native's native runtime: a Robolectric shadow of SoLoader. Its .so libraries
 * cannot load on a JVM, so initialising and loading a library load nothing.
 */
package com.garretec.stubs;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SoLoader.class)
public class ShadowSoLoader {

  @Implementation
  protected static void init(Context context, boolean nativeExopackage) {}

  @Implementation
  protected static boolean loadLibrary(String shortName) {
    return true;
  }
}
