// Stand-in for the RuStore billing client: purchases in memory, products from the catalogue file,
// and a payment sheet configured by the SDK's own v.a and m.a.
package ru.rustore.sdk.billingclient;

import android.content.Intent;
import android.util.Log;

import ru.rustore.sdk.billingclient.provider.BillingClientThemeProvider;
import ru.rustore.sdk.billingclient.usecase.ProductsUseCase;
import ru.rustore.sdk.billingclient.usecase.PurchasesUseCase;

public final class RuStoreBillingClient {
    public static final Companion Companion = new Companion();
    private final PurchasesUseCase purchases;
    private final ProductsUseCase products = new ProductsUseCase();

    RuStoreBillingClient(BillingClientThemeProvider themeProvider) {
        purchases = new PurchasesUseCase(new ru.rustore.sdk.billingclient.v.a(themeProvider),
                new ru.rustore.sdk.billingclient.m.a());
    }

    public PurchasesUseCase getPurchases() {
        return purchases;
    }

    public ProductsUseCase getProducts() {
        return products;
    }

    // Payments end at once here, so a deeplink back from the payment only gets logged.
    public void onNewIntent(Intent intent) {
        Log.i(PurchasesUseCase.TAG, "onNewIntent " + intent);
    }

    public static final class Companion {
    }
}
