/*
 * True only for null or a zero-length string; a string of spaces is not empty.
 */
package com.ixneren.common;

public final class StringHelper {

  public static boolean isEmpty(String s) {
    return s == null || s.length() == 0;
  }
}
