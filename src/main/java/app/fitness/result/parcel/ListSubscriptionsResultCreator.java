/*
 * Flattens a ListSubscriptionsResult into a Parcel as a typed list of Subscription at id 1, a
 * Status at id 2 and the version code at id 1000, all inside one object header that write and read
 * agree on. Reading scans headers until the end offset and keeps the last value seen for each id.
 * It fails with ParcelOverreadException when a field runs past the end.
 */
package app.fitness.result.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;

import com.google.android.gms.common.api.Status;
import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.fitness.data.Subscription;
import com.google.android.gms.fitness.result.ListSubscriptionsResult;

import java.util.ArrayList;

public class ListSubscriptionsResultCreator implements Parcelable.Creator<ListSubscriptionsResult> {
    public static void write(
        ListSubscriptionsResult listSubscriptionsResult,
        Parcel parcel,
        int flags
    ) {
        // headerStart has to be passed unchanged to finishHeader after the last field, closing the
        // object the reader later bounds by end.
        int headerStart = MapHelper.beginHeader(parcel);
        MapHelper.writeParcelableList(parcel, 1, listSubscriptionsResult.b(), false);
        MapHelper.writeIntWithHeader(parcel, 1000, listSubscriptionsResult.c());
        MapHelper.writeParcelable(parcel, 2, listSubscriptionsResult.a(), flags, false);
        MapHelper.finishHeader(parcel, headerStart);
    }

    @Override
    public ListSubscriptionsResult createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        ArrayList subscriptions = null;
        Status status = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (header & '\uffff') {
                default: {
                    // Skipping unknown ids moves the loop past fields this reader has no case for,
                    // instead of misreading their bytes as later headers.
                    ParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                case 1: {
                    subscriptions = ParcelReader.readTypedList(parcel, header, Subscription.CREATOR);
                    continue;
                }
                case 2: {
                    status = ParcelReader.readParcelable(parcel, header, Status.CREATOR);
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
        return new ListSubscriptionsResult(versionCode, subscriptions, status);
    }

    @Override
    public ListSubscriptionsResult[] newArray(int size) {
        return new ListSubscriptionsResult[size];
    }
}
