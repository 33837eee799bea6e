package games.appcontent.parcel;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.games.appcontent.AppContentActionEntity;
import com.google.android.gms.games.appcontent.AppContentCardEntity;
import com.google.android.gms.games.appcontent.AppContentSectionEntity;

import java.util.ArrayList;

import util.StringUtils;

/**
 * SafeParcel creator for AppContentSectionEntity, with values matched by field id.
 */
public class AppContentSectionEntityCreator implements Parcelable.Creator {
    /**
     * Ids must match createFromParcel; the write order need not. Null values are omitted, so the
     * reader keeps null for them.
     */
    public static void writeEntity(AppContentSectionEntity entity, Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeTypedList(dest, 1, entity.getActions(), false);
        SafeParcelWriter.writeInt(dest, 1000, entity.a());
        // flags applies to this nested Uri only; the typed lists and the Bundle are written
        // without it.
        SafeParcelWriter.writeParcelable(dest, 2, entity.o0(), flags, false);
        // Cards are read back with AppContentCardEntity.CREATOR, so that type's layout must agree
        // on both sides.
        SafeParcelWriter.writeTypedList(dest, 3, entity.b1(), false);
        SafeParcelWriter.writeString(dest, 4, entity.i(), false);
        SafeParcelWriter.writeBundle(dest, 5, entity.m(), false);
        SafeParcelWriter.writeString(dest, 6, entity.q(), false);
        SafeParcelWriter.writeString(dest, 7, entity.getTitle(), false);
        SafeParcelWriter.writeString(dest, 8, entity.getType(), false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        ArrayList<AppContentActionEntity> actions = null;
        Uri iconImageUri = null;
        ArrayList<AppContentCardEntity> cardEntities = null;
        String id = null;
        Bundle extra = null;
        String subtitle = null;
        String title = null;
        String type = null;
        // Missing fields keep these defaults; versionCode stays 0 without id 1000.
        int versionCode = 0;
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
                    iconImageUri = SafeParcelReader.createParcelable(in, header, Uri.CREATOR);
                    break;
                case 3:
                    cardEntities = SafeParcelReader.createTypedList(in, header, AppContentCardEntity.CREATOR);
                    break;
                case 4:
                    id = SafeParcelReader.createString(in, header);
                    break;
                case 5:
                    extra = SafeParcelReader.createBundle(in, header);
                    break;
                case 6:
                    subtitle = SafeParcelReader.createString(in, header);
                    break;
                case 7:
                    title = SafeParcelReader.createString(in, header);
                    break;
                case 8:
                    type = SafeParcelReader.createString(in, header);
                    break;
                case 1000:
                    versionCode = SafeParcelReader.readInt(in, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        // Only an exact stop at size is accepted; ending past it means a field overran the object.
        if (in.dataPosition() == size) {
            return new AppContentSectionEntity(versionCode, actions, iconImageUri, cardEntities, id, extra, subtitle, title, type);
        }
        throw new SafeParcelReader.ParseException(StringUtils.format("Overread allowed size end=", size), in);
    }

    @Override
    public Object[] newArray(int size) {
        return new AppContentSectionEntity[size];
    }
}
