// Stand-in for the RuStore SDK: whether purchases can be made, and why not.
package ru.rustore.sdk.core.feature.model;

import ru.rustore.sdk.core.exception.RuStoreException;

public abstract class FeatureAvailabilityResult {
    public static final class Available extends FeatureAvailabilityResult {
    }

    public static final class Unavailable extends FeatureAvailabilityResult {
        private final RuStoreException cause;

        public Unavailable(RuStoreException cause) {
            this.cause = cause;
        }

        public RuStoreException getCause() {
            return cause;
        }
    }
}
