// Stand-in for the RuStore billing SDK: purchases recorded in memory, and the payment sheet, which
// pays only in the sandbox and elsewhere leaves the purchase unpaid.
package ru.rustore.sdk.billingclient.usecase;

import android.util.Log;

import com.sdkit.paylib.paylibpayment.api.config.BackendUrlProvider;
import com.sdkit.paylib.paylibsdk.client.domain.PaylibSdkConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import ru.rustore.sdk.billingclient.model.product.Product;
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult;
import ru.rustore.sdk.billingclient.model.purchase.Purchase;
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState;
import ru.rustore.sdk.core.exception.RuStoreException;
import ru.rustore.sdk.core.tasks.Task;

public final class PurchasesUseCase {
    public static final String TAG = "RuStoreBilling";
    private final List<Purchase> purchases = new ArrayList<>();
    private final PaylibSdkConfig sheetConfig;
    private final BackendUrlProvider backend;

    public PurchasesUseCase(PaylibSdkConfig sheetConfig, BackendUrlProvider backend) {
        this.sheetConfig = sheetConfig;
        this.backend = backend;
    }

    public Task<List<Purchase>> getPurchases() {
        return new Task<>(() -> new ArrayList<>(purchases));
    }

    /**
     * Unlike the SDK, which opens its payment sheet, this records the purchase at once, priced as
     * catalogue price times quantity.
     */
    public Task<PaymentResult> purchaseProduct(String productId, String orderId, Integer quantity,
            String developerPayload) {
        return new Task<>(() -> {
            Product product = ProductsUseCase.catalogue().get(productId);
            if (product == null) throw new RuStoreException("no product " + productId);
            Purchase purchase = new Purchase(UUID.randomUUID().toString(), productId, new Date(),
                    developerPayload, product.getPrice() * quantity, product.getCurrency());
            purchases.add(purchase);
            return pay(purchase);
        });
    }

    private PaymentResult pay(Purchase purchase) {
        Log.i(TAG, "payment sheet: theme " + sheetConfig.getTheme() + ", backend " + backend.getBaseUrl());
        // Outside the sandbox nothing is paid: the purchase stays CREATED and the result is
        // Cancelled.
        if (!sheetConfig.isSandbox()) return new PaymentResult.Cancelled(purchase.getPurchaseId());
        purchase.setPurchaseState(PurchaseState.PAID);
        return new PaymentResult.Success(purchase.getPurchaseId());
    }

    public void deletePurchase(String purchaseId) {
        purchases.removeIf(purchase -> purchase.getPurchaseId().equals(purchaseId));
    }

    public void confirmPurchase(String purchaseId) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseId().equals(purchaseId)) purchase.setPurchaseState(PurchaseState.CONFIRMED);
        }
    }
}
