/*
 * Login screen that keeps a touch point code and a staff code in the inherited `sp` preferences
 * and lets the user move on to the QR screen only when both are filled and `Identity` holds at
 * least one identity. Both codes are saved whenever a field loses focus. Focus usually moves away
 * through `hideKeyboard`, which hands it to the background view. Long presses on the add and
 * remove buttons open a confirmation dialog. Confirming either fetches identities with an
 * encrypted POST request or clears the store. A shared `isProcessing` flag makes every button
 * handler return early while a fetch or removal runs.
 */
package jp.co.ralvonia.qrgeneration;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnLongClick;

import java.io.IOException;

import jp.co.ralvonia.qrgeneration.dialog.MessageDialogFragment;
import jp.co.ralvonia.qrgeneration.model.Identity;
import jp.co.ralvonia.qrgeneration.utility.Logger;
import jp.co.ralvonia.qrgeneration.utility.Rijndael;
import jp.co.ralvonia.qrgeneration.view.CustomEditText;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The type Login activity.
 */
public class LoginActivity extends BaseActivity {


  /**
   * The Log tag.
   */
  public static final String TAG = LoginActivity.class.getSimpleName();
  /**
   * The Bg view.
   */
  @BindView(R.id.bg)
  View bgView;
  /**
   * The Et touch point code.
   */
  @BindView(R.id.et_touch_point_code)
  CustomEditText etTouchPointCode;
  /**
   * The Et staff code.
   */
  @BindView(R.id.et_staff_code)
  CustomEditText etStaffCode;

  /**
   * The one dialog this screen shows at a time. Each new dialog first dismisses the previous one,
   * so dialogs never stack.
   */
  private MessageDialogFragment messageDialogFragment;
  /**
   * True while identities are being fetched or removed; every button handler checks it before
   * doing anything.
   */
  private boolean isProcessing = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    ButterKnife.bind(this);

