/*
 * Sets up process-wide state once. The default shared preferences go into a static field that
 * screens and tests read through getAppPreferences, and Realm is initialised so that later Realm
 * calls can open the default instance.
 */
package jp.co.ralvonia.qrgeneration;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import io.realm.Realm;

/**
 * The type Base application. It starts the Realm store and holds the app's preferences.
 */
public class BaseApplication extends Application {

  /**
   * Stays null until onCreate runs.
   */
  private static SharedPreferences appPreferences;

  @Override
  public void onCreate() {
    super.onCreate();
    appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    Realm.init(this);
  }

  /**
   * The preferences that BaseActivity edits and Identity.findFirst reads.
   *
   * @return the shared preferences
   */
  public static SharedPreferences getAppPreferences() {
    return appPreferences;
  }
}
