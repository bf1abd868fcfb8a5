// Stand-in for the RuStore SDK: a task's outcome, one of the two.
package ru.rustore.sdk.core.tasks;

public interface OnCompleteListener<T> {
    void onSuccess(T result);

    void onFailure(Throwable throwable);
}
