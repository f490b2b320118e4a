/*
 * Plain data holder with package-visible fields and no behavior of its own.
 */
package com.mx.garralia;

/**
 * One gesture read from the gesture configuration: the command id it runs, its name and title,
 * and the stroke directions that draw it.
 */
final class GestureItem
{
  int id;
  String name;
  String title;
  String strokes;
}
