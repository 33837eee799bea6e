package games.appcontent.parcel;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.games.appcontent.AppContentActionEntity;
import com.google.android.gms.games.appcontent.AppContentAnnotationEntity;
import com.google.android.gms.games.appcontent.AppContentCardEntity;
import com.google.android.gms.games.appcontent.AppContentConditionEntity;

import java.util.ArrayList;

import util.StringUtils;

/**
 * SafeParcel creator for AppContentCardEntity, with values matched by field id.
 */
public class AppContentCardEntityCreator implements Parcelable.Creator {
    /**
     * Ids must match createFromParcel. Ids 8 and 9 are both Uri values read back as iconImageUri
     * and imageUri, so swapping them gives no error, only swapped images. Null values are omitted.
     */
    public static void writeEntity(AppContentCardEntity entity, Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeTypedList(dest, 1, entity.getActions(), false);
        SafeParcelWriter.writeInt(dest, 1000, entity.a());
        // Id 2 is read back as annotations and id 3 as conditionEntities; each list uses the
        // CREATOR of its element type.
        SafeParcelWriter.writeTypedList(dest, 2, entity.Z(), false);
        SafeParcelWriter.writeTypedList(dest, 3, entity.o(), false);
        SafeParcelWriter.writeString(dest, 4, entity.i(), false);
        SafeParcelWriter.writeInt(dest, 5, entity.L0());
        SafeParcelWriter.writeString(dest, 6, entity.getDescription(), false);
        // The Bundle under id 7 is read back as extra.
        SafeParcelWriter.writeBundle(dest, 7, entity.m(), false);
        SafeParcelWriter.writeParcelable(dest, 8, entity.b(), flags, false);
        SafeParcelWriter.writeParcelable(dest, 9, entity.n(), flags, false);
        SafeParcelWriter.writeString(dest, 10, entity.q(), false);
        SafeParcelWriter.writeString(dest, 11, entity.getTitle(), false);
        SafeParcelWriter.writeInt(dest, 12, entity.P());
        SafeParcelWriter.writeString(dest, 13, entity.getType(), false);
        SafeParcelWriter.finishObjectHeader(dest, header);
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
        // Missing fields keep these defaults, so a card without id 5 or 12 gets priority and
        // status 0.
        int versionCode = 0;
        int priority = 0;
        int status = 0;
        // size is the absolute end position of this object.
        int size = SafeParcelReader.validateObjectHeader(in);
        while (in.dataPosition() < size) {
            int header = in.readInt();
            // The low 16 bits of a header hold the field id.
            switch (65535 & header) {
                case 1:
                    actions = SafeParcelReader.createTypedList(in, header, AppContentActionEntity.CREATOR);
                    break;
                case 2:
                    annotations = SafeParcelReader.createTypedList(in, header, AppContentAnnotationEntity.CREATOR);
                    break;
                case 3:
                    conditionEntities = SafeParcelReader.createTypedList(in, header, AppContentConditionEntity.CREATOR);
                    break;
                case 4:
                    id = SafeParcelReader.createString(in, header);
                    break;
                case 5:
                    priority = SafeParcelReader.readInt(in, header);
                    break;
                case 6:
                    description = SafeParcelReader.createString(in, header);
                    break;
                case 7:
                    extra = SafeParcelReader.createBundle(in, header);
                    break;
                case 8:
                    iconImageUri = SafeParcelReader.createParcelable(in, header, Uri.CREATOR);
                    break;
                case 9:
                    imageUri = SafeParcelReader.createParcelable(in, header, Uri.CREATOR);
                    break;
                case 10:
                    imageUrl = SafeParcelReader.createString(in, header);
                    break;
                case 11:
                    title = SafeParcelReader.createString(in, header);
                    break;
                case 12:
                    status = SafeParcelReader.readInt(in, header);
                    break;
                case 13:
                    cardType = SafeParcelReader.createString(in, header);
                    break;
                case 1000:
                    versionCode = SafeParcelReader.readInt(in, header);
                    break;
                default:
                    // Unknown ids are skipped by their length, so newer parcels with extra fields
                    // still read.
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        // Only an exact stop at size is accepted; ending past it means a field overran the object.
        if (in.dataPosition() == size) {
            return new AppContentCardEntity(versionCode, actions, annotations, conditionEntities, id, priority, description, extra, iconImageUri, imageUri, imageUrl, title, status,
                    cardType);
        }
        throw new SafeParcelReader.ParseException(StringUtils.format("Overread allowed size end=", size), in);
    }

    @Override
    public Object[] newArray(int size) {
        return new AppContentCardEntity[size];
    }
}
