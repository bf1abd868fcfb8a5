// Stand-in for the RuStore billing SDK.
package ru.rustore.sdk.billingclient.presentation;

public enum BillingClientTheme {
    Light, Dark
}
