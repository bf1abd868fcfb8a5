/*
 * Holds one config reference, which the shown readers lock this holder before reading.
 */
package ru.rustore.sdk.billingclient.i;

public final class c {
    public ru.rustore.sdk.billingclient.q.a a;
}
