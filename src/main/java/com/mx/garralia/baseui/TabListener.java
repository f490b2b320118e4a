package com.mx.garralia.baseui;

/**
 * Listener held by the tab widget.
 */
interface TabListener {
}
