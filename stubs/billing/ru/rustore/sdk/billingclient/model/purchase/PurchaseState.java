// Stand-in for the RuStore billing SDK.
package ru.rustore.sdk.billingclient.model.purchase;

public enum PurchaseState {
    CREATED, INVOICE_CREATED, PAID, CONFIRMED
}
