/*
 * Issues notification ids from one atomic counter, so concurrent callers get distinct ids; the
 * first is 2001.
 */
package kr.or.talterel.message;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationIdGenerator {
    private static final AtomicInteger idCounter = new AtomicInteger(2000);

    public static int getID() {
        return idCounter.incrementAndGet();
    }
}
