// Stand-in for the RuStore billing SDK's factory.
package ru.rustore.sdk.billingclient;

import android.content.Context;
import android.util.Log;

import ru.rustore.sdk.billingclient.provider.BillingClientThemeProvider;
import ru.rustore.sdk.billingclient.usecase.PurchasesUseCase;

public final class RuStoreBillingClientFactory {
    public static final RuStoreBillingClientFactory INSTANCE = new RuStoreBillingClientFactory();

    /**
     * Ignores context, logger and options, unlike the SDK, which needs the context.
     */
    public RuStoreBillingClient create(Context context, String consoleApplicationId, String deeplinkScheme,
            BillingClientThemeProvider themeProvider, Object logger, Object options) {
        Log.i(PurchasesUseCase.TAG, "client for " + consoleApplicationId + ", deeplink " + deeplinkScheme);
        return new RuStoreBillingClient(themeProvider);
    }
}
