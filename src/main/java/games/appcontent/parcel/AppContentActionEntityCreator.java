/*
 * Serializes an AppContentActionEntity into a parcel of id-tagged fields and rebuilds it. The
 * entity holds a list of condition entities, a Bundle and several strings. writeEntity and
 * createFromParcel must agree on every id, but not on order: the writer puts id 1000 second, and
 * the reader accepts it anywhere. Ids the reader does not know are skipped, and fields that never
 * arrive stay null, or 0 for versionCode.
 */
package games.appcontent.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.games.appcontent.AppContentActionEntity;
import com.google.android.gms.games.appcontent.AppContentConditionEntity;

import java.util.ArrayList;

import app.util.StringUtils;

public class AppContentActionEntityCreator implements Parcelable.Creator {
    public static void writeEntity(AppContentActionEntity entity, Parcel dest) {
        int header = MapHelper.beginHeader(dest);
        // The condition list is written as a list of parcelables, and case 1 below reads it back
        // with AppContentConditionEntity.CREATOR, so the two sides must keep naming the same
        // element type.
        MapHelper.writeParcelableList(dest, 1, entity.o(), false);
        MapHelper.writeIntWithHeader(dest, 1000, entity.a());
        MapHelper.writeString(dest, 2, entity.i(), false);
        MapHelper.writeBundle(dest, 3, entity.getExtras(), false);
        MapHelper.writeString(dest, 4, entity.getLabel(), false);
        MapHelper.writeString(dest, 5, entity.i0(), false);
        MapHelper.writeString(dest, 6, entity.getType(), false);
        MapHelper.finishHeader(dest, header);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        String type = null;
        ArrayList<AppContentConditionEntity> conditions = null;
        String actionId = null;
        Bundle extras = null;
        String actionType = null;
        String label = null;
        int size = ParcelReader.validateObjectHeader(in);
        int versionCode = 0;
        while (in.dataPosition() < size) {
            int header = in.readInt();
            // The low 16 bits of a header hold the field id.
            switch (65535 & header) {
                case 1:
                    // Each element is rebuilt by the CREATOR passed here; a nested parcel that
                    // fails its own size check throws out of this call and aborts the whole
                    // action.
                    conditions = ParcelReader.readTypedList(in, header, AppContentConditionEntity.CREATOR);
                    break;
                case 2:
                    actionId = ParcelReader.readString(in, header);
                    break;
                case 3:
                    extras = ParcelReader.readBundle(in, header);
                    break;
                case 4:
                    label = ParcelReader.readString(in, header);
                    break;
                case 5:
                    actionType = ParcelReader.readString(in, header);
                    break;
                case 6:
                    type = ParcelReader.readString(in, header);
                    break;
                case 1000:
                    versionCode = ParcelReader.readInt(in, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        // The object is built only if reading ended exactly at the end position from
        // validateObjectHeader; if a field overran it, the position is past size and the exception
        // below is thrown instead.
        if (in.dataPosition() == size) {
            return new AppContentActionEntity(versionCode, conditions, actionId, extras, label, actionType, type);
        }
        throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", size), in);
    }

    @Override
    public Object[] newArray(int size) {
        return new AppContentActionEntity[size];
    }
}
