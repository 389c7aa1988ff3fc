/*
 * Rebuilds a JsonParser from a safe-parcelable Parcel. The object header gives the end position,
 * and the loop reads one field header at a time until that position. Fields 1 to 3 are read as
 * ints and field 4 as a boolean, other ids are skipped, and the four values go to the JsonParser
 * constructor.
 */
package api.result;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.SafeParcelReader;

public final class DetailedResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int objectHeader = SafeParcelReader.readHeader(parcel);
        int intValue = 0;
        int n = 0;
        int j = 0;
        // Absent fields keep these defaults: the ints stay 0 and field 4 stays true.
        boolean flag2 = true;
        while (parcel.dataPosition() < objectHeader) {
            int c = parcel.readInt();
            // The char cast keeps the low 16 bits of the field header, which select the field; the
            // full header c is still passed to each reader.
            switch ((char) c) {
                case 1:
                    intValue = SafeParcelReader.readInt(c, parcel);
                    break;
                case 2:
                    n = SafeParcelReader.readInt(c, parcel);
                    break;
                case 3:
                    j = SafeParcelReader.readInt(c, parcel);
                    break;
                case 4:
                    flag2 = SafeParcelReader.readBoolean(c, parcel);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(c, parcel);
                    break;
            }
        }
        SafeParcelReader.finishObjectHeader(objectHeader, parcel);
        return new JsonParser(intValue, n, j, flag2);
    }

    @Override
    public final Object[] newArray(int size) {
        return new JsonParser[size];
    }
}
