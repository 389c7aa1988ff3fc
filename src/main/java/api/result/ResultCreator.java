/*
 * A parcel creator for StatusResult that first peeks at a leading int. When that int matches the
 * marker, the rest is decoded by StatusResultCreator. Otherwise the read position is restored and
 * the shared default is returned, so nothing is consumed.
 */
package api.result;

import android.os.Parcel;
import android.os.Parcelable;

public final class ResultCreator implements Parcelable.Creator {
    private ResultCreator(Parcelable.Creator creator) {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int dataPosition = parcel.dataPosition();
        int readInt = parcel.readInt();
        if (readInt == -204102970) {
            return StatusResultCreator.readStatusResult(parcel);
        }
        // Without the expected marker, rewind and fall back to the default result.
        parcel.setDataPosition(dataPosition);
        return StatusResult.DEFAULT;
    }

    @Override
    public final Object[] newArray(int size) {
        return new StatusResult[size];
    }


    /**
     * This shared instance is the only one, because the constructor is private.
     */
    public final static ResultCreator INSTANCE = new ResultCreator(new StatusResultCreator());
}
