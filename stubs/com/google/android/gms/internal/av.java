// Stand-in for com.google.android.gms.internal.av, the Play-services ads request parcel (Google
// Play services; not served for androidx). Only the fields the project reads: c_4 birthday
// (epoch ms), e gender code, f keywords, g testing flag, l location.
package com.google.android.gms.internal;

import android.location.Location;

import java.util.List;

public final class av {
    public long c_4;
    public int e;
    public List<String> f;
    public boolean g;
    public Location l;
}
