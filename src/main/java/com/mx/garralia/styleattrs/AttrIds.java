/*
 * A final class that declares no members.
 */
package com.mx.garralia.styleattrs;

public final class AttrIds {
}
