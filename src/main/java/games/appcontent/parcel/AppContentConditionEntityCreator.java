/*
 * Writes and reads an AppContentConditionEntity as tagged parcel fields. It has three strings, a
 * Bundle and version id 1000. createFromParcel matches each header's field id to a local, skips
 * unknown ids, and builds the entity only if the read stopped exactly at the object's end.
 */
package games.appcontent.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.games.appcontent.AppContentConditionEntity;

import app.util.StringUtils;

public class AppContentConditionEntityCreator implements Parcelable.Creator {
    public static void writeEntity(AppContentConditionEntity entity, Parcel dest) {
        int header = MapHelper.beginHeader(dest);
        MapHelper.writeString(dest, 1, entity.J(), false);
        MapHelper.writeIntWithHeader(dest, 1000, entity.a());
        MapHelper.writeString(dest, 2, entity.v0(), false);
        MapHelper.writeString(dest, 3, entity.n1(), false);
        // The Bundle goes under id 4, and case 4 reads it back with readBundle; a null or absent
        // Bundle leaves predicateValues null.
        MapHelper.writeBundle(dest, 4, entity.u0(), false);
        MapHelper.finishHeader(dest, header);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        String value = null;
        Bundle predicateValues = null;
        String predicate = null;
        String predicateParameters = null;
        int size = ParcelReader.validateObjectHeader(in);
        int versionCode = 0;
        // Fields can arrive in any order; the writer sends id 1000 second, and this loop handles
        // that the same as any other position.
        while (in.dataPosition() < size) {
            int header = in.readInt();
            // The low 16 bits of a header hold the field id.
            switch (65535 & header) {
                case 1:
                    value = ParcelReader.readString(in, header);
                    break;
                case 2:
                    predicate = ParcelReader.readString(in, header);
                    break;
                case 3:
                    predicateParameters = ParcelReader.readString(in, header);
                    break;
                case 4:
                    predicateValues = ParcelReader.readBundle(in, header);
                    break;
                case 1000:
                    versionCode = ParcelReader.readInt(in, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        // Reaching size exactly is the success condition; overshooting means a field body was
        // longer than its header allowed, and the exception below is thrown.
        if (in.dataPosition() == size) {
            return new AppContentConditionEntity(versionCode, value, predicate, predicateParameters, predicateValues);
        }
        throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", size), in);
    }

    @Override
    public Object[] newArray(int size) {
        return new AppContentConditionEntity[size];
    }
}
