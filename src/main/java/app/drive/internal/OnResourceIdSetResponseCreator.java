package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.a_2;
import app.gms.parcel.b_2;

import com.google.android.gms.drive.internal.OnResourceIdSetResponse;

import java.util.ArrayList;

public class OnResourceIdSetResponseCreator
  implements Parcelable.Creator
{
  public static void writeToParcel(OnResourceIdSetResponse paramOnResourceIdSetResponse, Parcel paramParcel)
  {
    int i = b_2.a(paramParcel);
    b_2.b(paramParcel, 1, paramOnResourceIdSetResponse.a());
    b_2.a(paramParcel, 2, paramOnResourceIdSetResponse.b(), false);
    b_2.b(paramParcel, i);
  }

  @Override
  public Object createFromParcel(Parcel paramParcel)
  {
    int i = a_2.a(paramParcel);
	int j = 0;
	// Stays null when field 2 is absent.
	ArrayList<String> localArrayList = null;
    while (paramParcel.dataPosition() < i)
    {
      int k = paramParcel.readInt();
      // (char) -1 is 65535, which is 0xFFFF. So this keeps the low 16 bits as the field id, the
      // same mask the other creators here use.
      switch (k & (char) -1)
      {
      default:
        a_2.e(paramParcel, k);
        break;
      case 1:
        j = a_2.h(paramParcel, k);
        break;
      case 2:
        localArrayList = a_2.b(paramParcel, k);
	  }
    }
	// A read that stops short of the recorded end, or runs past it, throws instead of yielding a
	// response.
	if (paramParcel.dataPosition() != i)
        throw new a_2.a_3("Overread allowed size end="+i, paramParcel);
    OnResourceIdSetResponse tmpActivity = new OnResourceIdSetResponse(j, localArrayList);
    return tmpActivity;
  }

  @Override
  public Object[] newArray(int size)
  {
    return new OnResourceIdSetResponse[size];
  }
}
