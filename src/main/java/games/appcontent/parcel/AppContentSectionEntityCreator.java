/*
 * Serializes an AppContentSectionEntity: a list of actions, an icon Uri, a list of cards, a
 * Bundle, four strings and version id 1000. Each card in turn holds its own action, annotation and
 * condition lists. Decoding a section therefore runs the action and card creators for every
 * element, and a failed size check at any depth throws up through this method. Ids absent from the
 * parcel leave their locals null or 0.
 */
package games.appcontent.parcel;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.games.appcontent.AppContentActionEntity;
import com.google.android.gms.games.appcontent.AppContentCardEntity;
import com.google.android.gms.games.appcontent.AppContentSectionEntity;

import java.util.ArrayList;

import app.util.StringUtils;

public class AppContentSectionEntityCreator implements Parcelable.Creator {
    public static void writeEntity(AppContentSectionEntity entity, Parcel dest, int flags) {
        int header = MapHelper.beginHeader(dest);
        MapHelper.writeParcelableList(dest, 1, entity.getActions(), false);
        MapHelper.writeIntWithHeader(dest, 1000, entity.a());
        // Id 2 is the section's one direct Parcelable and the only write here that takes the
        // caller's flags; the card and action lists are written without them.
        MapHelper.writeParcelable(dest, 2, entity.o0(), flags, false);
        MapHelper.writeParcelableList(dest, 3, entity.b1(), false);
        MapHelper.writeString(dest, 4, entity.i(), false);
        MapHelper.writeBundle(dest, 5, entity.m(), false);
        MapHelper.writeString(dest, 6, entity.q(), false);
        MapHelper.writeString(dest, 7, entity.getTitle(), false);
        MapHelper.writeString(dest, 8, entity.getType(), false);
        MapHelper.finishHeader(dest, header);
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
        int versionCode = 0;
        int size = ParcelReader.validateObjectHeader(in);
        // The end position comes from this section's own object header, so nested card objects
        // cannot widen the range this loop reads.
        while (in.dataPosition() < size) {
            int header = in.readInt();
            // The low 16 bits of a header hold the field id.
            switch (65535 & header) {
                case 1:
                    // Action elements are rebuilt by the same creator that single actions use, so
                    // a change to the action field layout affects sections as well as cards.
                    actions = ParcelReader.readTypedList(in, header, AppContentActionEntity.CREATOR);
                    break;
                case 2:
                    iconImageUri = ParcelReader.readParcelable(in, header, Uri.CREATOR);
                    break;
                case 3:
                    // Each card element is decoded with the full card layout, including its nested
                    // lists, before the loop moves to the next section field.
                    cardEntities = ParcelReader.readTypedList(in, header, AppContentCardEntity.CREATOR);
                    break;
                case 4:
                    id = ParcelReader.readString(in, header);
                    break;
                case 5:
                    extra = ParcelReader.readBundle(in, header);
                    break;
                case 6:
                    subtitle = ParcelReader.readString(in, header);
                    break;
                case 7:
                    title = ParcelReader.readString(in, header);
                    break;
                case 8:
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
        // The section is built only when the position equals size after all fields, nested lists
        // included, have been consumed.
        if (in.dataPosition() == size) {
            return new AppContentSectionEntity(versionCode, actions, iconImageUri, cardEntities, id, extra, subtitle, title, type);
        }
        throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", size), in);
    }

    @Override
    public Object[] newArray(int size) {
        return new AppContentSectionEntity[size];
    }
}
