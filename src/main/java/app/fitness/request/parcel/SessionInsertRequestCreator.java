/*
 * Converts SessionInsertRequest to and from a tagged-field parcel layout: a Session at id 1, an
 * int at id 1000, a DataSet list at id 2 and a DataPoint list at id 3. write emits them in that
 * order between beginHeader and finishHeader. createFromParcel accepts them in any order, because
 * it dispatches on each header's id until the end offset.
 */
package app.fitness.request.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;

import java.util.ArrayList;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;
import app.util.StringUtils;

public class SessionInsertRequestCreator implements Parcelable.Creator<SessionInsertRequest>
{
    public static void write(SessionInsertRequest dst, Parcel parcel, int i) {
        int head = MapHelper.beginHeader(parcel);
        MapHelper.writeParcelable(parcel, 1, dst.c(), i, false);
        MapHelper.writeIntWithHeader(parcel, 1000, dst.d());
        // dst.b() goes to id 2 and dst.a() to id 3, so the reader decodes the first as DataSet
        // elements and the second as DataPoint elements.
        MapHelper.writeParcelableList(parcel, 2, dst.b(), false);
        MapHelper.writeParcelableList(parcel, 3, dst.a(), false);
        MapHelper.finishHeader(parcel, head);
    }

    @Override
    public SessionInsertRequest createFromParcel(Parcel src) {
        int end = ParcelReader.readHeader(src);
        Session session = null;
        int version = 0;
        ArrayList dataSets = null;
        ArrayList aggregateDataPoints = null;

        while (src.dataPosition() < end) {
            int header = src.readInt();
            // the low 16 bits of the header hold the field id
            switch (0xffff & header) {
                case 1:
                    session = ParcelReader.readParcelable(src, header, Session.CREATOR);
                    break;
                case 2:
                    dataSets = ParcelReader.readParcelableList(src, header, DataSet.CREATOR);
                    break;
                case 3:
                    aggregateDataPoints = ParcelReader.readParcelableList(src, header, DataPoint.CREATOR);
                    break;
                case 1000:
                    version = ParcelReader.readInt(src, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(src, header);
            }
        }

        // A read that stops past end throws ParcelOverreadException instead of returning a partly
        // decoded request.
        if (src.dataPosition() != end) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", end), src);
        }

        // Missing lists arrive as null rather than empty, and a missing session arrives as null.
        return new SessionInsertRequest(version, session, dataSets, aggregateDataPoints);
    }

    @Override
    public SessionInsertRequest[] newArray(int i) {
        return new SessionInsertRequest[i];
    }
}