    // Focus
    bgView.requestFocus();
    // A touch on the background closes the keyboard, and returning true consumes the touch.
    bgView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        hideKeyboard();
        return true;
      }
    });


    // Done Event
    TextView.OnEditorActionListener onEditorActionListener =
        new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // A null event together with IME_ACTION_DONE means the soft keyboard's done action
            // rather than a hardware key; returning false leaves every other action to default
            // handling.
            if (event == null && actionId == EditorInfo.IME_ACTION_DONE) {
              hideKeyboard();
              return true;
            }
            return false;
          }
        };
    etTouchPointCode.setOnEditorActionListener(onEditorActionListener);
    etStaffCode.setOnEditorActionListener(onEditorActionListener);

    // Hide and focus
    CustomEditText.OnBackPressedListener onBackPressedListener = new CustomEditText
        .OnBackPressedListener() {
      @Override
      public void onBackPressed() {
        hideKeyboard();
      }
    };
    // Both fields share one listener, so the back key while editing always ends up in
    // `hideKeyboard` and moves focus to the background.
    etTouchPointCode.setOnBackPressedListener(onBackPressedListener);
    etStaffCode.setOnBackPressedListener(onBackPressedListener);


    // Handle text
    etTouchPointCode.setText(sp.getString("SP_KEY_TOUCH_POINT_CODE", null));
    // The saved codes are restored into the fields; with nothing saved, the null default leaves a
    // field empty.
    etStaffCode.setText(sp.getString("SP_KEY_STAFF_CODE", null));

  }

  @Override
  public void onResume() {
    super.onResume();
    // Cleared on every resume so that a flag left true cannot keep the buttons blocked when the
    // screen returns.
    isProcessing = false;
  }


  @Override
  protected void hideKeyboard() {
    super.hideKeyboard();
    // Taking focus to `bgView` makes the focused field lose focus, which fires `onFocusChanged`
    // and saves both codes.
    bgView.requestFocus();
  }


  /**
   * Both field values are always written together; `commit` writes synchronously before returning.
   */
  private void savePreferences() {

    editor.putString("SP_KEY_TOUCH_POINT_CODE", etTouchPointCode.getText().toString());
    editor.putString("SP_KEY_STAFF_CODE", etStaffCode.getText().toString());
    editor.commit();

  }

  /**
   * Check user code
   *
   * @return True if valid
   */
  private boolean checkCode() {
    // True only when both fields are non-empty; whitespace counts as content.
    return !(TextUtils.isEmpty(etTouchPointCode.getText().toString())
        || TextUtils.isEmpty(etStaffCode.getText().toString()));
  }


  /**
   * Is exist identities boolean.
   *
   * @return boolean boolean
   */
  private boolean checkIdentities() {

    return Identity.hasIdentity();
  }


  private void showCodeError() {

    // One line is added per empty field. `count` records whether the first message is present, so
    // a newline appears only between two messages, for example "touch point error\nstaff error"
    // when both are empty.
    StringBuffer buffer = new StringBuffer();
    int count = 0;
    if (TextUtils.isEmpty(etTouchPointCode.getText().toString())) {
      count++;
      buffer.append(getString(R.string.error_touch_point_code));
    }
    if (TextUtils.isEmpty(etStaffCode.getText().toString())) {
      if (count > 0) {
        buffer.append("\n");
      }
      buffer.append(getString(R.string.error_staff_code));
    }

    if (messageDialogFragment != null) {
      messageDialogFragment.dismiss();
    }

    // Empty title; the body holds the collected error lines.
    messageDialogFragment = MessageDialogFragment.newInstance("", buffer.toString());
    messageDialogFragment.show(getSupportFragmentManager(), MessageDialogFragment.TAG);
  }



  private void showIdentitiesError() {

    if (messageDialogFragment != null) {
      messageDialogFragment.dismiss();
    }

    messageDialogFragment = MessageDialogFragment.newInstance("", getString(R.string.error_ids));
    messageDialogFragment.show(getSupportFragmentManager(), MessageDialogFragment.TAG);
  }

  private void showGetIdentitiesFinished() {
    // Short snackbars on the background view report the results of fetching and removing.
    Snackbar.make(bgView, R.string.get_ids_finished, Snackbar.LENGTH_SHORT).show();
  }


  private void showGetIdentitiesFailed() {
    Snackbar.make(bgView, R.string.get_ids_failed, Snackbar.LENGTH_SHORT).show();
  }

  private void showRemoveIdentitiesFinished() {
    Snackbar.make(bgView, R.string.remove_ids_finished, Snackbar.LENGTH_SHORT).show();
  }

  private void showRemoveIdentitiesFailed() {
    Snackbar.make(bgView, R.string.remove_ids_failed, Snackbar.LENGTH_SHORT).show();
  }

  private void getIdentities() {

    // The request tops the store up to 100: with 37 stored, volume is 63. With 100 or more stored,
    // nothing is requested and success is reported at once.
    int volume = 100 - Identity.getIdentityCount();
    if (volume <= 0) {
      showGetIdentitiesFinished();
      return;
    }

    isProcessing = true;
    // The URL template comes from preferences, and its "[ids]" placeholder is replaced by the
    // volume, for example 63.
    String url = sp.getString("SP_KEY_UNIQUE_URL",
        "https://api.example/ouc/getavskiptokens?code=YOUR_ACCESS_CODE")
        .replace("[ids]", String.valueOf(volume));
    // The query may carry the access code, so only the part before it is logged
    int queryStart = url.indexOf('?');
    Logger.v("URL:" + (queryStart >= 0 ? url.substring(0, queryStart) : url));

    //JSON
    String json =
        "{\"source\":\"websmile\",\"brand\":\"glo\",\"staffcode\":\"RS10001\",\"volume\":\""
            + volume + "\"}";

    // The JSON carries the volume as a string. It is encrypted with the shared key and IV from
    // `Const`, then sent as the single "data" field of the body.
    String encryptedData = Rijndael.encrypt(json, Const.SharedKey, Const.SharedIv);
    RequestBody body = RequestBody.create(MediaType
            .parse("application/json; charset=utf-8"), "{\"data\":\"" + encryptedData + "\"}");
    // A new client is created for each request.
    OkHttpClient client = new OkHttpClient();
    Request request = new Request.Builder()
        .url(url)
        .post(body)
        .build();

    // The call runs asynchronously. isProcessing stays true until one of the two callbacks
    // has shown its result on the UI thread, so the other buttons stay blocked until then.
    client.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        // OkHttp calls back on a background thread, so the snackbar and the flag reset are posted
        // to the UI thread.
        Logger.v("onFailure:" + e.getLocalizedMessage());
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            showGetIdentitiesFailed();
            isProcessing = false;
          }
        });
      }

      @Override
      public void onResponse(Call call, Response response) throws
          IOException {
        // The body is read and handed to `Identity.addEncryptData` off the UI thread. Its result
        // is captured as final so the UI runnable can choose the message.
        final boolean added = Identity.addEncryptData(response.body().string());
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (added) {
              showGetIdentitiesFinished();
            } else {
              showGetIdentitiesFailed();
            }
            isProcessing = false;
          }
        });
      }
    });
  }


  private void removeIdentities() {
    // Removal runs synchronously on the UI thread, so the flag is set and cleared within this one
    // call.
    isProcessing = true;
    if (Identity.clear()) {
      showRemoveIdentitiesFinished();
    } else {
      showRemoveIdentitiesFailed();
    }
    isProcessing = false;
  }


  /**
   * On focused changed.
   *
   * @param view       the view
   * @param focused the focused
   */
  @OnFocusChange({R.id.et_touch_point_code, R.id.et_staff_code})
  void onFocusChanged(View view, boolean focused) {
    // Saving happens only on focus loss, not on every keystroke.
    if (!focused) {
      savePreferences();
    }

  }

  /**
   * On click start.
   */
  @OnClick(R.id.bt_start)
  void onClickStart() {

    // The checks run in order: busy, empty codes, no stored identity. Each failure shows its own
    // message and stops.
    if (isProcessing) {
      return;
    }

    if (!checkCode()) {
      showCodeError();
      return;
    }

    if (!checkIdentities()) {
      showIdentitiesError();
      return;
    }

    // Finishing keeps this screen off the back stack; the QR screen's back action starts a fresh
    // LoginActivity instead.
    startActivity(new Intent(this, QRActivity.class));
    finish();
  }

  /**
   * On click get.
   */
  @OnLongClick(R.id.bt_add)
  boolean onClickGet() {

    // Long-press handlers return true even when busy, so the long press is consumed and no click
    // follows.
    if (isProcessing) {
      return true;
    }

    if (messageDialogFragment != null) {
      messageDialogFragment.dismiss();
    }

    // Confirmation dialog: OK starts the fetch, and Cancel only closes it.
    messageDialogFragment = MessageDialogFragment.newInstance("", getString(R
            .string.get_ids),
        getString(R.string.dialog_ok), getString(R.string.dialog_canel));
    messageDialogFragment.setOnItemClickListener(new MessageDialogFragment.OnItemClickListener() {
      @Override
      public void onPositiveClick() {
        getIdentities();
      }

      @Override
      public void onNegativeClick() {

      }
    });

    messageDialogFragment.show(getSupportFragmentManager(), MessageDialogFragment.TAG);

    return true;
  }


  /**
   * On click history.
   */
  @OnLongClick(R.id.bt_history)
  boolean onClickHistory() {

    if (isProcessing) {
      return true;
    }

    // Opens history and finishes this screen, as the start action does.
    startActivity(new Intent(this, HistoryActivity.class));
    finish();

    return true;
  }


  /**
   * On click setting.
   */
  @OnLongClick(R.id.bt_setting)
  boolean onClickSetting() {

    if (isProcessing) {
      return true;
    }

    // Opens settings and finishes this screen.
    startActivity(new Intent(this, SettingActivity.class));
    finish();

    return true;
  }


  /**
   * On click remove.
   */
  @OnLongClick(R.id.bt_remove)
  boolean onClickRemove() {

    if (isProcessing) {
      return true;
    }

    if (messageDialogFragment != null) {
      messageDialogFragment.dismiss();
    }

    // Confirmation dialog: OK clears all stored identities, and Cancel does nothing.
    messageDialogFragment = MessageDialogFragment.newInstance("", getString(R
            .string.remove_ids),
        getString(R.string.dialog_ok), getString(R.string.dialog_canel));
    messageDialogFragment.setOnItemClickListener(new MessageDialogFragment.OnItemClickListener() {
      @Override
      public void onPositiveClick() {
        removeIdentities();
      }

      @Override
      public void onNegativeClick() {

      }
    });

    messageDialogFragment.show(getSupportFragmentManager(), MessageDialogFragment.TAG);

    return true;
  }


}
