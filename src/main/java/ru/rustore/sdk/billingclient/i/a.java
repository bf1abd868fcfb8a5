/*
 * Declares an empty final class that holds no state or behavior.
 */
package ru.rustore.sdk.billingclient.i;

public final class a {
}
