// Stand-in for the RuStore billing SDK: the app's choice of the payment sheet's theme.
package ru.rustore.sdk.billingclient.provider;

import ru.rustore.sdk.billingclient.presentation.BillingClientTheme;

public interface BillingClientThemeProvider {
    BillingClientTheme provide();
}
