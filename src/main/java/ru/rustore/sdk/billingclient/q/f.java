/*
 * Wraps a user ID as a long value, and equality and hash depend only on that number.
 */
package ru.rustore.sdk.billingclient.q;

import kotlin.jvm.JvmInline;

/**
 * Идентификатор пользователя.
 */
@JvmInline
public final class f {

    public final long a;

    @Override
    public final boolean equals(Object o) {
        return o instanceof f && a == ((f) o).a;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(a);
    }

    @Override
    public final String toString() {
        // For example, 42 prints as UserId(value=42).
        return "UserId(value=" + a + ")";
    }

    public f(long a) {
        this.a = a;
    }
}
