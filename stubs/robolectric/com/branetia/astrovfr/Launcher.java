// The start, standing in for the device's home screen: it starts AstroVF under Robolectric with the
// launcher intent (create, start, resume) and prints Robolectric's log to standard output,
// then the location permission request that the start made.
package com.branetia.astrovfr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
  public static void main(String[] args) {
    System.exit(JUnitCore.runClasses(Launcher.class).wasSuccessful() ? 0 : 1);
  }

  public static ActivityController<AstroVF> start() {
    Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName(BuildConfig.APPLICATION_ID, AstroVF.class.getName());
    return Robolectric.buildActivity(AstroVF.class, intent).create().start().resume();
  }

  @Test
  public void startApp() {
    ShadowLog.stream = System.out;
    PermissionsRequest asked = shadowOf(start().get()).getLastRequestedPermission();
    if (asked != null) {
      System.out.println("I/Launcher: permission request " + asked.requestCode + " "
          + Arrays.toString(asked.requestedPermissions));
    }
  }
}
