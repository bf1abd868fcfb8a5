// Stand-in for the RuStore billing SDK's lazy singleton, which hands out its defaults and state.
package ru.rustore.sdk.billingclient.o;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class a {
    public static final Lazy<a> G = LazyKt.lazy(a::new);
    private final ru.rustore.sdk.billingclient.n.a defaults = new ru.rustore.sdk.billingclient.n.a();
    private final ru.rustore.sdk.billingclient.n.b state = new ru.rustore.sdk.billingclient.n.b();

    public ru.rustore.sdk.billingclient.n.a a() {
        return defaults;
    }

    public ru.rustore.sdk.billingclient.n.b b() {
        return state;
    }

    public static final class b {
        public static a a() {
            return G.getValue();
        }
    }
}
