/*
 * Persists one record per issued code, with the code key, touch point and staff code, and stamps
 * the creation time along with date and time strings derived from it. The static queries share one
 * pattern: null bounds become the epoch and the current time, DateUtil adjusts them, and a
 * half-open created range [from, to) filters the rows. findByDaily and findByStaff take one row
 * per distinct date or staff code, then call the matching count method, which opens its own Realm,
 * to total each group. Every method opens the default Realm and closes it before returning.
 */
package jp.co.ralvonia.qrgeneration.model;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;

import jp.co.ralvonia.qrgeneration.utility.DateUtil;

public class History extends RealmObject {

    /**
     * Assigned by getPrimaryKey rather than by Realm, so ids count upward from 1.
     */
    @PrimaryKey
    private int id;

    private String key;

    private String touch_point_code;

    @Index
    private String staff_code;

    private Date created;

    /**
     * A text copy of created in yyyy/MM/dd that daily grouping matches on, so strings passed to
     * getCountByDaily must use the same format.
     */
    @Index
    private String date;

    private String time;

    public History() {

    }

    /**
     * All derived fields come from one Date instance, so created, date and time always describe
     * the same moment.
     */
    public History(String key, String touch_point_code, String staff_code) {
        this.id = getPrimaryKey();
        this.key = key;
        this.touch_point_code = touch_point_code;
        this.staff_code = staff_code;
        this.created = new Date();
        this.date = DateUtil.getString(this.created, "yyyy/MM/dd");
        this.time = DateUtil.getString(this.created, "HH:mm:ss");
    }

    public String getKey() {
        return key;
    }

    public String getTouchPointCode() {
        return touch_point_code;
    }

    public String getStaffCode() {
        return staff_code;
    }

    public Date getCreated() {
        return created;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    /**
     * The next id is the current maximum plus one: an empty table yields null and so 1, while a
     * maximum of 7 yields 8.
     */
    public int getPrimaryKey() {
        Realm realm = Realm.getDefaultInstance();
        Number num = realm.where(History.class).max("id");
        realm.close();
        return null == num ? 1 : num.intValue() + 1;
    }

    /**
     * 日付ごとの集計を取得します.
     *
     * @param from 開始日時
     * @param to   終了日時
     * @return 日付ごとの集計
     */
    public static ArrayList<Daily> findByDaily(Date from, Date to) {
        Realm realm = Realm.getDefaultInstance();
        ArrayList<Daily> dailies = new ArrayList<>(0);

        // A null from means no lower limit (the epoch), and a null to means up to the current
        // time.
        Date _from = (null == from ? new Date(0) : from);
        Date fromDate = DateUtil.getFromDate(_from);
        Date _to = (null == to ? new Date() : to);
        Date toDate = DateUtil.getToDate(_to);

        // distinct keeps a single History per date string; only its date is read here, and the
        // count comes from getCountByDaily.
        RealmResults<History> results =
                realm.where(History.class)
                        .greaterThanOrEqualTo("created", fromDate).and().lessThan("created", toDate)
                        .distinct("date").findAll();
        for (History history : results) {
            // The count query repeats the same created window, so a date that lies partly outside
            // the window counts only its rows inside it.
            Daily daily = new Daily(history.getDate(), getCountByDaily(history.getDate(), fromDate, toDate));
            dailies.add(daily);
        }
        realm.close();
        return dailies;
    }

    /**
     * 日付ごとの件数を取得します（パラメータのみで検索）.
     *
     * @param date 日付（yyyy/MM/dd）
     * @param from 開始日時（この日時ちょうどは含める）
     * @param to   終了日時（この日時ちょうどは除外）
     * @return 日付ごとの件数
     */
    public static int getCountByDaily(String date, Date from, Date to) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<History> results =
                realm.where(History.class)
                        .equalTo("date", date).and().greaterThanOrEqualTo("created", from).and().lessThan("created", to)
                        .findAll();
        int count = results.size();
        realm.close();
        return count;
    }

    /**
     * スタッフごとの集計を取得します.
     *
     * @param from 開始日時
     * @param to   終了日時
     * @return スタッフごとの集計
     */
    public static ArrayList<Staff> findByStaff(Date from, Date to) {
        Realm realm = Realm.getDefaultInstance();
        ArrayList<Staff> staffs = new ArrayList<>(0);

        Date _from = (null == from ? new Date(0) : from);
        Date fromDate = DateUtil.getFromDate(_from);
        Date _to = (null == to ? new Date() : to);
        Date toDate = DateUtil.getToDate(_to);

        // Same grouping as findByDaily but keyed on staff_code; records stored with an empty staff
        // code form a group of their own.
        RealmResults<History> results =
                realm.where(History.class)
                        .greaterThanOrEqualTo("created", fromDate).and().lessThan("created", toDate)
                        .distinct("staff_code").findAll();
        for (History history : results) {
            Staff staff = new Staff(history.getStaffCode(), getCountByStaff(history.getStaffCode(), fromDate, toDate));
            staffs.add(staff);
        }
        realm.close();
        return staffs;
    }

    /**
     * スタッフごとの件数を取得します（パラメータのみで検索）.
     *
     * @param staff_code スタッフコード
     * @param from       開始日時（この日時ちょうどは含める）
     * @param to         終了日時（この日時ちょうどは除外）
     * @return スタッフごとの件数
     */
    public static int getCountByStaff(String staff_code, Date from, Date to) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<History> results =
                realm.where(History.class)
                        .equalTo("staff_code", staff_code).and().greaterThanOrEqualTo("created", from).and().lessThan("created", to)
                        .findAll();
        int count = results.size();
        realm.close();
        return count;
    }

    /**
     * 履歴を取得します.
     *
     * @param from 開始日時
     * @param to   終了日時
     * @return 履歴
     */
    public static ArrayList<History> findAll(Date from, Date to) {
        Realm realm = Realm.getDefaultInstance();
        ArrayList<History> histories = new ArrayList<>(0);

        Date _from = (null == from ? new Date(0) : from);
        Date fromDate = DateUtil.getFromDate(_from);
        Date _to = (null == to ? new Date() : to);
        Date toDate = DateUtil.getToDate(_to);

        RealmResults<History> results =
                realm.where(History.class)
                        .greaterThanOrEqualTo("created", fromDate).and().lessThan("created", toDate)
                        .findAll();
        // copyFromRealm detaches the results so they stay readable after realm.close(), since
        // managed objects become invalid once their Realm closes.
        histories.addAll(realm.copyFromRealm(results));
        realm.close();
        return histories;
    }

}
