/*
 * Supplies the payment library's backend base URL from the shared billing configuration. The
 * constructor takes two collaborators from the same lazily built component. getBaseUrl locks the
 * shared holder, reads its config and returns that config's URL. When no config or URL is set, it
 * falls back to a fixed endpoint.
 */
package ru.rustore.sdk.billingclient.m;

import com.sdkit.paylib.paylibpayment.api.config.BackendUrlProvider;
import com.sdkit.paylib.paylibpayment.api.domain.entity.PaylibContext;

import kotlin.Lazy;

public final class a implements BackendUrlProvider {
    public final ru.rustore.sdk.billingclient.n.b a_4;
    public final ru.rustore.sdk.billingclient.n.a b_3;

    public a() {
        // Read for its class-initialization side effect.
        Lazy<ru.rustore.sdk.billingclient.o.a> lazy = ru.rustore.sdk.billingclient.o.a.G;
        a_4 = ((ru.rustore.sdk.billingclient.o.a.b) null).a().b();
        b_3 = ((ru.rustore.sdk.billingclient.o.a.b) null).a().a();
    }

    @Override
    public final String baseUrl(PaylibContext paylibContext) {
        return BackendUrlProvider.DefaultImpls.baseUrl(this, paylibContext);
    }

    @Override
    public final String getBaseUrl() {
        ru.rustore.sdk.billingclient.q.a config;
        ru.rustore.sdk.billingclient.i.c stateHolder = this.a_4.d;
        // The read happens under the holder's lock so that a config stored under the same lock is
        // visible here.
        synchronized (stateHolder) {
            config = stateHolder.a;
        }
        String str = config != null ? config.c : null;
        if (str != null) {
            return str;
        }
        this.b_3.a.getClass();
        return "https://smartpay.devices.sberbank.ru:8443/rustore/mobile/";
    }
}
