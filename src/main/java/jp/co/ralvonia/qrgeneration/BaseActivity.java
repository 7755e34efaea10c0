/*
 * Gives every screen the app-wide preferences and a keyboard-hiding helper. onCreate takes sp from
 * BaseApplication, so BaseApplication.onCreate must already have run. Subclasses must call
 * super.onCreate before they touch sp or editor.
 */
package jp.co.ralvonia.qrgeneration;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodManager;

/**
 * The type Base activity. sp and editor are the application's preferences.
 */
public class BaseActivity extends AppCompatActivity {

  /**
   * The preferences.
   */
  protected SharedPreferences sp;
  /**
   * The editor of sp.
   */
  protected SharedPreferences.Editor editor;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    sp = BaseApplication.getAppPreferences();
    // One editor serves the whole activity, and its changes stay pending until a caller commits or
    // applies them.
    editor = sp.edit();
  }

  /**
   * Hides the soft keyboard.
   */
  protected void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
  }
}
