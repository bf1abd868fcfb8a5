// Stand-in for the RuStore SDK's error.
package ru.rustore.sdk.core.exception;

public class RuStoreException extends RuntimeException {
    public RuStoreException(String message) {
        super(message);
    }
}
