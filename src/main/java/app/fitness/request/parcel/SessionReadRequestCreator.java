/*
 * Encodes a SessionReadRequest into a Parcel as numbered fields and decodes it back. write places
 * two strings, two longs, two parcelable lists, two booleans and a string list under ids 1 to 9,
 * plus the version code under 1000, all inside one object header. createFromParcel loops over
 * whatever fields are present, dispatches on each id and passes the collected values to the
 * SessionReadRequest constructor. A field is decoded only by its id, so both methods must agree on
 * each id and its type.
 */
package app.fitness.request.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;

import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.SessionReadRequest;

import java.util.ArrayList;

public class SessionReadRequestCreator implements Parcelable.Creator<SessionReadRequest> {
    public static void write(
        SessionReadRequest sessionReadRequest,
        Parcel parcel
    ) {
        // beginHeader returns the start offset that finishHeader needs. Every field write has to
        // sit between these two calls so it lies inside the span the reader bounds by end.
        int headerStart = MapHelper.beginHeader(parcel);
        MapHelper.writeString(parcel, 1, sessionReadRequest.e(), false);
        // Field 1000 is written second, not last; the reader dispatches on ids, so write order
        // does not affect decoding.
        MapHelper.writeIntWithHeader(parcel, 1000, sessionReadRequest.f());
        MapHelper.writeString(parcel, 2, sessionReadRequest.d(), false);
        MapHelper.writeLong(parcel, 3, sessionReadRequest.h());
        MapHelper.writeLong(parcel, 4, sessionReadRequest.i());
        // The reader decodes field 5 with DataType.CREATOR and field 6 with DataSource.CREATOR, so
        // these two lists must keep that pairing of id and element type.
        MapHelper.writeParcelableList(parcel, 5, sessionReadRequest.b(), false);
        MapHelper.writeParcelableList(parcel, 6, sessionReadRequest.a(), false);
        MapHelper.writeBoolean(parcel, 7, sessionReadRequest.j());
        MapHelper.writeBoolean(parcel, 8, sessionReadRequest.g());
        MapHelper.writeStringList(parcel, 9, sessionReadRequest.c(), false);
        MapHelper.finishHeader(parcel, headerStart);
    }

    @Override
    public SessionReadRequest createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        // Each local holds its field's default for when the parcel lacks that id: 0 for the longs
        // and version code, null for strings and lists, false for flags.
        long firstLong = 0L;
        long secondLong = 0L;
        String firstString = null;
        String secondString = null;
        ArrayList dataTypes = null;
        ArrayList dataSources = null;
        ArrayList<String> stringList = null;
        int versionCode = 0;
        boolean firstFlag = false;
        boolean secondFlag = false;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Masking with 0xFFFF keeps the low 16 bits as the field id; for example, a header
            // whose low half is 0x03E8 selects case 1000 whatever its upper bits are.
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
                case 3: {
                    firstLong = ParcelReader.readLong(parcel, header);
                    continue;
                }
                case 4: {
                    secondLong = ParcelReader.readLong(parcel, header);
                    continue;
                }
                case 5: {
                    dataTypes = ParcelReader.readTypedList(parcel, header, DataType.CREATOR);
                    continue;
                }
                case 6: {
                    dataSources = ParcelReader.readTypedList(parcel, header, DataSource.CREATOR);
                    continue;
                }
                case 7: {
                    firstFlag = ParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 8: {
                    secondFlag = ParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 9: {
                    stringList = ParcelReader.readStringList(parcel, header);
                    continue;
                }
                // field 1000 holds the version code, read after the switch
                case 1000: 
            }
            // Reached only by falling out of the switch, because every other branch ends with
            // continue. If any id appears twice, the later value wins.
            versionCode = ParcelReader.readInt(parcel, header);
        }
        if (parcel.dataPosition() != end) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.concatInt("Overread allowed size end=", end), parcel);
        }
        return new SessionReadRequest(versionCode, firstString, secondString, firstLong, secondLong, dataTypes, dataSources, firstFlag, secondFlag, stringList);
    }

    @Override
    public SessionReadRequest[] newArray(int size) {
        return new SessionReadRequest[size];
    }
}
