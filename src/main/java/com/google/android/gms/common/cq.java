package com.google.android.gms.common;

final class cq {
    static final c[] a = { new cq$1(c.a("")),
            new cq$2(c.a("")) };
}
