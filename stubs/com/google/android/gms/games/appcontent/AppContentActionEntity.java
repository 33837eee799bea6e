// Stand-in for Play services' com.google.android.gms.games.appcontent.AppContentActionEntity (not
// served): the constructor, fields and getters that
// games.appcontent.parcel.AppContentActionEntityCreator reads and writes, nothing more.
package com.google.android.gms.games.appcontent;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import games.appcontent.parcel.AppContentActionEntityCreator;

import java.util.ArrayList;

/**
 * Unlike Play services' entity, this class implements only Parcelable and not AppContentAction, so
 * it cannot be used where an AppContentAction such as AppContentActionRef is expected.
 */
public class AppContentActionEntity implements Parcelable {
    public static final Parcelable.Creator<AppContentActionEntity> CREATOR = new AppContentActionEntityCreator();

    private final ArrayList<AppContentConditionEntity> conditions;
    private final int versionCode;
    private final String actionId;
    private final Bundle extras;
    private final String label;
    private final String actionType;
    private final String type;

    public AppContentActionEntity(int versionCode, ArrayList<AppContentConditionEntity> conditions, String actionId,
            Bundle extras, String label, String actionType, String type) {
        this.conditions = conditions;
        this.versionCode = versionCode;
        this.actionId = actionId;
        this.extras = extras;
        this.label = label;
        this.actionType = actionType;
        this.type = type;
    }

    public ArrayList<AppContentConditionEntity> o() {
        return conditions;
    }

    public int a() {
        return versionCode;
    }

    public String i() {
        return actionId;
    }

    public Bundle getExtras() {
        return extras;
    }

    public String getLabel() {
        return label;
    }

    public String i0() {
        return actionType;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        AppContentActionEntityCreator.writeEntity(this, out);
    }
}
