/*
 * Robolectric tests that start AstroVF through Launcher.start and check what it does from the
 * outside: the reports it logs under the astrovfr tag, the location permission requests it makes,
 * its popups, its text bitmap, key dispatch, folders, links and locale queries. Location tests
 * first set up the shadow LocationManager by granting the permission, enabling providers and
 * caching fixes, then start the activity or deliver fixes and compare the reports in order.
 * Expected report lists are exact, so an extra or reordered report fails them.
 */
package com.branetia.astrovfr;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.storage.IStorageManager;
import android.view.KeyEvent;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AstroVFTest {
  /**
   * These two bracket a batch of purchase reports. With no purchase held, the start sends them
   * back to back. In the sandbox billing test the purchase's setInfo(0, ...) is the second to last
   * report, just before the end.
   */
  static final String BATCH_START = "setInfo(-1, null, null, null)";
  static final String BATCH_END = "setInfo(1, null, null, null)";
  /**
   * Expected first when lpmode is "0" at the start, and again once update_req finds no provider
   * enabled.
   */
  static final String LOCATION_OFF = "setLocInfo(1, -1, 0, 0, -1, -1)";

  /** What AstroVF reported to the native side, as the C stand-in logged it. */
  static List<String> reports() {
    // Only the astrovfr tag is kept, in logging order and as message text alone, so whole lists
    // compare with equals. Tests that want only their own reports call ShadowLog.reset first.
    return ShadowLog.getLogsForTag("astrovfr").stream().map(item -> item.msg).collect(Collectors.toList());
  }

  /**
   * Tests enable providers, cache last known fixes and simulate new ones through this shadow of
   * the application's LocationManager.
   */
  static ShadowLocationManager locationManager() {
    return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
  }

  /**
   * Accuracy 12.7 and time 5500 are fixed so that every expected report ends in "12, 5": the
   * accuracy is truncated and the time is divided by 1000.
   */
  static Location fix(String provider, double lng, double lat) {
    Location location = new Location(provider);
    location.setLongitude(lng);
    location.setLatitude(lat);
    location.setAccuracy(12.7f);
    location.setTime(5500);
    return location;
  }

  /**
   * With no saved options and no permission, the first start asks for fine location under code
   * 2001, reports location and an empty batch, and makes txtbmp 300 pixels wide.
   */
  @Test
  public void startAsksLocationPermissionAndReadsPurchases() {
    AstroVF activity = Launcher.start().get();
    PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    assertEquals(2001, request.requestCode);
    assertArrayEquals(new String[] {ACCESS_FINE_LOCATION}, request.requestedPermissions);
    assertEquals(List.of("setLocInfo(3, -1, 0, 0, 0, 0)", BATCH_START, BATCH_END), reports());
    assertEquals(300, activity.txtbmp.getWidth());
  }

  @Test
  public void startWithLocationOffAsksNothing() {
    // commit writes synchronously, so the activity sees location turned off when it is created.
    RuntimeEnvironment.getApplication().getSharedPreferences("AstroVF", Context.MODE_PRIVATE)
        .edit().putString("lpmode", "0").commit();
    AstroVF activity = Launcher.start().get();
    assertNull(shadowOf(activity).getLastRequestedPermission());
    // No permission is asked and two location reports come first; later reports are not checked.
    assertEquals(List.of(LOCATION_OFF, "setLocInfo(2, -1, 0, 0, -1, -1)"), reports().subList(0, 2));
    // Asking for an update while location is off requests the permission again, now under code
    // 2002 rather than the start's 2001.
    activity.update_req();
    assertEquals(2002, shadowOf(activity).getLastRequestedPermission().requestCode);
  }

  @Test
  public void cachedNetworkFixComesBeforeGps() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
    locationManager().setProviderEnabled(NETWORK_PROVIDER, true);
    // Both providers hold a last known fix. The expected report carries the network fix's 37.6,
    // 55.75 rather than GPS's 1, 2, and its second field is 1 where fresh fixes give 2.
    locationManager().setLastKnownLocation(GPS_PROVIDER, fix(GPS_PROVIDER, 1, 2));
    locationManager().setLastKnownLocation(NETWORK_PROVIDER, fix(NETWORK_PROVIDER, 37.6, 55.75));
    Launcher.start();
    assertEquals("setLocInfo(2, 1, 37.6, 55.75, 12, 5)", reports().get(0));
  }

  @Test
  public void freshFixWhenNoneIsCached() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
    locationManager().setProviderEnabled(NETWORK_PROVIDER, true);
    // No fix is cached, so each deliver below is what produces a report.
    AstroVF activity = Launcher.start().get();
    deliver(fix(NETWORK_PROVIDER, 37.6, 55.75));
    // Disabling network and calling update_req moves to GPS, whose fix is reported with first
    // field 1 instead of 2.
    locationManager().setProviderEnabled(NETWORK_PROVIDER, false);
    activity.update_req();
    deliver(fix(GPS_PROVIDER, 30.3, 59.9));
    // With both providers off, update_req ends in LOCATION_OFF.
    locationManager().setProviderEnabled(GPS_PROVIDER, false);
    activity.update_req();
    List<String> reports = reports();
    // Only the last three are compared, since the start's own reports come before them.
    assertEquals(List.of("setLocInfo(2, 2, 37.6, 55.75, 12, 5)", "setLocInfo(1, 2, 30.3, 59.9, 12, 5)", LOCATION_OFF),
        reports.subList(reports.size() - 3, reports.size()));
  }

  /**
   * Idling the main looper runs whatever delivery simulateLocation queued there, so the report
   * exists before the caller reads it.
   */
  static void deliver(Location location) {
    locationManager().simulateLocation(location);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void permissionAnswers() {
    // The activity starts without the permission. The grant and a cached network fix are set up
    // afterwards, so only the answers below can find them.
    AstroVF activity = Launcher.start().get();
    String[] asked = {ACCESS_FINE_LOCATION};
    int[] granted = {PackageManager.PERMISSION_GRANTED};
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
    locationManager().setProviderEnabled(NETWORK_PROVIDER, true);
    locationManager().setLastKnownLocation(NETWORK_PROVIDER, fix(NETWORK_PROVIDER, 37.6, 55.75));
    // A grant under 2001 reports the cached fix, with second field 1. A grant under 2002 waits for
    // a fresh fix, which deliver supplies, and that fix is reported with second field 2.
    activity.onRequestPermissionsResult(2001, asked, granted);
    activity.onRequestPermissionsResult(2002, asked, granted);
    deliver(fix(NETWORK_PROVIDER, 30.3, 59.9));
    // An empty result array, as Android gives when the request is cancelled, is treated as a
    // refusal: it reports setLocInfo(1, -2, ...) and saves lpmode as "0", which is checked below.
    activity.onRequestPermissionsResult(2001, asked, new int[0]);
    List<String> reports = reports();
    assertEquals(List.of("setLocInfo(2, 1, 37.6, 55.75, 12, 5)", "setLocInfo(2, 2, 30.3, 59.9, 12, 5)",
        "setLocInfo(1, -2, 0, 0, -1, -1)"), reports.subList(reports.size() - 3, reports.size()));
    assertEquals("0", activity.getoption("lpmode"));
  }

  @Test
  public void optionsOutliveTheActivity() {
    // Each start builds a new activity, so reading the value from a second one shows that
    // setoption stores it outside the activity.
    Launcher.start().get().setoption("Dark", "1");
    assertEquals("1", Launcher.start().get().getoption("Dark"));
  }

  @Test
  public void showmessShowsToast() {
    Launcher.start().get().showmess("hello");
    assertEquals("hello", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void edittextPopup() {
    AstroVF activity = Launcher.start().get();
    // A first argument of 10 opens the popup with the given text and returns null. -3 reads the
    // current text back. -1 with a size changes the size, and -1 with size 0 closes the popup,
    // after which -3 gives null.
    assertNull(activity.edittext(10, 20, 200, 100, 16, "note"));
    assertTrue(activity._popupWindow.isShowing());
    assertEquals("note", activity._edtxt.getText().toString());
    assertEquals("Input remarks here.", activity._edtxt.getHint().toString());
    // Without Dark the field is white with black text; edittextInRussianAndDark expects the
    // reverse.
    assertEquals(Color.WHITE, ((ColorDrawable) activity._edtxt.getBackground()).getColor());
    assertEquals(Color.BLACK, activity._edtxt.getCurrentTextColor());
    activity._edtxt.setText("typed");
    assertEquals("typed", activity.edittext(-3, 0, 0, 0, 0, null));
    activity.edittext(-1, 0, 0, 0, 24, null);
    // getTextSize is in pixels, which equal the requested 24 at Robolectric's default density.
    assertEquals(24f, activity._edtxt.getTextSize(), 0.01f);
    activity.edittext(-1, 0, 0, 0, 0, null);
    assertNull(activity._edtxt);
    assertNull(activity.edittext(-3, 0, 0, 0, 0, null));
  }

  @Test
  public void edittextInRussianAndDark() {
    // Russian qualifiers select the Russian hint, and Dark set before the popup opens makes the
    // field black with white text.
    RuntimeEnvironment.setQualifiers("ru");
    AstroVF activity = Launcher.start().get();
    activity.setoption("Dark", "1");
    activity.edittext(11, 20, 200, 100, 16, null);
    assertEquals("Введите комментарий здесь.", activity._edtxt.getHint().toString());
    assertEquals(Color.BLACK, ((ColorDrawable) activity._edtxt.getBackground()).getColor());
    assertEquals(Color.WHITE, activity._edtxt.getCurrentTextColor());
  }

  @Test
  public void showtextThenChangetext() {
    AstroVF activity = Launcher.start().get();
    activity.showtext(5, 5, 100, 50, 12, "text");
    assertEquals("text", activity._textView.getText().toString());
    assertTrue(activity._popupWindow.isShowing());
    // changetext with -1 resizes the open text popup. With size 0 it closes the popup and clears
    // both fields.
    activity.changetext(-1, 0, 0, 0, 18);
    assertEquals(18f, activity._textView.getTextSize(), 0.01f);
    activity.changetext(-1, 0, 0, 0, 0);
    assertNull(activity._popupWindow);
    assertNull(activity._textView);
  }

  @Test
  public void txt2bmpDrawsText() {
    AstroVF activity = Launcher.start().get();
    // "WWW" at size 40 is expected to be wider than 40 pixels and drawn from x = 100, so ink
    // appears in columns 100 to 100 + width and none in 0 to 99. Both ranges stay inside the 300
    // wide bitmap only while width is under 200.
    int width = activity.txt2bmp("WWW", 40);
    assertTrue(width > 40);
    assertTrue(inked(activity, 100, 100 + width));
    assertFalse(inked(activity, 0, 100));
    // Drawing the empty string must clear the earlier text, so the same columns hold no ink.
    activity.txt2bmp("", 40);
    assertFalse(inked(activity, 100, 100 + width));
  }

  /**
   * Scans columns fromX up to, but not including, toX over rows 150 to 199 for any pixel with
   * nonzero alpha. The bitmap must be at least toX wide and 200 high, or getPixel throws.
   */
  static boolean inked(AstroVF activity, int fromX, int toX) {
    for (int x = fromX; x < toX; x++) {
      for (int y = 150; y < 200; y++) {
        if (Color.alpha(activity.txtbmp.getPixel(x, y)) != 0) return true;
      }
    }
    return false;
  }

  @Test
  public void keyPressesReachNativeSide() {
    AstroVF activity = Launcher.start().get();
    // Drops the start's reports so that the list holds only key reports.
    ShadowLog.reset();
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
    activity.dispatchKeyEvent(new KeyEvent(0, "Жук", 0, 0));
    // Only the A key-down and the multiple-character event report anything. 97 is the code of a
    // lower case a, and 1046 that of Ж, the first character of "Жук". Key-up and Shift report
    // nothing.
    assertEquals(List.of("setKeyInfo(97)", "setKeyInfo(1046)"), reports());
  }

  @Test
  public void folders() throws IOException {
    // As with unmounted storage, the storage service makes no directory that the app cannot make.
    ShadowServiceManager.addBinderService("mount", IStorageManager.class, new IStorageManager.Default() {
      @Override
      public void mkdirs(String callingPackage, String path) {
        throw new IllegalStateException("unmounted");
      }
    });
    // Gives getExternalMediaDirs an entry for index 10 to return.
    ShadowEnvironment.addExternalDir("media");
    AstroVF activity = Launcher.start().get();
    assertEquals(activity.getFilesDir().getAbsolutePath(), activity.gethomedir());
    assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), activity.getextdir());
    // Indexes 0 and 1 follow the EXTERNAL_STORAGE and SECONDARY_STORAGE environment variables, so
    // null is expected where these are unset.
    assertEquals(System.getenv("EXTERNAL_STORAGE"), activity.getextdirs(0));
    File media = activity.getExternalMediaDirs()[0];
    assertEquals(media.getAbsolutePath(), activity.getextdirs(10));
    assertEquals(System.getenv("SECONDARY_STORAGE"), activity.getextdirs(1));
    // The media directory is deleted and a plain file takes its parent's place. mkdirs fails under
    // a file, and the storage service above refuses too, so the directory cannot be made again and
    // getextdirs(10) gives null.
    media.delete();
    media.getParentFile().delete();
    media.getParentFile().createNewFile();
    assertNull(activity.getextdirs(10));
  }

  @Test
  public void actviewOpensLink() {
    AstroVF activity = Launcher.start().get();
    // The link must go out as an ACTION_VIEW intent whose data is the parsed link.
    activity.actview("https://example.org/help");
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, started.getAction());
    assertEquals(Uri.parse("https://example.org/help"), started.getData());
  }

  @Test
  public void localeQueries() {
    RuntimeEnvironment.setQualifiers("ru");
    // Nothing here restores the default time zone, so it stays Moscow for later tests in the same
    // JVM.
    TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"));
    AstroVF activity = Launcher.start().get();
    assertEquals("Europe/Moscow", activity.gettimezone());
    // The date order is packed one pattern letter per byte, lowest first: 'd' 100 + 'M' 77 × 256 +
    // 'y' 121 × 65536 = 7949668, that is day, month, year for Russian.
    assertEquals('d' + ('M' << 8) + ('y' << 16), activity.getdatef());
    // 0 is expected while Robolectric reports a Geocoder present, and 1 once ShadowGeocoder says
    // it is absent.
    assertEquals(0, activity.checkGeo());
    ShadowGeocoder.setIsPresent(false);
    assertEquals(1, activity.checkGeo());
  }
}
