/*
 * Declares an empty final class with no fields or methods.
 */
package com.mx.cyvonor;

public final class JsHelperB {

}
