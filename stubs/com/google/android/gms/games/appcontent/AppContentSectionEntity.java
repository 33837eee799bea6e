// Stand-in for Play services' com.google.android.gms.games.appcontent.AppContentSectionEntity (not
// served): the constructor, fields and getters that
// games.appcontent.parcel.AppContentSectionEntityCreator reads and writes, nothing more.
package com.google.android.gms.games.appcontent;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import games.appcontent.parcel.AppContentSectionEntityCreator;

import java.util.ArrayList;

/**
 * Unlike Play services' entity, this class implements only Parcelable and not AppContentSection;
 * parceling goes through the app's AppContentSectionEntityCreator rather than Play services' own
 * creator.
 */
public class AppContentSectionEntity implements Parcelable {
    public static final Parcelable.Creator<AppContentSectionEntity> CREATOR = new AppContentSectionEntityCreator();

    private final ArrayList<AppContentActionEntity> actions;
    private final int versionCode;
    private final Uri iconImageUri;
    private final ArrayList<AppContentCardEntity> cardEntities;
    private final String id;
    private final Bundle extra;
    private final String subtitle;
    private final String title;
    private final String type;

    public AppContentSectionEntity(int versionCode, ArrayList<AppContentActionEntity> actions, Uri iconImageUri,
            ArrayList<AppContentCardEntity> cardEntities, String id, Bundle extra, String subtitle, String title,
            String type) {
        this.actions = actions;
        this.versionCode = versionCode;
        this.iconImageUri = iconImageUri;
        this.cardEntities = cardEntities;
        this.id = id;
        this.extra = extra;
        this.subtitle = subtitle;
        this.title = title;
        this.type = type;
    }

    public ArrayList<AppContentActionEntity> getActions() {
        return actions;
    }

    public int a() {
        return versionCode;
    }

    public Uri o0() {
        return iconImageUri;
    }

    public ArrayList<AppContentCardEntity> b1() {
        return cardEntities;
    }

    public String i() {
        return id;
    }

    public Bundle m() {
        return extra;
    }

    public String q() {
        return subtitle;
    }

    public String getTitle() {
        return title;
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
        AppContentSectionEntityCreator.writeEntity(this, out, flags);
    }
}
