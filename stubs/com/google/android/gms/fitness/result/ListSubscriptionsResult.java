// Stand-in for Play services' com.google.android.gms.fitness.result.ListSubscriptionsResult (not
// served): the constructor, fields and getters that
// app.fitness.result.parcel.ListSubscriptionsResultCreator reads and writes, nothing more.
package com.google.android.gms.fitness.result;

import android.os.Parcel;
import android.os.Parcelable;

import app.fitness.result.parcel.ListSubscriptionsResultCreator;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

/**
 * Implements Parcelable but not Result, unlike Play services; subscriptions and status come from
 * b() and a(), not getSubscriptions() and getStatus().
 */
public class ListSubscriptionsResult implements Parcelable {
    public static final Parcelable.Creator<ListSubscriptionsResult> CREATOR = new ListSubscriptionsResultCreator();

    private final ArrayList subscriptions;
    private final int versionCode;
    private final Status status;

    public ListSubscriptionsResult(int versionCode, ArrayList subscriptions, Status status) {
        this.subscriptions = subscriptions;
        this.versionCode = versionCode;
        this.status = status;
    }

    public ArrayList b() {
        return subscriptions;
    }

    public int c() {
        return versionCode;
    }

    public Status a() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ListSubscriptionsResultCreator.write(this, out, flags);
    }
}
