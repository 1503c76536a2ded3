// Stand-in for the task API of the dynamic-link service (the service was shut down by its owner):
// called with a task's result.
package c.c.a.a.g;

public interface f<T> {
    void onSuccess(T result);
}
