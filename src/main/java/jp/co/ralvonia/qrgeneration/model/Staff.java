/*
 * An immutable pair of a code and its count, set once in the constructor and read through the
 * getters.
 */
package jp.co.ralvonia.qrgeneration.model;

/**
 * スタッフごとの集計.
 */
public class Staff {

    private String code;

    private int count;

    public Staff(String code, int count) {
        this.code = code;
        this.count = count;
    }

    public String getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }
}
