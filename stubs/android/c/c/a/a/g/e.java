// Stand-in for the task API of the dynamic-link service (the service was shut down by its owner):
// called with a task's failure.
package c.c.a.a.g;

public interface e {
    void onFailure(Exception exception);
}
