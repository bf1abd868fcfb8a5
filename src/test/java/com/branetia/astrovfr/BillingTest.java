/*
 * Robolectric tests of AstroVF's prices and purchases against the billing SDK classes on the test
 * class path, which read products from a class path catalogue and keep purchases in memory.
 * Reports are read with AstroVFTest.reports and compared against the empty batch that test
 * defines. A test may put a config into the SDK singleton's holder before the start, turning on
 * the sandbox where payment succeeds or setting a backend URL. The after hook removes that config
 * and restores the catalogue path, because both are static and the next test would otherwise
 * inherit them.
 */
package com.branetia.astrovfr;

import static com.branetia.astrovfr.AstroVFTest.BATCH_END;
import static com.branetia.astrovfr.AstroVFTest.BATCH_START;
import static com.branetia.astrovfr.AstroVFTest.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.sdkit.paylib.paylibnative.api.entity.PaylibNativeTheme;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ru.rustore.sdk.billingclient.i.c;
import ru.rustore.sdk.billingclient.presentation.BillingClientTheme;
import ru.rustore.sdk.billingclient.usecase.ProductsUseCase;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
  static final String DEFAULT_BACKEND = "https://smartpay.devices.sberbank.ru:8443/rustore/mobile/";

  /** The SDK's config holder, where a test may put a config. */
  static c configHolder() {
    // G is a lazy singleton shared by every client the activity creates, so a config assigned to
    // this holder's a field reaches all of them.
    return ru.rustore.sdk.billingclient.o.a.G.getValue().b().d;
  }

  @After
  public void resetSdk() {
    // Undoes the config that some tests assign here and the catalogue path that
    // unavailableBillingReportsWhy changes.
    configHolder().a = null;
    ProductsUseCase.catalogueFile = "/rustore-catalogue.properties";
  }

  @Test
  public void reqpriceReportsEachProduct() {
    AstroVF activity = Launcher.start().get();
    // Drops the start's reports so that only the price reports remain.
    ShadowLog.reset();
    activity.reqprice("full_version", "full_version_1y");
    activity.reqprice("full_version", null);
    // Each price report carries one product's catalogue amount and currency: 29900 RUB for
    // full_version and 9900 RUB for full_version_1y.
    assertEquals(List.of(
        "setInfo(7, null, \"productId\":\"full_version\",\"price_amount_micros\":29900\",\"price_currency_code\":\"RUB\", null)",
        "setInfo(7, null, \"productId\":\"full_version_1y\",\"price_amount_micros\":9900\",\"price_currency_code\":\"RUB\", null)",
        "setLocInfo(3, -80, 0, 0, 0, 0)", "setLocInfo(4, 0, 0, 0, 0, 0)"), reports());
  }

  @Test
  public void unpaidPurchaseIsDeleted() {
    ActivityController<AstroVF> controller = Launcher.start();
    // Outside the sandbox the payment sheet cancels, so the purchase stays recorded but unpaid.
    controller.get().activa1y("full_version", "full_version_1y", "payload");
    ShadowLog.reset();
    // Pausing and resuming reads the purchases again. The empty batch and the absent toast show
    // that the unpaid purchase was deleted, not activated.
    controller.pause().resume();
    assertEquals(List.of("setLocInfo(3, -1, 0, 0, 0, 0)", BATCH_START, BATCH_END), reports());
    assertNull(ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void sandboxPurchaseActivatesOnce() {
    // A sandbox config put before the start makes the payment succeed.
    configHolder().a = new ru.rustore.sdk.billingclient.q.a(true, null);
    ActivityController<AstroVF> controller = Launcher.start();
    controller.get().activate("full_version_1y", "payload");
    assertEquals("Full version is activated", ShadowToast.getTextOfLatestToast());
    List<String> reports = reports();
    // The purchase's report is the second to last, just before the batch end. Its 9900 is the
    // catalogue price times a quantity of 1, and the purchase time varies, so it is matched only
    // as digits.
    assertTrue(reports.get(reports.size() - 2).matches("setInfo\\(0, full_version_1y, \"productId\":\"full_version_1y\","
        + "\"purchaseTime\":\\d+\",\"developerPayload\":\"payload\",\"price_amount_micros\":9900\","
        + "\"price_currency_code\":\"RUB\", null\\)"));
    ShadowToast.reset();
    // After pause and resume the paid purchase is still reported, but no second toast appears, so
    // it is activated only once.
    controller.pause().resume();
    assertNull(ShadowToast.getTextOfLatestToast());
    reports = reports();
    assertTrue(reports.get(reports.size() - 2).startsWith("setInfo(0, full_version_1y, "));
  }

  @Test
  public void unavailableBillingReportsWhy() {
    // A missing catalogue makes the availability check fail with the file's name in its message,
    // and the activity passes that message on in setInfo(11, ...).
    ProductsUseCase.catalogueFile = "/missing.properties";
    Launcher.start();
    assertEquals(List.of("setLocInfo(3, -1, 0, 0, 0, 0)", BATCH_START, BATCH_END, "setLocInfo(3, -2, 0, 0, 0, 0)",
        "setInfo(11, no billing catalogue /missing.properties, null, null)"), reports());
  }

  @Test
  public void deeplinkReachesBillingClient() {
    // The deeplink given to newIntent must reach the billing client, which logs it under the
    // RuStoreBilling tag.
    Launcher.start().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("astrovizor://paid")));
    assertTrue(ShadowLog.getLogsForTag("RuStoreBilling").stream().anyMatch(item -> item.msg.contains("astrovizor://paid")));
  }

  @Test
  public void backendUrlFromConfigOrDefault() {
    ru.rustore.sdk.billingclient.m.a backend = new ru.rustore.sdk.billingclient.m.a();
    // The default backend is expected without a config; once a config with a URL is put, that URL
    // is expected from the same object.
    assertEquals(DEFAULT_BACKEND, backend.baseUrl(null));
    configHolder().a = new ru.rustore.sdk.billingclient.q.a(false, "http://127.0.0.1:8080/");
    assertEquals("http://127.0.0.1:8080/", backend.getBaseUrl());
  }

  @Test
  public void sheetThemeAndSandbox() {
    assertEquals(PaylibNativeTheme.LIGHT, new ru.rustore.sdk.billingclient.v.a(() -> BillingClientTheme.Light).getTheme());
    assertEquals(PaylibNativeTheme.NIGHT_BLUE, new ru.rustore.sdk.billingclient.v.a(() -> BillingClientTheme.Dark).getTheme());
    ru.rustore.sdk.billingclient.v.a config = new ru.rustore.sdk.billingclient.v.a(null);
    assertNull(config.getTheme());
    assertFalse(config.isSandbox());
    // The config object was built before this sandbox config was put, so the true that follows
    // expects the flag to be read on each call.
    configHolder().a = new ru.rustore.sdk.billingclient.q.a(true, null);
    assertTrue(config.isSandbox());
  }
}
