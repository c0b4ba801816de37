package com.google.android.gms.common;

final class cn {
    static final c[] a;

    static {
        a = new c[] {
                new cn$1(c.a("")),
                new cn$2(c.a(""))
        };
    }
}
