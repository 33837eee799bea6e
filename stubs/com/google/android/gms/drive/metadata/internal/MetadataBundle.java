// Stand-in for com.google.android.gms.drive.metadata.internal.MetadataBundle (Google Play services;
// not served for androidx): metadata values in a Bundle under their field names. Only the members
// the project calls; its parcel form is the project's MetadataBundleCreator and its field names
// are those of the project's FieldRegistry.
package com.google.android.gms.drive.metadata.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.metadata.field.MetadataField;
import app.metadata.field.type.FieldRegistry;
import app.metadata.field.type.MetadataBundleCreator;

import java.util.HashSet;
import java.util.Set;

public final class MetadataBundle implements Parcelable {

    public static final Parcelable.Creator<MetadataBundle> CREATOR = new MetadataBundleCreator();

    public final int b;
    public final Bundle c_4;

    public MetadataBundle(int versionCode, Bundle values) {
        this.b = versionCode;
        this.c_4 = values;
    }

    // The fields that hold a value
    public Set<MetadataField<?>> a() {
        Set<MetadataField<?>> fields = new HashSet<MetadataField<?>>();
        for (String name : c_4.keySet()) {
            fields.add(FieldRegistry.registry.get(name));
        }
        return fields;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        MetadataBundleCreator.writeToParcel(this, dest);
    }
}
