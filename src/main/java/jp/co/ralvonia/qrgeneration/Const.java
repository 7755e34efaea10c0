package jp.co.ralvonia.qrgeneration;

/**
 * Constants shared with the token server.
 */
public class Const {

  /**
   * Rijndael key (256 bits, Base64).
   */
  public static final String SharedKey = "KjEttpJeYWP93GrU7B8bKVr7hnExJ1mlVbVx/S6u7k8=";
  /**
   * Rijndael IV (Base64). It is 32 bytes, the size of the 256-bit block.
   */
  public static final String SharedIv = "jHSBV+Op+MTXmPppDRWtwV5sUMWCNe/kxeFFAIgbjsY=";
}
