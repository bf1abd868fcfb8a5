// Stand-in for the RuStore SDK's task: the work runs at once, and each listener added is called
// at once with the outcome.
package ru.rustore.sdk.core.tasks;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

public final class Task<T> {
    private T result;
    private Throwable error;

    public Task(Callable<T> work) {
        try {
            result = work.call();
        } catch (Exception e) {
            error = e;
        }
    }

    public Task<T> addOnSuccessListener(Consumer<T> listener) {
        if (error == null) listener.accept(result);
        return this;
    }

    public Task<T> addOnFailureListener(Consumer<Throwable> listener) {
        if (error != null) listener.accept(error);
        return this;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        return addOnSuccessListener(listener::onSuccess).addOnFailureListener(listener::onFailure);
    }
}
