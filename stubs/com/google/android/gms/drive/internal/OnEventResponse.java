// Stand-in for Play services' com.google.android.gms.drive.internal.OnEventResponse (not served):
// the constructor, fields and getters that app.drive.internal.OnEventResponseCreator reads and
// writes, nothing more.
package com.google.android.gms.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.drive.internal.OnEventResponseCreator;

import com.google.android.gms.drive.events.ChangeEvent;
import com.google.android.gms.drive.events.CompletionEvent;

public class OnEventResponse implements Parcelable {
    public static final Parcelable.Creator<OnEventResponse> CREATOR = new OnEventResponseCreator();

    public final int b;
    public final int c_4;
    public final ChangeEvent d;
    public final CompletionEvent e;

    public OnEventResponse(int versionCode, int eventType, ChangeEvent changeEvent, CompletionEvent completionEvent) {
        this.b = versionCode;
        this.c_4 = eventType;
        this.d = changeEvent;
        this.e = completionEvent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        OnEventResponseCreator.write(this, out, flags);
    }
}
