/*
 * Parcelable pair of two strings, written as a headed object with first as field 1 and second as
 * field 2; StringPairCreator reads it back.
 */
package velvotor;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.BaseParcelable;
import parcel.ParcelWriter;

public final class StringPair extends BaseParcelable {
  public static final Parcelable.Creator<StringPair> CREATOR = new StringPairCreator();

  public final String first;
  public final String second;

  public StringPair(String first, String second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    // The returned position is passed to finishObjectHeader to close the object.
    int i = ParcelWriter.beginObjectHeader(20293, parcel);
    ParcelWriter.writeString(parcel, 1, first);
    ParcelWriter.writeString(parcel, 2, second);
    ParcelWriter.finishObjectHeader(i, parcel);
  }
}
