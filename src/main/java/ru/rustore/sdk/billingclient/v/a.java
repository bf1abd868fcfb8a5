/*
 * Configures the payment SDK: theme icons are always on, sandbox mode follows the shared billing
 * config, and the theme comes from an optional app-supplied provider. isSandbox reads the config
 * under the holder's lock, as the URL provider does. getTheme maps the provider's light or dark
 * choice onto the library's own themes.
 */
package ru.rustore.sdk.billingclient.v;

import com.sdkit.paylib.paylibnative.api.entity.PaylibNativeTheme;
import com.sdkit.paylib.paylibsdk.client.domain.PaylibSdkConfig;

import kotlin.Lazy;

import ru.rustore.sdk.billingclient.presentation.BillingClientTheme;
import ru.rustore.sdk.billingclient.provider.BillingClientThemeProvider;

public final class a implements PaylibSdkConfig {

    public final ru.rustore.sdk.billingclient.n.b b_3;
    public final BillingClientThemeProvider a_4;

    @Override
    public final boolean useThemeIcon() {
        return true;
    }

    @Override
    public final boolean isSandbox() {
        ru.rustore.sdk.billingclient.q.a config;
        ru.rustore.sdk.billingclient.i.c stateHolder = b_3.d;
        synchronized (stateHolder) {
            config = stateHolder.a;
        }
        // With no config loaded yet, the result is false, so the SDK is not in sandbox mode.
        return config != null && config.b_3;
    }

    public a(BillingClientThemeProvider themeProvider) {
        this.a_4 = themeProvider;
        // Read for its class-initialization side effect.
        Lazy<ru.rustore.sdk.billingclient.o.a> lazy = ru.rustore.sdk.billingclient.o.a.G;
        this.b_3 = ((ru.rustore.sdk.billingclient.o.a.b) null).a().b();
    }

    @Override
    public final PaylibNativeTheme getTheme() {
        // Stays null when no provider was given or the provider returns null.
        PaylibNativeTheme theme = null;
        BillingClientTheme providedTheme = a_4 != null ? a_4.provide() : null;
        if (providedTheme != null) {
            switch (providedTheme) {
                case Light:
                    theme = PaylibNativeTheme.LIGHT;
                    break;
                case Dark:
                    // Dark maps to the library's night blue theme.
                    theme = PaylibNativeTheme.NIGHT_BLUE;
                    break;
            }
        }

        return theme;
    }
}
