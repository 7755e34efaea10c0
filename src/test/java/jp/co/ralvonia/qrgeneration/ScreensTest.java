/*
 * Drives the app's screens under Robolectric and provides static helpers that GetIdentitiesTest
 * reuses. The helpers seed preferences and Realm identities, launch the login screen the way Start
 * does, click dialog buttons, wait for Snackbars, follow started-activity intents and read QR
 * images back into text. The main looper is paused, so helpers call idle() after actions whose
 * effects are posted. Native graphics mode is on so that decode reads real pixels.
 */
package jp.co.ralvonia.qrgeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CalendarView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import io.realm.Realm;
import jp.co.ralvonia.qrgeneration.dialog.SingleChoiceDialogFragment;
import jp.co.ralvonia.qrgeneration.model.History;
import jp.co.ralvonia.qrgeneration.model.Identity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

  static void idle() {
    // Runs every task already queued on the paused main looper, such as posted fragment
    // transactions and dialog shows.
    shadowOf(Looper.getMainLooper()).idle();
  }

  static SharedPreferences.Editor prefs() {
    // Each call returns a fresh editor, so a caller must commit in the same chain for the next
    // read to see the value.
    return BaseApplication.getAppPreferences().edit();
  }

  static String pref(String key) {
    return BaseApplication.getAppPreferences().getString(key, null);
  }

  static String text(int id) {
    return RuntimeEnvironment.getApplication().getString(id);
  }

  static void addIdentities(int count) {
    List<String> ids = new ArrayList<>();
    for (int i = 0; i < count; i++) {
      // Each code is wrapped in quotes, and List.toString joins the items with a comma and a
      // space. So count 2 gives {"ids":["id0", "id1"]}, and count 0 gives an empty array.
      ids.add("\"id" + i + "\"");
    }
    assertTrue(Identity.add("{\"ids\":" + ids + "}"));
  }

  static LoginActivity login(String touchPointCode, String staffCode) throws Exception {
    // The codes are stored before launch because the login screen shows them from preferences
    // during setup. A null value removes the key.
    prefs().putString("SP_KEY_TOUCH_POINT_CODE", touchPointCode)
        .putString("SP_KEY_STAFF_CODE", staffCode).commit();
    return (LoginActivity) Start.launch();
  }

  static AlertDialog dialog() {
    // Idling first lets a dialog posted by the last action appear, so getLatestDialog does not
    // return an older one.
    idle();
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  static void answer(int button) {
    dialog().getButton(button).performClick();
    // Idles again so that work started by the button, such as a Snackbar or an activity start, has
    // run before the caller checks.
    idle();
  }

  static String message() {
    return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
  }

  /** The Snackbar's text, waiting up to 10 s for one from another thread. */
  static String snackbar(Activity activity) throws InterruptedException {
    return snackbar(activity, 200);
  }

  /**
   * Each try idles the looper, looks for the Snackbar text view, and sleeps 50 ms if it is not
   * there. tries = 1 gives a single look and returns null on a miss.
   */
  static String snackbar(Activity activity, int tries) throws InterruptedException {
    for (int i = 0; i < tries; i++) {
      idle();
      TextView view = activity.findViewById(android.support.design.R.id.snackbar_text);
      if (view != null) {
        return view.getText().toString();
      }
      Thread.sleep(50);
    }
    return null;
  }

  /** Builds the activity that the given one started last. */
  static <T extends Activity> T next(Activity from, Class<T> clazz) {
    // Takes the recorded start intent from the shadow and fails if it names another class. It then
    // builds that activity with the same intent and runs it through setup.
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(clazz.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(clazz, intent).setup().get();
  }

  static <T extends View> T find(View view, Class<T> clazz) {
    if (clazz.isInstance(view)) {
      return clazz.cast(view);
    }
    // Searches depth-first in preorder. The view itself wins first, then its children from left to
    // right, and the method returns the first match or null.
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      T found = find(((ViewGroup) view).getChildAt(i), clazz);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  static String decode(View image) throws Exception {
    // Assumes an ImageView that holds a BitmapDrawable. The pixels are copied row by row with a
    // stride equal to the width.
    Bitmap bitmap = ((BitmapDrawable) ((android.widget.ImageView) image).getDrawable()).getBitmap();
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int[] pixels = new int[width * height];
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    // PURE_BARCODE tells ZXing that the image holds nothing but the code, so the code is read
    // directly from the bitmap.
    return new QRCodeReader().decode(
        new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
        Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
  }

  @Test
  public void startRunsTheApplicationThenShowsTheStoredCodes() throws Exception {
    // The manifest's Application class must be BaseApplication, because BaseActivity reads
    // BaseApplication's static preferences.
    assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
    LoginActivity login = login("TP1", "ST1");
    assertEquals("TP1", login.etTouchPointCode.getText().toString());
    assertEquals("ST1", login.etStaffCode.getText().toString());
  }

  @Test
  public void codesAreSavedWhenAFieldLosesFocus() throws Exception {
    LoginActivity login = login(null, null);
    // Three ways of leaving a field each save it: the IME done action, a back-key release seen by
    // CustomEditText, and a touch on the background view.
    login.etTouchPointCode.requestFocus();
    login.etTouchPointCode.setText("TP2");
    login.etTouchPointCode.onEditorAction(EditorInfo.IME_ACTION_DONE);
    assertEquals("TP2", pref("SP_KEY_TOUCH_POINT_CODE"));

    login.etStaffCode.requestFocus();
    login.etStaffCode.setText("ST2");
    login.etStaffCode.onKeyPreIme(KeyEvent.KEYCODE_BACK,
        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    assertEquals("ST2", pref("SP_KEY_STAFF_CODE"));

    login.etStaffCode.requestFocus();
    login.etStaffCode.setText("ST3");
    long now = SystemClock.uptimeMillis();
    // A single ACTION_DOWN at (5, 5) on bgView is enough to store the edited staff code.
    login.bgView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    assertEquals("ST3", pref("SP_KEY_STAFF_CODE"));
  }

  @Test
  public void startChecksTheCodesThenTheIdentitiesThenOpensTheQrScreen() throws Exception {
    LoginActivity login = login("", "");
    login.findViewById(R.id.bt_start).performClick();
    // With both codes empty, one message shows both errors, touch point first, joined by a
    // newline.
    assertEquals(text(R.string.error_touch_point_code) + "\n" + text(R.string.error_staff_code),
        message());

    login.etStaffCode.setText("ST");
    login.findViewById(R.id.bt_start).performClick();
    assertEquals(text(R.string.error_touch_point_code), message());

    login.etTouchPointCode.setText("TP");
    login.findViewById(R.id.bt_start).performClick();
    assertEquals(text(R.string.error_ids), message());

    addIdentities(1);
    login.findViewById(R.id.bt_start).performClick();
    next(login, QRActivity.class);
    // One identity is enough to proceed, and the login screen finishes itself once QRActivity
    // starts.
    assertTrue(login.isFinishing());
  }

  @Test
  public void removeDeletesTheUnusedIdentities() throws Exception {
    addIdentities(3);
    // findFirst hands out one identity before the removal. Afterwards no unused identity remains,
    // yet that row is still in Realm, which shows getIdentityCount counts only the unused ones.
    Identity.findFirst();
    LoginActivity login = login("TP", "ST");
    login.findViewById(R.id.bt_remove).performLongClick();
    answer(DialogInterface.BUTTON_POSITIVE);
    assertEquals(text(R.string.remove_ids_finished), snackbar(login));
    assertEquals(0, Identity.getIdentityCount());
    assertEquals(1, Realm.getDefaultInstance().where(Identity.class).findAll().size());
  }

  @Test
  public void settingsShowUpdateAndCloseTheUrls() throws Exception {
    prefs().putString("SP_KEY_UNIQUE_URL", "http://127.0.0.1:1/ids").commit();
    LoginActivity login = login("TP", "ST");
    login.findViewById(R.id.bt_setting).performLongClick();
    SettingActivity setting = next(login, SettingActivity.class);
    assertEquals("http://127.0.0.1:1/ids", setting.etUniqueUrl.getText().toString());
    // With no stored QR URL, the field shows a default that contains ouc=[qid].
    assertTrue(setting.etQrCodeUrl.getText().toString().contains("ouc=[qid]"));

    setting.etQrCodeUrl.setText("http://qr/[qid]");
    setting.findViewById(R.id.bt_update).performClick();
    assertEquals("http://qr/[qid]", pref("SP_KEY_QR_CODE_URL"));
    // Update writes both fields back, and the unique URL keeps its value because it was not
    // edited.
    assertEquals("http://127.0.0.1:1/ids", pref("SP_KEY_UNIQUE_URL"));
    next(setting, LoginActivity.class);

    idle();
    setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
    setting.etQrCodeUrl.setText("http://other/[qid]");
    setting.findViewById(R.id.bt_close).performClick();
    // Close throws away the edit, so the stored QR URL is still the one that Update saved.
    assertEquals("http://qr/[qid]", pref("SP_KEY_QR_CODE_URL"));
    next(setting, LoginActivity.class);
    assertTrue(setting.isFinishing());
  }

  @Test
  public void qrScreenIssuesTheFirstUnusedIdentityAsAFilledUrl() throws Exception {
    prefs().putString("SP_KEY_QR_CODE_URL", "http://qr/?ouc=[qid]&tp=[tpcd]&st=[stcd]&j=[jancd]&d=[date]")
        .commit();
    addIdentities(2);
    LoginActivity login = login("TP", "ST");
    login.findViewById(R.id.bt_start).performClick();
    QRActivity qr = next(login, QRActivity.class);

    // Opening the QR screen uses one of the two identities, so 2 becomes 1, and one History row
    // records id0 with the current codes.
    assertEquals(1, Identity.getIdentityCount());
    List<History> histories = History.findAll(null, null);
    assertEquals(1, histories.size());
    assertEquals(Arrays.asList("id0", "TP", "ST"), Arrays.asList(histories.get(0).getKey(),
        histories.get(0).getTouchPointCode(), histories.get(0).getStaffCode()));
    // [qid], [tpcd] and [stcd] are filled from the identity and the codes, [jancd] becomes nnnnn
    // and [date] becomes 14 digits.
    assertTrue(decode(qr.imgQr).matches("http://qr/\\?ouc=id0&tp=TP&st=ST&j=nnnnn&d=\\d{14}"));
    assertEquals(View.VISIBLE, qr.btReload.getVisibility());
    assertEquals(View.GONE, qr.btReloadDisabled.getVisibility());
  }

  @Test
  public void reloadFlipsInTheNextCodeAndIgnoresTapsDuringTheFlip() throws Exception {
    addIdentities(3);
    prefs().putString("SP_KEY_QR_CODE_URL", "http://qr/?ouc=[qid]").commit();
    QRActivity qr = Robolectric.buildActivity(QRActivity.class).setup().get();
    qr.btReload.performClick();
    assertEquals(View.VISIBLE, qr.frFlip.getVisibility());
    assertTrue(decode(qr.imgQr).contains("ouc=id1"));
    // The counts run 3 stored, then 2 after setup takes id0, then 1 after reload takes id1.
    // Calling onClickReload again mid-flip leaves the count at 1, so taps are ignored while frFlip
    // is visible.
    qr.onClickReload();
    assertEquals(1, Identity.getIdentityCount());

    idle();
    assertEquals(View.GONE, qr.frFlip.getVisibility());
    qr.btReload.performClick();
    assertTrue(decode(qr.imgQr).contains("ouc=id2"));
    // Once id2 is taken the store is empty, so the disabled reload button replaces the enabled
    // one.
    assertEquals(View.GONE, qr.btReload.getVisibility());
    assertEquals(View.VISIBLE, qr.btReloadDisabled.getVisibility());
  }

  @Test
  public void backFromTheQrScreenReturnsToLogin() throws Exception {
    addIdentities(1);
    QRActivity qr = Robolectric.buildActivity(QRActivity.class).setup().get();
    // Setup uses the only identity and leaves none, so reload starts disabled.
    assertEquals(View.VISIBLE, qr.btReloadDisabled.getVisibility());
    qr.findViewById(R.id.bt_back).performLongClick();
    next(qr, LoginActivity.class);
    assertTrue(qr.isFinishing());
  }

  private static void pickDate(View dateView, Calendar date) {
    dateView.performClick();
    CalendarView calendar = find(dialog().getWindow().getDecorView(), CalendarView.class);
    // Reads CalendarView's private delegate and listener by reflection and calls the listener
    // directly, as a tap on a day would. This relies on the platform's field names. Calendar.MONTH
    // is 0-based, which is what the listener expects.
    CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(
        ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
    listener.onSelectedDayChange(calendar, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
        date.get(Calendar.DAY_OF_MONTH));
    answer(DialogInterface.BUTTON_POSITIVE);
  }

  @Test
  public void historyCountsTheCodesPerStaffInTheDateRange() throws Exception {
    addIdentities(3);
    for (String staff : new String[] {"A", "A", "B"}) {
      prefs().putString("SP_KEY_STAFF_CODE", staff).commit();
      // Each QRActivity setup issues one code under the staff code stored at that moment, which
      // gives A, A and B, all today.
      Robolectric.buildActivity(QRActivity.class).setup();
    }
    LoginActivity login = login("TP", "A");
    login.findViewById(R.id.bt_history).performLongClick();
    HistoryActivity history = next(login, HistoryActivity.class);
    idle();
    RecyclerView list = history.findViewById(R.id.rv_staff);
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_left)).getText() + " "
          + ((TextView) list.getChildAt(i).findViewById(R.id.tv_right)).getText());
    }
    // The default range of today counts all three issues: A twice and B once.
    assertEquals(Arrays.asList("A 2", "B 1"), rows);

    Calendar day = Calendar.getInstance();
    day.add(Calendar.DAY_OF_MONTH, 2);
    pickDate(history.tvEndDate, day);
    // Moving the end date two days ahead still includes today, so both rows stay.
    assertEquals(2, list.getAdapter().getItemCount());
    day.add(Calendar.DAY_OF_MONTH, -1);
    pickDate(history.tvStartDate, day);
    // A start date of tomorrow excludes everything issued today, so no rows remain.
    assertEquals(0, list.getAdapter().getItemCount());
    // %tY/%<tm/%<td reuses one argument for the year, month and day, which matches the yyyy/MM/dd
    // label.
    assertEquals(String.format("%tY/%<tm/%<td", day), history.tvStartDate.getText().toString());
  }

  @Test
  public void singleChoiceDialogReportsTheTappedIndex() throws Exception {
    LoginActivity login = login("TP", "ST");
    SingleChoiceDialogFragment fragment = SingleChoiceDialogFragment.newInstance("Pick",
        new ArrayList<>(Arrays.asList("a", "b", "c")), 0);
    final int[] picked = {-1};
    fragment.setOnChoiceListener(position -> picked[0] = position);
    fragment.show(login.getSupportFragmentManager(), SingleChoiceDialogFragment.TAG);
    AlertDialog dialog = dialog();
    // Clicking position 2 with id 2 acts as a user tap on "c" would: the choice reaches the
    // listener and the dialog closes.
    dialog.getListView().performItemClick(null, 2, 2);
    assertEquals(2, picked[0]);
    assertFalse(dialog.isShowing());
  }
}
