/*
 * Shows a QR code for a URL built from a preferences template. The template is filled with the
 * first stored identity, the saved codes and the current timestamp. `onCreate` draws the first
 * code directly. Reload builds a new code and plays a card flip from the old bitmap to the new
 * one. When the flip-out animation ends, the old bitmap is recycled and the new one becomes
 * current. `isProcessing` blocks further reloads until then.
 */
package jp.co.ralvonia.qrgeneration;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

import javax.annotation.Nullable;

import jp.co.ralvonia.qrgeneration.model.Identity;
import jp.co.ralvonia.qrgeneration.utility.DateUtil;
import jp.co.ralvonia.qrgeneration.utility.Logger;
import jp.co.ralvonia.qrgeneration.utility.ViewUtil;

/**
 * The type Qr activity.
 */
public class QRActivity extends BaseActivity {


  /**
   * The constant TAG.
   */
  public static String TAG = QRActivity.class.getSimpleName();

  /**
   * The Bt reload.
   */
  @BindView(R.id.bt_reload)
  ImageView btReload;
  /**
   * The Bt reload disabled.
   */
  @BindView(R.id.bt_reload_disabled)
  ImageView btReloadDisabled;

  /**
   * The Img qr.
   */
  @BindView(R.id.img_qr)
  ImageView imgQr;
  /**
   * The Fr flip.
   */
  @BindView(R.id.fr_flip)
  FrameLayout frFlip;
  /**
   * The Img back.
   */
  @BindView(R.id.img_back)
  ImageView imgBack;
  /**
   * The Img front.
   */
  @BindView(R.id.img_front)
  ImageView imgFront;

  /**
   * The Image size.
   */
  private int imageSize = ViewUtil.dpToPx(200);

