/*
 * Holds a date string and its count, both set only by the constructor.
 */
package jp.co.ralvonia.qrgeneration.model;

/**
 * 日付ごとの集計.
 */
public class Daily {

    private String date;

    private int count;

    public Daily(String date, int count) {
        this.date = date;
        this.count = count;
    }
}
