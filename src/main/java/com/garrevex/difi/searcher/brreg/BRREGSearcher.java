/*
 * Looks up one organisation number by delegating to DifiSearcher.lookup with the orgnr field and
 * parsing the reply into BRREGSearchResult.
 */
package com.garrevex.difi.searcher.brreg;

import com.garrevex.difi.searcher.DifiSearcher;

import java.io.IOException;

public class BRREGSearcher {

  public static BRREGSearchResult lookupOrgnummer(String orgnummer) throws IOException {
    // The brreg.url system property, read on every call, overrides the default endpoint.
    String registryURL = System.getProperty("brreg.url", "https://hotell.difi.no/api/json/brreg/enhetsregisteret");
    return DifiSearcher.lookup(registryURL, "orgnr", orgnummer, BRREGSearchResult.class);
  }

}