  /**
   * Both sets are started together: the in animation runs on `imgBack` and the out animation on
   * `imgFront`.
   */
  private AnimatorSet mAnimationLeftIn;
  private AnimatorSet mAnimationLeftOut;
  /**
   * `currentBitmap` is the code on screen, and `nextBitmap` is the one being flipped in. The new
   * one takes over `currentBitmap` when flip-out ends.
   */
  private Bitmap currentBitmap;
  private Bitmap nextBitmap;
  private boolean isProcessing = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_qr);
    ButterKnife.bind(this);

    // Handle flip
    frFlip.setVisibility(View.GONE);
    //IN Progress
    mAnimationLeftIn = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.flip_in);
    // The incoming side shows the new code; its listener only logs.
    mAnimationLeftIn.setTarget(imgBack);
    mAnimationLeftIn.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {
        Logger.v("IN: start");
      }

      @Override
      public void onAnimationEnd(Animator animator) {
        Logger.v("IN: end");
      }

      @Override
      public void onAnimationCancel(Animator animator) {

      }

      @Override
      public void onAnimationRepeat(Animator animator) {

      }
    });

    //OUT Progress
    mAnimationLeftOut = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.flip_out);
    mAnimationLeftOut.setTarget(imgFront);
    mAnimationLeftOut.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {
        Logger.v("OUT: start");
      }

      @Override
      public void onAnimationEnd(Animator animator) {
        Logger.v("OUT: end");
        // The old bitmap is recycled and replaced by the new one, the flip frame is hidden to
        // reveal `imgQr`, and the flag is cleared so another reload can run.
        currentBitmap.recycle();
        currentBitmap = null;
        currentBitmap = nextBitmap;
        frFlip.setVisibility(View.GONE);
        imgQr.setVisibility(View.VISIBLE);
        isProcessing = false;
      }

      @Override
      public void onAnimationCancel(Animator animator) {

      }

      @Override
      public void onAnimationRepeat(Animator animator) {

      }
    });

    // The first code appears without animation.
    setQRCode();
  }

  @Override
  public void onResume() {
    super.onResume();
    isProcessing = false;
  }

  /**
   * Get URL format
   *
   * @return the url string
   */
  @Nullable
  private String generateURL() {

    Logger.v("generateURL");

    // With no identity found, reload is disabled and no URL is built. Otherwise reload is enabled
    // only while `Identity.hasIdentity` reports one.
    String qid = Identity.findFirst();
    if (qid == null) {
      btReload.setVisibility(View.GONE);
      btReloadDisabled.setVisibility(View.VISIBLE);
      return null;
    } else {
      if (Identity.hasIdentity()) {
        btReload.setVisibility(View.VISIBLE);
        btReloadDisabled.setVisibility(View.GONE);
      } else {
        btReload.setVisibility(View.GONE);
        btReloadDisabled.setVisibility(View.VISIBLE);
      }
    }

    // Each placeholder is replaced in the template. A missing code becomes an empty string, and
    // the date uses the "yyyyMMddHHmmss" pattern.
    String url = sp.getString("SP_KEY_QR_CODE_URL",
        "https://membership.example/membership?ouc=[qid]&utm_source=WebSmile&utm_medium=email&utm_campaign=LINEcmp&tpcd=[tpcd]&stcd=[stcd]&jancd=[jancd]&date=[date]")
        .replace("[qid]", qid)
        .replace("[tpcd]", sp.getString("SP_KEY_TOUCH_POINT_CODE", ""))
        .replace("[stcd]", sp.getString("SP_KEY_STAFF_CODE", ""))
        .replace("[jancd]", "nnnnn")
        .replace("[date]", DateUtil.getTimeStamp("yyyyMMddHHmmss"));

    Logger.v("URL:" + url);
    return url;
  }

  /**
   * Generate qr bitmap.
   *
   * @param url      the url
   * @param dimImage the dim image
   * @return the bitmap
   * @throws WriterException the writer exception
   */
  private Bitmap generateQR(String url, int dimImage) throws WriterException {

    // Level H gives the highest error correction. Each module becomes one pixel, black where the
    // matrix holds 1 and white otherwise. For example, a 25×25 matrix becomes a 25×25 bitmap.
    com.google.zxing.qrcode.encoder.QRCode qrCode = Encoder.encode(url, ErrorCorrectionLevel.H);
    ByteMatrix matrix = qrCode.getMatrix();
    Bitmap qrBMP = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(),
        Bitmap.Config.ARGB_8888);
    for (int i = 0; i < matrix.getHeight(); i++) {
      for (int j = 0; j < matrix.getWidth(); j++) {
        qrBMP.setPixel(j, i, matrix.get(j, i) == 1 ? Color.BLACK : Color.WHITE);
      }
    }
    // The bitmap is scaled to a square of `dimImage` pixels with filtering off, so module edges
    // stay hard.
    return Bitmap.createScaledBitmap(qrBMP, dimImage, dimImage, false);
  }


  /**
   * Create QR code to ImageView
   */
  private void setQRCode() {

    try {

      // Without a URL, `imgQr` stays empty; a `WriterException` is printed and also leaves it
      // empty.
      String url = generateURL();
      if (url == null) {
        return;
      }

      currentBitmap = generateQR(url, imageSize);
      if (currentBitmap == null) {
        return;
      }

      imgQr.setImageBitmap(currentBitmap);
    } catch (WriterException e) {
      e.printStackTrace();
    }

  }


  /**
   * Make animation for image view
   */
  private void flipImage() {

    try {
      String url = generateURL();
      if (url == null) {
        return;
      }

      nextBitmap = generateQR(url, imageSize);
      // A flip needs both bitmaps; if the first code was never drawn, reload does nothing.
      if (currentBitmap == null || nextBitmap == null) {
        return;
      }

      // Set before the animations start; the flip-out end listener clears it.
      isProcessing = true;


      frFlip.setVisibility(View.VISIBLE);
      imgQr.setVisibility(View.GONE);

      // `imgQr` already gets the new code while hidden, so it shows the right image when the flip
      // frame is hidden.
      imgQr.setImageBitmap(nextBitmap);

      // The old code is put on top so the flip starts from what was on screen.
      imgFront.bringToFront();

      imgFront.setImageBitmap(currentBitmap);
      imgBack.setImageBitmap(nextBitmap);


      mAnimationLeftIn.start();
      mAnimationLeftOut.start();

    } catch (WriterException e) {
      e.printStackTrace();
    }
  }


  /**
   * On click reload.
   */
  @OnClick(R.id.bt_reload)
  void onClickReload() {

    // Reloads are ignored while a flip is still running.
    if (isProcessing) {
      return;
    }

    flipImage();
  }


  /**
   * On click back.
   */
  @OnLongClick(R.id.bt_back)
  boolean onClickBack() {

    // Starts a new login screen and finishes this one.
    startActivity(new Intent(this, LoginActivity.class));
    finish();

    return true;
  }
}
