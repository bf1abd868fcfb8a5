// Stand-in for the RuStore billing SDK's defaults holder.
package ru.rustore.sdk.billingclient.n;

public final class a {
    public final ru.rustore.sdk.billingclient.i.a a = new ru.rustore.sdk.billingclient.i.a();
}
