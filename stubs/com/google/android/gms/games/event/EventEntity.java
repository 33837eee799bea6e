// Stand-in for Play services' com.google.android.gms.games.event.EventEntity (not served): the
// constructor, fields and getters that event.parcel.EventEntityCreator reads and writes, nothing
// more.
package com.google.android.gms.games.event;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import event.parcel.EventEntityCreator;

import com.google.android.gms.games.PlayerEntity;

/**
 * Unlike Play services' EventEntity, this class implements only Parcelable and not the Event
 * interface; parceling goes through the app's EventEntityCreator rather than Play services'
 * creator.
 */
public class EventEntity implements Parcelable {
    public static final Parcelable.Creator<EventEntity> CREATOR = new EventEntityCreator();

    private final String str;
    private final int i;
    private final String str2;
    private final String str3;
    private final Uri uri;
    private final String str4;
    private final PlayerEntity playerEntity;
    private final long j;
    private final String str5;
    private final boolean z;

    public EventEntity(int i, String str, String str2, String str3, Uri uri, String str4, PlayerEntity playerEntity,
            long j, String str5, boolean z) {
        this.str = str;
        this.i = i;
        this.str2 = str2;
        this.str3 = str3;
        this.uri = uri;
        this.str4 = str4;
        this.playerEntity = playerEntity;
        this.j = j;
        this.str5 = str5;
        this.z = z;
    }

    public String p() {
        return str;
    }

    public int a() {
        return i;
    }

    public String getName() {
        return str2;
    }

    public String getDescription() {
        return str3;
    }

    public Uri b() {
        return uri;
    }

    public String d() {
        return str4;
    }

    public PlayerEntity h() {
        return playerEntity;
    }

    public long getValue() {
        return j;
    }

    public String a1() {
        return str5;
    }

    public boolean isVisible() {
        return z;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        EventEntityCreator.writeEvent(this, out, flags);
    }
}
