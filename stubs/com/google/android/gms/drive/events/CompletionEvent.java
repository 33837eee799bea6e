// Stand-in for Play services' com.google.android.gms.drive.events.CompletionEvent (not served): the
// constructor, fields and getters that app.drive.event.parcel.CompletionEventCreator reads and
// writes, nothing more.
package com.google.android.gms.drive.events;

import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import app.drive.event.parcel.CompletionEventCreator;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;

import java.util.ArrayList;

public class CompletionEvent implements Parcelable {
    public static final Parcelable.Creator<CompletionEvent> CREATOR = new CompletionEventCreator();

    public final int b;
    public final DriveId c_4;
    public final String d;
    public final ParcelFileDescriptor e;
    public final ParcelFileDescriptor f;
    public final MetadataBundle g;
    public final ArrayList<String> h;
    public final int i;
    public final IBinder j;

    public CompletionEvent(int type, DriveId driveId, String resourceId, ParcelFileDescriptor write,
            ParcelFileDescriptor read, MetadataBundle metadata, ArrayList<String> tags, int status,
            IBinder transferBytes) {
        this.b = type;
        this.c_4 = driveId;
        this.d = resourceId;
        this.e = write;
        this.f = read;
        this.g = metadata;
        this.h = tags;
        this.i = status;
        this.j = transferBytes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        CompletionEventCreator.writeCompletionEvent(this, out, flags);
    }
}
