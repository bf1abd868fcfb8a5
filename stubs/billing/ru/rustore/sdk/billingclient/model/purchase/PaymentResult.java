// Stand-in for the RuStore billing SDK: how the payment sheet ended.
package ru.rustore.sdk.billingclient.model.purchase;

/**
 * Each result here holds only the purchase id; the SDK's hold more.
 */
public abstract class PaymentResult {
    private final String purchaseId;

    PaymentResult(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public static final class Success extends PaymentResult {
        public Success(String purchaseId) {
            super(purchaseId);
        }
    }

    public static final class Failure extends PaymentResult {
        public Failure(String purchaseId) {
            super(purchaseId);
        }
    }

    public static final class Cancelled extends PaymentResult {
        public Cancelled(String purchaseId) {
            super(purchaseId);
        }
    }
}
