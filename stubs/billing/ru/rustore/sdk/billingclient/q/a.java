// Stand-in for the RuStore billing SDK's config: b_3 the sandbox flag, c the backend URL.
package ru.rustore.sdk.billingclient.q;

public final class a {
    public final boolean b_3;
    public final String c;

    public a(boolean b_3, String c) {
        this.b_3 = b_3;
        this.c = c;
    }
}
