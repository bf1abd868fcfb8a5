// Stand-in for the RuStore billing SDK: purchases are available while the catalogue can be read.
package ru.rustore.sdk.billingclient.utils.pub;

import android.content.Context;

import java.io.IOException;

import ru.rustore.sdk.billingclient.RuStoreBillingClient;
import ru.rustore.sdk.billingclient.usecase.ProductsUseCase;
import ru.rustore.sdk.core.exception.RuStoreException;
import ru.rustore.sdk.core.feature.model.FeatureAvailabilityResult;
import ru.rustore.sdk.core.tasks.Task;

public final class RuStoreBillingClientExtKt {
    /**
     * Only checks the catalogue loads; the SDK checks the RuStore app and sign-in.
     */
    public static Task<FeatureAvailabilityResult> checkPurchasesAvailability(
            RuStoreBillingClient.Companion companion, Context context) {
        return new Task<>(() -> {
            try {
                ProductsUseCase.catalogue();
                return new FeatureAvailabilityResult.Available();
            } catch (IOException e) {
                return new FeatureAvailabilityResult.Unavailable(new RuStoreException(e.getMessage()));
            }
        });
    }
}
