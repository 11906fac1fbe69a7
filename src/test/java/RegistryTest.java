/*
 * Tests the registry searchers against a local Python stub that is started once before all tests
 * and destroyed after them. The stub's port becomes both the shared url and the brreg.url
 * property, so BRREGSearcher and direct DifiSearcher calls reach the stub. Tests cover orgnr
 * lookup, program output, paging, query encoding and connection failure.
 */
import com.garrevex.difi.searcher.DifiSearcher;
import com.garrevex.difi.searcher.brreg.BRREGSearchResult;
import com.garrevex.difi.searcher.brreg.BRREGSearcher;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;

import static org.junit.Assert.*;

public class RegistryTest {

  private static Process registry;
  private static String url;

  @BeforeClass
  public static void startRegistry() throws IOException {
    registry = new ProcessBuilder("python3", "stubs/registry.py", "0").redirectError(ProcessBuilder.Redirect.DISCARD).start();
    // The stub's first stdout line must be its port; readLine blocks until that line arrives.
    url = "http://localhost:" + new BufferedReader(new InputStreamReader(registry.getInputStream())).readLine() + "/";
    System.setProperty("brreg.url", url);
  }

  @AfterClass
  public static void stopRegistry() {
    registry.destroy();
  }

  @org.junit.Test
  public void programPrintsEntriesForOrgnummer() throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream stdout = System.out;
    // Stdout is swapped so Test.main's output can be checked; finally restores the real stream
    // even if main throws.
    System.setOut(new PrintStream(out));
    try {
      Test.main(new String[0]);
    } finally {
      System.setOut(stdout);
    }
    assertEquals("1", out.toString().trim());
    assertEquals(0, BRREGSearcher.lookupOrgnummer("123456789").getEntries().length);
  }

  @org.junit.Test
  public void searchesOnePageAtATime() throws IOException {
    BRREGSearchResult first = DifiSearcher.search(url, "as", BRREGSearchResult.class, 1);
    assertEquals(3, first.getEntries().length);
    // Page 0 is expected to return the same entries as page 1.
    assertArrayEquals(first.getEntries(), DifiSearcher.search(url, "as", BRREGSearchResult.class, 0).getEntries());
    // A page past the results yields an empty array rather than an exception.
    assertEquals(0, DifiSearcher.search(url, "as", BRREGSearchResult.class, 2).getEntries().length);
    assertEquals("912345678", DifiSearcher.search(url, "tromsø", BRREGSearchResult.class, 1).getEntries()[0].get("orgnr").getAsString());
  }

  @org.junit.Test
  public void encodesReservedAndNonAsciiCharacters() {
    // Non-ASCII characters become their UTF-8 bytes, e.g. ø is C3 B8 and € is E2 82 AC.
    assertEquals("ab%20%2F%C3%B8%C2%80%E2%82%AC", DifiSearcher.encodeQueryString("ab /ø\u0080€"));
  }

  @org.junit.Test(expected = IOException.class)
  public void lookupRethrowsWhenNothingListens() throws IOException {
    int port;
    // Binding and then closing a socket on port 0 gives a port that was just free, so nothing
    // should be listening there.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    DifiSearcher.lookup("http://localhost:" + port + "/", "orgnr", "917326541", BRREGSearchResult.class);
  }

}
