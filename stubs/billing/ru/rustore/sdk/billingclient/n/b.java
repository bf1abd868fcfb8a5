// Stand-in for the RuStore billing SDK's state: d holds the current config.
package ru.rustore.sdk.billingclient.n;

public final class b {
    public final ru.rustore.sdk.billingclient.i.c d = new ru.rustore.sdk.billingclient.i.c();
}
