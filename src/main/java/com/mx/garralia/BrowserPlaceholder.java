/*
 * Empty public class; it declares no fields, methods or constructors.
 */
package com.mx.garralia;

public class BrowserPlaceholder {}
