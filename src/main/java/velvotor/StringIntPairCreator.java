/*
 * Rebuilds a StringIntPair by reading tagged fields until the parcel position reaches the end
 * value from validateObjectHeader, so field order does not matter.
 */
package velvotor;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class StringIntPairCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = ParcelReader.validateObjectHeader(parcel);
    String name = null;
    // Fields absent from the parcel leave name null and count 0.
    int count = 0;
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      // the field id is the low 16 bits of the header
      int fieldId = (char) header;
      if (fieldId == 1) {
        name = ParcelReader.createString(header, parcel);
      } else if (fieldId != 2) {
        // Any other field id is skipped over rather than failing.
        ParcelReader.skipUnknownField(header, parcel);
      } else {
        count = ParcelReader.readInt(header, parcel);
      }
    }
    ParcelReader.ensureAtEnd(end, parcel);
    return new StringIntPair(name, count);
  }

  @Override
  public final Object[] newArray(int size) {
    return new StringIntPair[size];
  }
}
