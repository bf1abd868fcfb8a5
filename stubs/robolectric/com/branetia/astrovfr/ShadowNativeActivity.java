// Stand-in for the platform's NativeActivity start under Robolectric: its onCreate casts the class
// loader to BaseDexClassLoader to find the native library, which throws here, so this shadow skips
// the native loader and runs Activity.onCreate. AstroVF loads libastrovfr itself.
package com.branetia.astrovfr;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Unlike the platform NativeActivity, onCreate here never calls native code or takes the window's
 * surface and input queue.
 */
@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
  @RealObject NativeActivity nativeActivity;

  @Implementation
  protected void onCreate(Bundle savedInstanceState) {
    reflector(ActivityReflector.class, nativeActivity).onCreate(savedInstanceState);
  }

  @ForType(Activity.class)
  interface ActivityReflector {
    @Direct
    void onCreate(Bundle savedInstanceState);
  }
}
