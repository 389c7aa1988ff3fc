/*
 * Rebuilds a StringPair by reading tagged fields until the parcel position reaches the end value
 * from validateObjectHeader; field 1 fills first and field 2 fills second, in any order.
 */
package velvotor;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class StringPairCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = ParcelReader.validateObjectHeader(parcel);
    String first = null;
    // Either string stays null when its field is absent.
    String second = null;
    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      // the field id is the low 16 bits of the header
      int fieldId = (char) header;
      if (fieldId == 1) {
        first = ParcelReader.createString(header, parcel);
      } else if (fieldId != 2) {
        // Other field ids are skipped over.
        ParcelReader.skipUnknownField(header, parcel);
      } else {
        second = ParcelReader.createString(header, parcel);
      }
    }
    ParcelReader.ensureAtEnd(end, parcel);
    return new StringPair(first, second);
  }

  @Override
  public final Object[] newArray(int size) {
    return new StringPair[size];
  }
}
