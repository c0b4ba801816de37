package com.google.android.gms.common;

/**
 * Fixed table of encoded byte entries.
 */
final class ce
{
    static final c[] a = {
        new ce$1(c.a("")),
        new ce$2(c.a(""))
    };

}
