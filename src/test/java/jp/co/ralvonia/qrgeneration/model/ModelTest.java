/*
 * Checks the identity and history model under Robolectric: identities load from plain or encrypted
 * JSON and are handed out one at a time. Each hand-out is expected to leave a history row that can
 * be counted by staff code and by day. DateUtil's day bounds and format, which the history test
 * uses to build its ranges, are checked separately.
 */
package jp.co.ralvonia.qrgeneration.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import jp.co.ralvonia.qrgeneration.BaseApplication;
import jp.co.ralvonia.qrgeneration.Const;
import jp.co.ralvonia.qrgeneration.utility.DateUtil;
import jp.co.ralvonia.qrgeneration.utility.Rijndael;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

  /**
   * Now, shifted by whole days; day(-1) is this time yesterday.
   */
  private static Date day(int offset) {
    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.DAY_OF_MONTH, offset);
    return calendar.getTime();
  }

  @Test
  public void identitiesAreAddedFromPlainOrEncryptedJsonAndIssuedOnce() {
    assertTrue(Identity.add("{\"ids\":[\"a\",\"b\"]}"));
    // Plain input must be JSON with an ids array; empty, codes-only or non-JSON text adds nothing.
    assertFalse(Identity.add(""));
    assertFalse(Identity.add("{\"codes\":[\"c\"]}"));
    assertFalse(Identity.add("not json"));
    assertEquals(2, Identity.getIdentityCount());

    String codes = Rijndael.encrypt("{\"codes\":[\"c\"]}", Const.SharedKey, Const.SharedIv);
    assertEquals("{\"codes\":[\"c\"]}", Rijndael.decrypt(codes, Const.SharedKey, Const.SharedIv));
    assertTrue(Identity.addEncryptData("{\"data\":\"" + codes + "\"}"));
    assertFalse(Identity.addEncryptData(""));
    // Encrypted input needs the codes inside the encrypted data member, so a bare codes array is
    // refused. Data encrypted with the IV as key is also refused, and so is a correctly encrypted
    // ids array.
    assertFalse(Identity.addEncryptData("{\"codes\":[\"d\"]}"));
    assertFalse(Identity.addEncryptData("{\"data\":\""
        + Rijndael.encrypt("{\"codes\":[\"d\"]}", Const.SharedIv, Const.SharedIv) + "\"}"));
    assertFalse(Identity.addEncryptData("{\"data\":\""
        + Rijndael.encrypt("{\"ids\":[\"d\"]}", Const.SharedKey, Const.SharedIv) + "\"}"));
    assertEquals(3, Identity.getIdentityCount());

    // Identities are handed out in the order added, once each, then null; every hand-out leaves
    // one history row.
    assertEquals("a", Identity.findFirst());
    assertEquals("b", Identity.findFirst());
    assertEquals("c", Identity.findFirst());
    assertNull(Identity.findFirst());
    assertFalse(Identity.hasIdentity());
    assertEquals(3, History.findAll(null, null).size());
  }

  @Test
  public void dayBoundsHoldTheWholeDay() {
    // The from-bound falls to that day's midnight and the to-bound to the next midnight, which
    // here crosses into the next month.
    Date noon = new GregorianCalendar(2026, Calendar.MARCH, 31, 13, 45, 10).getTime();
    assertEquals(new GregorianCalendar(2026, Calendar.MARCH, 31).getTime(),
        DateUtil.getFromDate(noon));
    assertEquals(new GregorianCalendar(2026, Calendar.APRIL, 1).getTime(),
        DateUtil.getToDate(noon));
    assertEquals("2026/03/31 13:45:10", DateUtil.getString(noon, "yyyy/MM/dd HH:mm:ss"));
  }

  @Test
  public void historyIsCountedPerStaffAndDayWithinTheRange() {
    Identity.add("{\"ids\":[\"a\",\"b\",\"c\"]}");
    // The staff code in preferences at each hand-out is expected to tag its row: A gets two, B
    // one.
    BaseApplication.getAppPreferences().edit()
        .putString("SP_KEY_STAFF_CODE", "A").commit();
    Identity.findFirst();
    Identity.findFirst();
    Date created = History.findAll(null, null).get(0).getCreated();
    BaseApplication.getAppPreferences().edit()
        .putString("SP_KEY_STAFF_CODE", "B").commit();
    Identity.findFirst();

    assertEquals(2, History.findByStaff(day(0), day(0)).get(0).getCount());
    assertEquals(2, History.findByStaff(null, null).size());
    assertEquals(0, History.findByStaff(day(-2), day(-1)).size());
    assertEquals(0, History.findByStaff(day(1), day(2)).size());
    assertEquals(3, History.findAll(day(0), day(0)).size());
    assertEquals(0, History.findAll(day(1), null).size());
    assertEquals(1, History.findByDaily(day(0), day(0)).size());

    // From created to the next midnight counts both of A's rows, so the start is inclusive; from
    // midnight up to created counts none, so the end is exclusive.
    Date end = DateUtil.getToDate(created);
    assertEquals(2, History.getCountByStaff("A", created, end));
    assertEquals(0, History.getCountByStaff("A", DateUtil.getFromDate(created), created));
    String date = DateUtil.getString(created, "yyyy/MM/dd");
    assertEquals(3, History.getCountByDaily(date, created, end));
  }
}
