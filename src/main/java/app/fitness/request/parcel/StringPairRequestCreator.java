/*
 * Writes a y as two string fields, ids 1 and 2, plus the version code at id 1000, and reads them
 * back in any order by matching each header's id. Ids it does not recognise are skipped, so an
 * object with extra fields still decodes.
 */
package app.fitness.request.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;

import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.fitness.request.y;

public class StringPairRequestCreator implements Parcelable.Creator<y> {
    public static void write(
        y request,
        Parcel parcel
    ) {
        int headerStart = MapHelper.beginHeader(parcel);
        // Field 1 carries b() and field 2 carries a(). createFromParcel passes them to the
        // constructor in id order, so the constructor's second and third arguments receive b() and
        // a() respectively.
        MapHelper.writeString(parcel, 1, request.b(), false);
        MapHelper.writeIntWithHeader(parcel, 1000, request.c());
        MapHelper.writeString(parcel, 2, request.a(), false);
        MapHelper.finishHeader(parcel, headerStart);
    }

    @Override
    public y createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String firstString = null;
        String secondString = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (header & '\uffff') {
                default: {
                    ParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                case 1: {
                    firstString = ParcelReader.readString(parcel, header);
                    continue;
                }
                case 2: {
                    secondString = ParcelReader.readString(parcel, header);
                    continue;
                }
                // field 1000 holds the version code, read after the switch
                case 1000: 
            }
            versionCode = ParcelReader.readInt(parcel, header);
        }
        if (parcel.dataPosition() != end) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.concatInt("Overread allowed size end=", end), parcel);
        }
        // Either string stays null if its id never appeared.
        return new y(versionCode, firstString, secondString);
    }

    @Override
    public y[] newArray(int size) {
        return new y[size];
    }
}
