/*
 * Holds the JSON objects that a registry reply lists under its entries field.
 */
package com.garrevex.difi.searcher.brreg;

import com.google.gson.JsonObject;

public class BRREGSearchResult {

  private JsonObject[] entries;

  public JsonObject[] getEntries() {
    return entries;
  }

}
