/*
 * Keeps a pool of codes: add and addEncryptData load them from JSON into unused Identity rows, and
 * findFirst hands them out one at a time. findFirst marks the code used and records a History in
 * the same transaction, with the touch point and staff code taken from app preferences, so a
 * handed-out code and its history commit or roll back together. getIdentityCount, hasIdentity and
 * clear look only at unused rows. Ids come from getPrimaryKey as one above the current maximum.
 */
package jp.co.ralvonia.qrgeneration.model;

import android.text.TextUtils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import javax.annotation.Nullable;

import jp.co.ralvonia.qrgeneration.BaseApplication;
import jp.co.ralvonia.qrgeneration.Const;
import jp.co.ralvonia.qrgeneration.utility.Logger;
import jp.co.ralvonia.qrgeneration.utility.Rijndael;

import org.json.JSONArray;
import org.json.JSONObject;

public class Identity extends RealmObject {

    @PrimaryKey
    private int id;

    private String key;

    /**
     * False on creation; it is set true only when findFirst hands the key out.
     */
    private boolean used;

    public Identity() {

    }

    public Identity(String key) {
        this.id = getPrimaryKey();
        this.key = key;
        this.used = false;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    /**
     * Same scheme as History: an empty table gives 1, otherwise the maximum id plus one.
     */
    public int getPrimaryKey() {
        Realm realm = Realm.getDefaultInstance();
        Number num = realm.where(Identity.class).max("id");
        realm.close();
        return null == num ? 1 : num.intValue() + 1;
    }

    public static boolean hasIdentity() {
        return getIdentityCount() > 0;
    }

    public static int getIdentityCount() {
        Realm realm = Realm.getDefaultInstance();
        int count = realm.where(Identity.class)
                .equalTo("used", false)
                .findAll().size();
        realm.close();
        return count;
    }

    /**
     * Expects an object with an "ids" array of strings. Empty input or a missing key returns false
     * before any transaction starts. All rows are inserted in one transaction, so an exception on
     * any element cancels every insert; an empty array commits nothing and still returns true.
     */
    public static boolean add(String jsonString) {
        Realm realm = Realm.getDefaultInstance();
        try {
            if (TextUtils.isEmpty(jsonString)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(jsonString);
            if (!jsonObject.has("ids")) {
                return false;
            }
            JSONArray idArray = jsonObject.getJSONArray("ids");
            realm.beginTransaction();
            for (int i = 0; i < idArray.length(); i++) {
                String id = idArray.getString(i);
                Logger.v("id:" + id);
                Identity identity = new Identity(id);
                realm.insert(identity);
            }
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            // The check is needed because parsing exceptions can occur before beginTransaction has
            // run.
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            return false;
        } finally {
            realm.close();
        }
        return true;
    }

    /**
     * Takes an object whose "data" field holds Base64 Rijndael ciphertext under the shared key and
     * IV from Const. The decrypted text must be JSON with a "codes" array, which is inserted with
     * the same all-or-nothing transaction as add.
     */
    public static boolean addEncryptData(String encryptString) {
        Realm realm = Realm.getDefaultInstance();
        try {
            if (TextUtils.isEmpty(encryptString)) {
                return false;
            }
            final JSONObject encryptJson = new JSONObject(encryptString);
            if (!encryptJson.has("data")) {
                return false;
            }
            String decodeStr = Rijndael.decrypt(encryptJson.getString("data"), Const.SharedKey, Const.SharedIv);
            Logger.v(decodeStr);
            JSONObject jsonObject = new JSONObject(decodeStr);
            if (!jsonObject.has("codes")) {
                return false;
            }
            JSONArray idArray = jsonObject.getJSONArray("codes");
            realm.beginTransaction();
            for (int i = 0; i < idArray.length(); i++) {
                String id = idArray.getString(i);
                Logger.v("id:" + id);
                Identity identity = new Identity(id);
                realm.insert(identity);
            }
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            return false;
        } finally {
            realm.close();
        }
        return true;
    }

    /**
     * Deletes only unused codes; rows already marked used remain.
     */
    public static boolean clear() {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            realm.where(Identity.class)
                    .equalTo("used", false)
                    .findAll().deleteAllFromRealm();
            realm.commitTransaction();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            realm.cancelTransaction();
        } finally {
            realm.close();
        }
        return false;
    }

    @Nullable
    public static String findFirst() {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            // With no unused row this yields null, so the next line throws, and the catch cancels
            // the transaction and the method returns null without writing anything.
            Identity identity = realm.where(Identity.class)
                    .equalTo("used", false)
                    .findFirst();
            String id = identity.getKey();
            identity.setUsed(true);
            // identity is already managed at this point, so setUsed is recorded by the open
            // transaction.
            realm.copyToRealmOrUpdate(identity);

            // Missing preferences fall back to empty strings, which History stores as they are.
            String touch_point_code = BaseApplication.getAppPreferences().getString("SP_KEY_TOUCH_POINT_CODE", "");
            String staff_code = BaseApplication.getAppPreferences().getString("SP_KEY_STAFF_CODE", "");

            History history = new History(id, touch_point_code, staff_code);
            realm.insertOrUpdate(history);

            realm.commitTransaction();
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            realm.cancelTransaction();
        } finally {
            realm.close();
        }
        return null;
    }

}
