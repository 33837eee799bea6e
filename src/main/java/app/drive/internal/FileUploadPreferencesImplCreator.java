/*
 * Turns FileUploadPreferencesImpl into parcel fields and back: three ints under ids 1 to 3 and a
 * boolean under id 4, all inside one object header. The writer takes no flags argument, because
 * every field it writes is a primitive with no nested parcelable to pass them to. The reader fills
 * locals by id, skips unknown ids, then builds the object.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.internal.FileUploadPreferencesImpl;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;

import app.util.StringUtils;

public class FileUploadPreferencesImplCreator implements Parcelable.Creator<FileUploadPreferencesImpl> {

    public static void writeFileUploadPreferencesImpl(FileUploadPreferencesImpl object, Parcel dest) {
        int begin = MapHelper.beginHeader(dest);

        // Ids 1, 2 and 3 are all ints, so on reading only the id tells version, network and
        // battery apart.
        MapHelper.writeIntWithHeader(dest, 1, object.b);
        MapHelper.writeIntWithHeader(dest, 2, object.c_4);
        MapHelper.writeIntWithHeader(dest, 3, object.d);
        MapHelper.writeBoolean(dest, 4, object.e);

        MapHelper.finishHeader(dest, begin);
    }

    @Override
    public FileUploadPreferencesImpl createFromParcel(Parcel parcel) {
        int version = 0;
        int network = 0;
        int battery = 0;
        // A parcel without id 4 yields canRoam false, and missing int ids give 0.
        boolean canRoam = false;

        int finish = ParcelReader.readObjectHeader(parcel);
        while (parcel.dataPosition() < finish) {
            int header = parcel.readInt();
            // the field id sits in the low 16 bits of the header
            switch (0xffff & header) {
                case 1:
                    version = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    network = ParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    battery = ParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    canRoam = ParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Overshooting finish throws, carrying the parcel, instead of returning preferences built
        // from a misread stream.
        if (parcel.dataPosition() != finish) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", finish), parcel);
        }

        // The constructor arguments follow ids 1 through 4 in order.
        return new FileUploadPreferencesImpl(version, network, battery, canRoam);
    }

    @Override
    public FileUploadPreferencesImpl[] newArray(int size) {
        return new FileUploadPreferencesImpl[size];
    }

}
