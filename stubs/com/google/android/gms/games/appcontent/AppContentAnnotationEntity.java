// Stand-in for Play services' com.google.android.gms.games.appcontent.AppContentAnnotationEntity
// (not served): the constructor, fields and getters that
// games.appcontent.parcel.AppContentAnnotationEntityCreator reads and writes, nothing more.
package com.google.android.gms.games.appcontent;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import games.appcontent.parcel.AppContentAnnotationEntityCreator;

/**
 * Unlike Play services' entity, this class implements only Parcelable and no annotation interface;
 * parceling goes through the app's AppContentAnnotationEntityCreator, not Play services' creator.
 */
public class AppContentAnnotationEntity implements Parcelable {
    public static final Parcelable.Creator<AppContentAnnotationEntity> CREATOR =
            new AppContentAnnotationEntityCreator();

    private final String description;
    private final int versionCode;
    private final Uri uri;
    private final String title;
    private final String type;

    public AppContentAnnotationEntity(int versionCode, String description, Uri uri, String title, String type) {
        this.description = description;
        this.versionCode = versionCode;
        this.uri = uri;
        this.title = title;
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public int a() {
        return versionCode;
    }

    public Uri n() {
        return uri;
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
        AppContentAnnotationEntityCreator.writeEntity(this, out, flags);
    }
}
