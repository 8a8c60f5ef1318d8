/*
 * Unchecked exception type that declares no fields or constructors of its own.
 */
package com.android.dx.util;

public class Warning extends RuntimeException {
}
