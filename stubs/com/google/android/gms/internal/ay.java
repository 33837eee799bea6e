// Stand-in for com.google.android.gms.internal.ay, the Play-services ad size parcel (Google Play
// services; not served for androidx). Only the fields the project reads: c_4 format name, d height,
// g width.
package com.google.android.gms.internal;

public final class ay {
    public String c_4;
    public int d;
    public int g;
}
