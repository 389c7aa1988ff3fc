/*
 * Parcelable name and count pair, written as a headed object with name as field 1 and count as
 * field 2; StringIntPairCreator reads it back.
 */
package velvotor;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.BaseParcelable;
import parcel.ParcelWriter;

public final class StringIntPair extends BaseParcelable {
  public static final Parcelable.Creator<StringIntPair> CREATOR = new StringIntPairCreator();

  public final String name;
  public final int count;

  public StringIntPair(String name, int count) {
    this.name = name;
    this.count = count;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int i = ParcelWriter.beginObjectHeader(20293, parcel);
    ParcelWriter.writeString(parcel, 1, name);
    // The int field gets its own header before the raw value.
    ParcelWriter.writeHeader(parcel, 2, 4);
    parcel.writeInt(count);
    ParcelWriter.finishObjectHeader(i, parcel);
  }
}
