/*
 * Enum with five constants: FIRST, LEFT, CURRENT, RIGHT and LAST.
 */
package com.mx.garralia;

enum TabPosition
{
  FIRST,
  LEFT,
  CURRENT,
  RIGHT,
  LAST
}
