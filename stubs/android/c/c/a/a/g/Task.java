// Stand-in for the task API of the dynamic-link service (the service was shut down by its owner):
// a task whose result is already known, so a listener runs as soon as it is added.
package c.c.a.a.g;

import android.app.Activity;

public class Task<T> {

    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public Task<T> addOnSuccessListener(Activity activity, f<? super T> listener) {
        if (exception == null) listener.onSuccess(result);
        return this;
    }

    public Task<T> addOnFailureListener(Activity activity, e listener) {
        if (exception != null) listener.onFailure(exception);
        return this;
    }
}
