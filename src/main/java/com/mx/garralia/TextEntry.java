/*
 * Holds a URL, a title and an array of strings.
 */
package com.mx.garralia;

final class TextEntry
{
  String[] values;
  String url;
  String title;
}
