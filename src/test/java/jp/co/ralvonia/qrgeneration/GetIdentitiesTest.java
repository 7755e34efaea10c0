/*
 * Checks the long-press identity download on the login screen against a local HTTP server.
 * useServer points the stored URL at the server's port. Each test seeds identities with
 * addIdentities and logs in through the ScreensTest helpers, then confirms the dialog and checks
 * the Snackbar text and the Realm count. The first test talks to TokenServer. The second counts
 * requests on a hand-built server to see when the app calls it at all.
 */
package jp.co.ralvonia.qrgeneration;

import static jp.co.ralvonia.qrgeneration.ScreensTest.addIdentities;
import static jp.co.ralvonia.qrgeneration.ScreensTest.answer;
import static jp.co.ralvonia.qrgeneration.ScreensTest.login;
import static jp.co.ralvonia.qrgeneration.ScreensTest.prefs;
import static jp.co.ralvonia.qrgeneration.ScreensTest.snackbar;
import static jp.co.ralvonia.qrgeneration.ScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import io.realm.Realm;
import jp.co.ralvonia.qrgeneration.model.Identity;
import jp.co.ralvonia.qrgeneration.utility.Rijndael;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tokenserver.TokenServer;

@RunWith(RobolectricTestRunner.class)
public class GetIdentitiesTest {

  private static void useServer(HttpServer server) {
    // Port 0 at creation lets the OS choose a free port, so the real port is read back here. The
    // [ids] placeholder stays in the URL exactly as given.
    prefs().putString("SP_KEY_UNIQUE_URL",
        "http://127.0.0.1:" + server.getAddress().getPort() + "/ids?volume=[ids]").commit();
  }

  @Test
  public void getTopsTheIdentitiesUpTo100FromTheTokenServer() throws Exception {
    HttpServer server = TokenServer.start(0);
    try {
      useServer(server);
      addIdentities(37);
      LoginActivity login = login("TP", "ST");
      login.findViewById(R.id.bt_add).performLongClick();
      answer(DialogInterface.BUTTON_POSITIVE);
      assertEquals(text(R.string.get_ids_finished), snackbar(login));
      // The store started with 37 identities, so reaching 100 means the download added 63.
      assertEquals(100, Identity.getIdentityCount());
      Set<String> keys = new HashSet<>();
      for (Identity identity : Realm.getDefaultInstance().where(Identity.class).findAll()) {
        keys.add(identity.getKey());
      }
      // A set of 100 distinct keys shows that the 63 new keys neither repeat each other nor
      // collide with id0 to id36.
      assertEquals(100, keys.size());
    } finally {
      server.stop(0);
    }
  }

  @Test
  public void getSendsNothingOnCancelOrAt100AndStoresNothingItCannotDecrypt() throws Exception {
    AtomicInteger requests = new AtomicInteger();
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      requests.incrementAndGet();
      // The reply is encrypted with SharedIv passed in both trailing arguments and SharedKey used
      // nowhere. The test expects the app to reject it.
      byte[] body = ("{\"data\":\"" + Rijndael.encrypt("{\"codes\":[\"x\"]}", Const.SharedIv,
          Const.SharedIv) + "\"}").getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    try {
      useServer(server);
      addIdentities(37);
      LoginActivity login = login("TP", "ST");
      login.findViewById(R.id.bt_add).performLongClick();
      answer(DialogInterface.BUTTON_NEGATIVE);
      // Gives any background request time to reach the server before the count is checked.
      // snackbar with one try then looks only once.
      Thread.sleep(300);
      assertNull(snackbar(login, 1));
      assertEquals(0, requests.get());

      login.findViewById(R.id.bt_add).performLongClick();
      answer(DialogInterface.BUTTON_POSITIVE);
      assertEquals(text(R.string.get_ids_failed), snackbar(login));
      assertEquals(1, requests.get());
      // The rejected reply leaves the stored count at 37.
      assertEquals(37, Identity.getIdentityCount());

      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
      // Brings the store to exactly 100. After that, a confirmed download must end with the
      // finished message and send no second request.
      addIdentities(63);
      login.findViewById(R.id.bt_add).performLongClick();
      answer(DialogInterface.BUTTON_POSITIVE);
      assertEquals(text(R.string.get_ids_finished), snackbar(login));
      assertEquals(1, requests.get());
    } finally {
      server.stop(0);
    }
  }
}
