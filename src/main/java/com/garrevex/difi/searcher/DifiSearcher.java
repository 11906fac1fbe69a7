/*
 * Builds registry query URLs, reads each response as UTF-8 over a URLConnection, and maps the JSON
 * onto a caller-given class with Gson. lookup matches one field against a quoted value, while
 * search sends a quoted query with a page number.
 */
package com.garrevex.difi.searcher;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

public class DifiSearcher {

  // Percent-encodes reserved characters and anything outside the ASCII range.
  public static String encodeQueryString(final String text) {
    StringBuilder resultStr = new StringBuilder();
    for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
      // Masking with 0xFF turns each signed byte into 0-255, so every byte of a multi-byte
      // character exceeds 127 and is escaped.
      char ch = (char) (b & 0xFF);
      if (isUnsafe(ch)) {
        resultStr.append('%');
        // Writes two uppercase hex digits of each UTF-8 byte, e.g. space 32 gives %20.
        resultStr.append(toHex(ch / 16));
        resultStr.append(toHex(ch % 16));
      } else {
        resultStr.append(ch);
      }
    }
    return resultStr.toString();
  }

  private static char toHex(int ch) {
    // Maps 0-9 to '0'-'9' and 10-15 to 'A'-'F', e.g. 11 gives 'B'.
    return (char) (ch < 10 ? '0' + ch : 'A' + ch - 10);
  }

  private static boolean isUnsafe(char ch) {
    if (ch > 127 || ch < 0)
      return true;
    return " %$&+,/:;=?@<>#%".indexOf(ch) >= 0;
  }

  public static <T> T lookup(String registryURL, String lookupField, String lookupValue, Class<T> clazz) throws IOException {
    try {
      // Quotes the value with encoded %22, e.g. field x and value 12 give ?x=%2212%22.
      String urlString = registryURL + "?" + encodeQueryString(lookupField) + "=%22" + encodeQueryString(lookupValue) + "%22";
      URL url = new URL(urlString);
      URLConnection openConnection = url.openConnection();
      openConnection.addRequestProperty("charset", "utf-8");
      InputStreamReader inputStreamReader = new InputStreamReader(openConnection.getInputStream(), "UTF-8");
      Gson gson = new Gson();
      // The reader, and with it the connection stream, is closed even if parsing throws.
      try (inputStreamReader) { return gson.fromJson(inputStreamReader, clazz); }
    } catch (Exception e) {
      System.err.println("Search Value: " + lookupValue);
      System.err.println("Url: " + registryURL + "?" + encodeQueryString(lookupField) + "=%22" + encodeQueryString(lookupValue) + "%22");
      // Logs the rebuilt URL, since urlString is out of scope here, then rethrows the same
      // exception.
      throw e;
    }
  }

  public static <T> T search(String registryURL, String searchValue, Class<T> clazz, int page) throws IOException {
    // Math.max makes 0 or negative pages request page 1.
    String urlString = registryURL + "?query=%22" + encodeQueryString(searchValue) + "%22&page=" + Math.max(1, page);
    URL url = new URL(urlString);
    URLConnection openConnection = url.openConnection();
    openConnection.addRequestProperty("charset", "utf-8");
    InputStreamReader inputStreamReader = new InputStreamReader(openConnection.getInputStream(), "UTF-8");
    Gson gson = new Gson();
    try (inputStreamReader) { return gson.fromJson(inputStreamReader, clazz); }
  }

}
