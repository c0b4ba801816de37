package com.google.android.gms.common;

final class ct
{
    static final c[] a = { new ct$1(c.a("")), new ct$2(c.a("")) };
}
