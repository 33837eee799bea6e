/*
 * Converts an OnResourceIdSetResponse to and from a Parcel. It writes the int from a() as field 1
 * and the string list from b() as field 2, then reads them back by id into the two-argument
 * constructor.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;

import com.google.android.gms.drive.internal.OnResourceIdSetResponse;

import java.util.ArrayList;

public class OnResourceIdSetResponseCreator
  implements Parcelable.Creator
{
  public static void writeToParcel(OnResourceIdSetResponse paramOnResourceIdSetResponse, Parcel paramParcel)
  {
    int i = MapHelper.beginHeader(paramParcel);
    MapHelper.writeIntWithHeader(paramParcel, 1, paramOnResourceIdSetResponse.a());
    MapHelper.writeStringList(paramParcel, 2, paramOnResourceIdSetResponse.b(), false);
    MapHelper.finishHeader(paramParcel, i);
  }

  @Override
  public Object createFromParcel(Parcel paramParcel)
  {
    int i = ParcelReader.validateObjectHeader(paramParcel);
	int j = 0;
	ArrayList<String> localArrayList = null;
    while (paramParcel.dataPosition() < i)
    {
      int k = paramParcel.readInt();
      // (char) -1 is 0xFFFF, so this keeps only the header's low 16 bits, the same mask the other
      // creators use. For example, 0x00100002 selects field 2.
      switch (k & (char) -1)
      {
      default:
        ParcelReader.skipUnknownField(paramParcel, k);
        break;
      case 1:
        j = ParcelReader.readInt(paramParcel, k);
        break;
      case 2:
        // If field 2 never appears, the list passed to the constructor stays null, not empty.
        localArrayList = ParcelReader.readStringList(paramParcel, k);
	  }
    }
	if (paramParcel.dataPosition() != i)
        throw new ParcelReader.ParcelOverreadException("Overread allowed size end="+i, paramParcel);
    OnResourceIdSetResponse tmpActivity = new OnResourceIdSetResponse(j, localArrayList);
    return tmpActivity;
  }

  @Override
  public Object[] newArray(int size)
  {
    return new OnResourceIdSetResponse[size];
  }
}
