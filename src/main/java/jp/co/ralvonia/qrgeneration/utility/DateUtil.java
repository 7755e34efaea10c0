/*
 * Formats dates and finds day boundaries in the device's default time zone. getToDate builds on
 * getFromDate, so a day runs from its own midnight up to the next one.
 */
package jp.co.ralvonia.qrgeneration.utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and day bounds.
 */
public class DateUtil {

    /**
     * 現在日時を文字列で取得します.
     *
     * @param format 書式
     * @return 現在日時
     */
    public static String getTimeStamp(String format) {
        return getString(new Date(), format);
    }

    /**
     * 日時を文字列で取得します.
     *
     * @param date   日時
     * @param format 書式
     * @return 文字列
     */
    public static String getString(Date date, String format) {
        // A new formatter on each call means no SimpleDateFormat instance is shared, and
        // SimpleDateFormat is not thread-safe. Locale.US keeps the digits and month names the same
        // whatever the device language.
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    /**
     * その日の 00:00:00.000 を取得します.
     *
     * @param date 日時
     * @return 開始日時
     */
    public static Date getFromDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * その日の終わり（翌日の 00:00:00.000）を取得します. lessThan で比べるとその日すべてが入ります.
     *
     * @param date 日時
     * @return 終了日時
     */
    public static Date getToDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getFromDate(date));
        // Adding a day through Calendar rolls over months and years, so the last day of a month
        // gives midnight on the first of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }
}
