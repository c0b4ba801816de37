package com.google.android.gms.common;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Play services certificate entry that the tables in this package build: a(String)
 * hands back the string's characters as bytes and decodes nothing.
 */
abstract class c {
    static byte[] a(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }
}
