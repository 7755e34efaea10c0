/*
 * Screen for editing two URL settings that are stored under SP_KEY_UNIQUE_URL and
 * SP_KEY_QR_CODE_URL. onCreate binds the views, wires the keyboard-dismissal handlers, and fills
 * both edit fields from the stored values, using built-in defaults when none are stored. Tapping
 * the background, pressing IME Done, or pressing back inside either field all go through
 * hideKeyboard, which also returns focus to the background view. The update button writes both
 * texts under the same keys and then takes the close path, which starts LoginActivity and finishes
 * this activity.
 */
package jp.co.ralvonia.qrgeneration;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.co.ralvonia.qrgeneration.view.CustomEditText;

public class SettingActivity extends BaseActivity {

    public static final String TAG = SettingActivity.class.getSimpleName();

    /** セッティング */
    @BindView(R.id.et_unique_url)
    CustomEditText etUniqueUrl;
    @BindView(R.id.et_qr_code_url)
    CustomEditText etQrCodeUrl;

    /** 背景 */
    @BindView(R.id.bg)
    View bgView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding must follow setContentView so the generated binding can find the inflated views;
        // until it runs, the @BindView fields are null.
        ButterKnife.bind(this);

        // At start, focus goes to the background view rather than to an edit field.
        bgView.requestFocus();
        bgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyboard();
                // Returning true consumes the touch, so the touch stops here once the keyboard is
                // hidden.
                return true;
            }
        });

        // keyboard done
        TextView.OnEditorActionListener doneListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only a Done action that arrives without a KeyEvent is handled here; any other
                // action returns false and keeps its default handling.
                if ((event == null) && (actionId == EditorInfo.IME_ACTION_DONE)) {
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        };
        // Both fields share one listener instance.
        etUniqueUrl.setOnEditorActionListener(doneListener);
        etQrCodeUrl.setOnEditorActionListener(doneListener);

        // back key pressed
        CustomEditText.OnBackPressedListener backPressedListener = new CustomEditText.OnBackPressedListener() {
            @Override
            public void onBackPressed() {
                hideKeyboard();
            }
        };
        etUniqueUrl.setOnBackPressedListener(backPressedListener);
        etQrCodeUrl.setOnBackPressedListener(backPressedListener);

        // default value
        String uniqueUrl = sp.getString("SP_KEY_UNIQUE_URL",
                "https://api.example/ouc/getavskiptokens?code=YOUR_ACCESS_CODE");
        // This is the stored value, or the default above when nothing is stored under the key.
        etUniqueUrl.setText(uniqueUrl);
        String qrCodeUrl = sp.getString("SP_KEY_QR_CODE_URL",
                "https://membership.example/membership?ouc=[qid]&utm_source=WebSmile&utm_medium=email&utm_campaign=LINEcmp&tpcd=[tpcd]&stcd=[stcd]&jancd=[jancd]&date=[date]");
        etQrCodeUrl.setText(qrCodeUrl);
    }

    @Override
    protected void hideKeyboard() {
        super.hideKeyboard();
        // Focus is moved back to the background after the base dismissal, so no edit field keeps
        // focus.
        bgView.requestFocus();
    }

    /**
     * 更新
     */
    @OnClick(R.id.bt_update)
    void onClickUpdate() {
        editor.putString("SP_KEY_UNIQUE_URL", etUniqueUrl.getText().toString());
        editor.putString("SP_KEY_QR_CODE_URL", etQrCodeUrl.getText().toString());
        // The commit is issued before onClickClose, so the values are written before this screen
        // finishes.
        editor.commit();
        onClickClose();
    }
    /**
     * 閉じる
     */
    @OnClick(R.id.bt_close)
    void onClickClose() {
        // The login screen is started and this activity is finished, so going back from login does
        // not return here.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
