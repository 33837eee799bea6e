// Stand-in for Play services' com.google.android.gms.internal.pi (not served): the three value
// classes f, g and h that ProfileCreator, FlagsCreator and SettingsCreator build, each with the set
// of field ids that were present in the parcel.
package com.google.android.gms.internal;

import java.util.Set;

public final class pi {

    public static final class f {
        public final Set<Integer> presentFields;
        public final int versionCode;
        public final String b;
        public final String c;
        public final String d;
        public final String e;
        public final String f;
        public final boolean g;
        public final String h;
        public final String i;
        public final int j;

        public f(Set<Integer> presentFields, int versionCode, String b, String c, String d, String e, String f, boolean g,
                String h, String i, int j) {
            this.presentFields = presentFields;
            this.versionCode = versionCode;
            this.b = b;
            this.c = c;
            this.d = d;
            this.e = e;
            this.f = f;
            this.g = g;
            this.h = h;
            this.i = i;
            this.j = j;
        }
    }

    public static final class g {
        public final Set<Integer> presentFields;
        public final int versionCode;
        public final boolean b;
        public final String c;

        public g(Set<Integer> presentFields, int versionCode, boolean b, String c) {
            this.presentFields = presentFields;
            this.versionCode = versionCode;
            this.b = b;
            this.c = c;
        }
    }

    public static final class h {
        public final Set<Integer> presentFields;
        public final int versionCode;
        public final String b;
        public final int c;
        public final String d;

        public h(Set<Integer> presentFields, int versionCode, String b, int c, String d) {
            this.presentFields = presentFields;
            this.versionCode = versionCode;
            this.b = b;
            this.c = c;
            this.d = d;
        }
    }
}
