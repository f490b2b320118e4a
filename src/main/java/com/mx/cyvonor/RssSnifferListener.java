/*
 * Declares an empty interface used as RssSniffer's listener type.
 */
package com.mx.cyvonor;

public abstract interface RssSnifferListener {
}
