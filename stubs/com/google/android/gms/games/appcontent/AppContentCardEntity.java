// Stand-in for Play services' com.google.android.gms.games.appcontent.AppContentCardEntity (not
// served): the constructor, fields and getters that
// games.appcontent.parcel.AppContentCardEntityCreator reads and writes, nothing more.
package com.google.android.gms.games.appcontent;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import games.appcontent.parcel.AppContentCardEntityCreator;

import java.util.ArrayList;

/**
 * Unlike Play services' entity, this class implements only Parcelable and not AppContentCard;
 * parceling goes through the app's AppContentCardEntityCreator rather than Play services' own
 * creator.
 */
public class AppContentCardEntity implements Parcelable {
    public static final Parcelable.Creator<AppContentCardEntity> CREATOR = new AppContentCardEntityCreator();

    private final ArrayList<AppContentActionEntity> actions;
    private final int versionCode;
    private final ArrayList<AppContentAnnotationEntity> annotations;
    private final ArrayList<AppContentConditionEntity> conditionEntities;
    private final String id;
    private final int priority;
    private final String description;
    private final Bundle extra;
    private final Uri iconImageUri;
    private final Uri imageUri;
    private final String imageUrl;
    private final String title;
    private final int status;
    private final String cardType;

    public AppContentCardEntity(int versionCode, ArrayList<AppContentActionEntity> actions,
            ArrayList<AppContentAnnotationEntity> annotations,
            ArrayList<AppContentConditionEntity> conditionEntities, String id, int priority, String description,
            Bundle extra, Uri iconImageUri, Uri imageUri, String imageUrl, String title, int status, String cardType) {
        this.actions = actions;
        this.versionCode = versionCode;
        this.annotations = annotations;
        this.conditionEntities = conditionEntities;
        this.id = id;
        this.priority = priority;
        this.description = description;
        this.extra = extra;
        this.iconImageUri = iconImageUri;
        this.imageUri = imageUri;
        this.imageUrl = imageUrl;
        this.title = title;
        this.status = status;
        this.cardType = cardType;
    }

    public ArrayList<AppContentActionEntity> getActions() {
        return actions;
    }

    public int a() {
        return versionCode;
    }

    public ArrayList<AppContentAnnotationEntity> Z() {
        return annotations;
    }

    public ArrayList<AppContentConditionEntity> o() {
        return conditionEntities;
    }

    public String i() {
        return id;
    }

    public int L0() {
        return priority;
    }

    public String getDescription() {
        return description;
    }

    public Bundle m() {
        return extra;
    }

    public Uri b() {
        return iconImageUri;
    }

    public Uri n() {
        return imageUri;
    }

    public String q() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public int P() {
        return status;
    }

    public String getType() {
        return cardType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        AppContentCardEntityCreator.writeEntity(this, out, flags);
    }
}
