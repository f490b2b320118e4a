/*
 * Process-wide singleton that maps names to SuggestionProvider instances and forwards each search
 * to the one chosen by setCurrentProvider.
 */
package com.mx.garralia;

import com.mx.calnovan.Logger;

import java.util.HashMap;
import java.util.List;

public final class SuggestionRegistry
{
  private static SuggestionRegistry instance = null;
  private SuggestionProvider provider = null;
  private HashMap providers = new HashMap();

  private SuggestionRegistry()
  {
  }

  public static synchronized SuggestionRegistry getInstance()
  {
    if (instance == null)
      instance = new SuggestionRegistry();

    return instance;
  }

  public final List search(String paramString1, String paramString2)
  {
    List localList = null;

    // With no current provider, search returns null.
    if (this.provider != null)
      localList = this.provider.search(paramString1, paramString2);

    return localList;
  }

  public final void setCurrentProvider(String paramString)
  {
    // An unregistered name sets the current provider to null, so searches return null until
    // another is chosen.
    this.provider = ((SuggestionProvider)this.providers.get(paramString));
    Logger.debug("MxSearchSuggestionProvider", "setCurrentProvider: " + paramString);
  }

  public final void registerProvider(String paramString, SuggestionProvider paramSuggestionProvider)
  {
    // The first provider registered under a name wins; later registrations for that name are
    // ignored.
    if (!this.providers.containsKey(paramString))
      this.providers.put(paramString, paramSuggestionProvider);
  }
}
