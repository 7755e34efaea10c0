/*
 * Converts dp to pixels with the system display density and rounds to the nearest pixel. For
 * example, 3 dp at density 1.5 is 4.5, which becomes 5.
 */
package jp.co.ralvonia.qrgeneration.utility;

import android.content.res.Resources;

/**
 * View size helpers.
 */
public class ViewUtil {

    /**
     * dp を px に変換します. コンテキストがなくても使えるようにシステムの表示密度を使います.
     *
     * @param dp dp
     * @return px
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
