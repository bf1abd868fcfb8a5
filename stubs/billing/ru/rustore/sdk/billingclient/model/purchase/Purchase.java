// Stand-in for the RuStore billing SDK: a recorded purchase.
package ru.rustore.sdk.billingclient.model.purchase;

import java.util.Date;

public final class Purchase {
    private final String purchaseId;
    private final String productId;
    private final Date purchaseTime;
    private final String developerPayload;
    private final Integer amount;
    private final String currency;
    private PurchaseState purchaseState = PurchaseState.CREATED;

    public Purchase(String purchaseId, String productId, Date purchaseTime, String developerPayload,
            Integer amount, String currency) {
        this.purchaseId = purchaseId;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
        this.amount = amount;
        this.currency = currency;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getProductId() {
        return productId;
    }

    public Date getPurchaseTime() {
        return purchaseTime;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public Integer getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public PurchaseState getPurchaseState() {
        return purchaseState;
    }

    /**
     * Public here so the in-memory use case can move the state; the SDK's purchase exposes no
     * setter.
     */
    public void setPurchaseState(PurchaseState purchaseState) {
        this.purchaseState = purchaseState;
    }
}
