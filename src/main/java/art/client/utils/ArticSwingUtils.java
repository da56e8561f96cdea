/*
 * Static helpers for timed polling and for repeated work, both stopping when the thread is
 * interrupted, plus date formatting and reflective calls.
 */
package art.client.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

public class ArticSwingUtils {

    public static void waitTo(BooleanSupplier condition, int seconds) {
        // Example: 5 seconds sets a deadline 5000 ms ahead, and the condition is checked about
        // every 100 ms until it holds or the time runs out.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end && sleep(100)) {
        }
    }

    public static void doWhile(Runnable runnable, BooleanSupplier condition, int seconds) {
        // The runnable always runs at least once, and each later run waits the full interval
        // before the condition is checked.
        do {
            runnable.run();
        } while (sleep(seconds * 1000L) && condition.getAsBoolean());
    }

    // false when interrupted, which ends the loops above
    private static boolean sleep(long ms) {
        try {
            Thread.sleep(ms);
            return true;
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public static class DataMapping {

        public static String getDateString(long ms) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
        }
    }

    public static class Reflection {

        public static void callMethod(String name, Object object) {
            try {
                // Only public methods with no arguments are found; a missing method, or one that
                // throws, is ignored.
                object.getClass().getMethod(name).invoke(object);
            } catch (ReflectiveOperationException exception) {
            }
        }
    }
}
