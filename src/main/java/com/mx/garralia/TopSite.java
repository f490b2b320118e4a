/*
 * Plain data holder with package-visible fields and no behavior.
 */
package com.mx.garralia;

/**
 * A well-known site offered as an address suggestion. Keywords are lowercase.
 */
final class TopSite
{
  String title;
  String url;
  String[] keywords;
}
