/*
 * Provides the logging entry points, each with and without a tag, which the models call; heap()
 * forwards TAG to heap(String). Because every body is empty, no call produces output, though
 * callers still build their message strings.
 */
package jp.co.ralvonia.qrgeneration.utility;

// Logging is disabled: every method is a no-op.
public class Logger {

    /**
     * The default tag, used only by heap().
     */
    private static final String TAG = "glo";

    public static final void heap() {
        heap(TAG);
    }

    public static final void heap(String tag) {
    }

    public static final void d(String message) {
    }

    public static final void v(String message) {
    }

    public static final void i(String message) {
    }

    public static final void w(String message) {
    }

    public static final void e(String message) {
    }

    public static final void d(String tag, String message) {
    }

    public static final void v(String tag, String message) {
    }

    public static final void i(String tag, String message) {
    }

    public static final void w(String tag, String message) {
    }

    public static final void e(String tag, String message) {
    }

}
