/*
 * Suggestion source that SuggestionRegistry calls with a source string and the query text.
 */
package com.mx.garralia;

import java.util.List;

public abstract interface SuggestionProvider
{
  public abstract List search(String paramString1, String paramString2);
}
