/*
 * Serializes an AppContentCardEntity, the widest of these app-content entities. It holds three
 * nested entity lists (actions, annotations, conditions), a Bundle, two Uris, several strings and
 * three ints. writeEntity emits thirteen numbered fields plus version id 1000, and
 * createFromParcel rebuilds each nested list through the element type's own CREATOR. Decoding a
 * card therefore recurses into the action, annotation and condition creators, each of which makes
 * its own end-of-object check. Fields that are missing keep null or zero.
 */
package games.appcontent.parcel;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.games.appcontent.AppContentActionEntity;
import com.google.android.gms.games.appcontent.AppContentAnnotationEntity;
import com.google.android.gms.games.appcontent.AppContentCardEntity;
import com.google.android.gms.games.appcontent.AppContentConditionEntity;

import java.util.ArrayList;

import app.util.StringUtils;

public class AppContentCardEntityCreator implements Parcelable.Creator {
    public static void writeEntity(AppContentCardEntity entity, Parcel dest, int flags) {
        int header = MapHelper.beginHeader(dest);
        // Ids 1 to 3 are lists whose element types must match the CREATORs used in cases 1 to 3 of
        // createFromParcel.
        MapHelper.writeParcelableList(dest, 1, entity.getActions(), false);
        MapHelper.writeIntWithHeader(dest, 1000, entity.a());
        MapHelper.writeParcelableList(dest, 2, entity.Z(), false);
        MapHelper.writeParcelableList(dest, 3, entity.o(), false);
        MapHelper.writeString(dest, 4, entity.i(), false);
        MapHelper.writeIntWithHeader(dest, 5, entity.L0());
        MapHelper.writeString(dest, 6, entity.getDescription(), false);
        MapHelper.writeBundle(dest, 7, entity.m(), false);
        // The flags go only to the two Uri fields, 8 and 9.
        MapHelper.writeParcelable(dest, 8, entity.b(), flags, false);
        MapHelper.writeParcelable(dest, 9, entity.n(), flags, false);
        MapHelper.writeString(dest, 10, entity.q(), false);
        MapHelper.writeString(dest, 11, entity.getTitle(), false);
        // Id 12 is written as an int and read into status. Id 5, written earlier, is read into
        // priority; both default to 0 when absent.
        MapHelper.writeIntWithHeader(dest, 12, entity.P());
        MapHelper.writeString(dest, 13, entity.getType(), false);
        MapHelper.finishHeader(dest, header);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        String cardType = null;
        ArrayList<AppContentActionEntity> actions = null;
        ArrayList<AppContentAnnotationEntity> annotations = null;
        ArrayList<AppContentConditionEntity> conditionEntities = null;
        String id = null;
        String description = null;
        Bundle extra = null;
        Uri iconImageUri = null;
        Uri imageUri = null;
        String imageUrl = null;
        String title = null;
        int versionCode = 0;
        int priority = 0;
        int status = 0;
        // The end position is taken before the loop so that every nested list read can be checked
        // against this card's bounds.
        int size = ParcelReader.validateObjectHeader(in);
        while (in.dataPosition() < size) {
            int header = in.readInt();
            // The low 16 bits of a header hold the field id.
            switch (65535 & header) {
                case 1:
                    // Reading a nested list moves the position past all its elements; an element
                    // that overreads throws here and leaves the card unbuilt.
                    actions = ParcelReader.readTypedList(in, header, AppContentActionEntity.CREATOR);
                    break;
                case 2:
                    annotations = ParcelReader.readTypedList(in, header, AppContentAnnotationEntity.CREATOR);
                    break;
                case 3:
                    conditionEntities = ParcelReader.readTypedList(in, header, AppContentConditionEntity.CREATOR);
                    break;
                case 4:
                    id = ParcelReader.readString(in, header);
                    break;
                case 5:
                    priority = ParcelReader.readInt(in, header);
                    break;
                case 6:
                    description = ParcelReader.readString(in, header);
                    break;
                case 7:
                    extra = ParcelReader.readBundle(in, header);
                    break;
                case 8:
                    iconImageUri = ParcelReader.readParcelable(in, header, Uri.CREATOR);
                    break;
                case 9:
                    imageUri = ParcelReader.readParcelable(in, header, Uri.CREATOR);
                    break;
                case 10:
                    imageUrl = ParcelReader.readString(in, header);
                    break;
                case 11:
                    title = ParcelReader.readString(in, header);
                    break;
                case 12:
                    status = ParcelReader.readInt(in, header);
                    break;
                case 13:
                    cardType = ParcelReader.readString(in, header);
                    break;
                case 1000:
                    versionCode = ParcelReader.readInt(in, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        // Construction happens only after an exact end match, so the constructor never sees a card
        // whose fields ran past their declared bounds.
        if (in.dataPosition() == size) {
            return new AppContentCardEntity(versionCode, actions, annotations, conditionEntities, id, priority, description, extra, iconImageUri, imageUri, imageUrl, title, status,
                    cardType);
        }
        throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", size), in);
    }

    @Override
    public Object[] newArray(int size) {
        // Array slots start out null; the Parcel framework fills them when it reads a typed array.
        return new AppContentCardEntity[size];
    }
}
