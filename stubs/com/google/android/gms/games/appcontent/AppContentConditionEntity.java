// Stand-in for Play services' com.google.android.gms.games.appcontent.AppContentConditionEntity
// (not served): the constructor, fields and getters that
// games.appcontent.parcel.AppContentConditionEntityCreator reads and writes, nothing more.
package com.google.android.gms.games.appcontent;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import games.appcontent.parcel.AppContentConditionEntityCreator;

/**
 * Unlike Play services' entity, this class implements only Parcelable and not AppContentCondition,
 * so it cannot be used where an AppContentCondition such as AppContentConditionRef is expected.
 */
public class AppContentConditionEntity implements Parcelable {
    public static final Parcelable.Creator<AppContentConditionEntity> CREATOR = new AppContentConditionEntityCreator();

    private final String value;
    private final int versionCode;
    private final String predicate;
    private final String predicateParameters;
    private final Bundle predicateValues;

    public AppContentConditionEntity(int versionCode, String value, String predicate, String predicateParameters,
            Bundle predicateValues) {
        this.value = value;
        this.versionCode = versionCode;
        this.predicate = predicate;
        this.predicateParameters = predicateParameters;
        this.predicateValues = predicateValues;
    }

    public String J() {
        return value;
    }

    public int a() {
        return versionCode;
    }

    public String v0() {
        return predicate;
    }

    public String n1() {
        return predicateParameters;
    }

    public Bundle u0() {
        return predicateValues;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        AppContentConditionEntityCreator.writeEntity(this, out);
    }
}
