/*
 * Stand-in for the token server behind the unique URL setting, which cannot be had here. It
 * listens on 127.0.0.1 at the port given on its command line (0 picks a free one). A POST body
 * {"data": "..."} is decrypted with the app's scheme (Rijndael, 256-bit block, CBC, PKCS7, Base64,
 * the key and IV of Const); its "volume" fresh, unique codes are answered as
 * {"data": encrypt({"codes": [...]})}. A body it cannot decrypt or read gets HTTP 400.
 */
package tokenserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.ralvonia.qrgeneration.Const;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.RijndaelEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public class TokenServer {

  public static void main(String[] args) throws IOException {
    HttpServer server = start(Integer.parseInt(args[0]));
    System.out.println("Token server at http://127.0.0.1:" + server.getAddress().getPort() + "/");
  }

  public static HttpServer start(int port) throws IOException {
    HttpServer server = HttpServer.create(
        new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", TokenServer::handle);
    server.start();
    return server;
  }

  private static void handle(HttpExchange exchange) throws IOException {
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    int status = 400;
    String answer = "{}";
    try {
      String request = new String(crypt(false,
          Base64.getMimeDecoder().decode(string(body, "data"))), StandardCharsets.UTF_8);
      int volume = Integer.parseInt(string(request, "volume"));
      StringBuilder codes = new StringBuilder();
      for (int i = 0; i < volume; i++) {
        codes.append(i == 0 ? "" : ",").append('"').append(UUID.randomUUID()).append('"');
      }
      byte[] reply = ("{\"codes\":[" + codes + "]}").getBytes(StandardCharsets.UTF_8);
      answer = "{\"data\":\"" + Base64.getEncoder().encodeToString(crypt(true, reply)) + "\"}";
      status = 200;
    } catch (RuntimeException | InvalidCipherTextException e) {
      System.out.println("400: " + e);
    }
    byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  /** The string value of a top-level JSON member, which may hold Base64's line breaks. */
  private static String string(String json, String name) {
    Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
    if (!matcher.find()) {
      throw new IllegalArgumentException("no \"" + name + "\" string in the body");
    }
    return matcher.group(1);
  }

  private static byte[] crypt(boolean encrypt, byte[] input) throws InvalidCipherTextException {
    PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(
        new CBCBlockCipher(new RijndaelEngine(256)), new PKCS7Padding());
    cipher.init(encrypt, new ParametersWithIV(
        new KeyParameter(Base64.getDecoder().decode(Const.SharedKey)),
        Base64.getDecoder().decode(Const.SharedIv)));
    byte[] output = new byte[cipher.getOutputSize(input.length)];
    int length = cipher.processBytes(input, 0, input.length, output, 0);
    length += cipher.doFinal(output, length);
    return Arrays.copyOf(output, length);
  }
}
