/*
 * Declares an empty class with no fields or methods.
 */
package com.calvalio.braft.core;

public class BraftUtil {
}
