/*
 * Rebuilds a BillingManager from a Parcel. It reads fields until the end offset taken from the
 * header, keeping a code, a ResultStatus and a q0_2, then checks the final position. Fields that
 * are absent keep the defaults 0 and null.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.q0_2;

import parcelio.ParcelReader;
import result.ResultStatus;

public final class ParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        int code = 0;
        ResultStatus status = null;
        q0_2 response = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            char field = (char) header;
            if (field == 1) {
                code = ParcelReader.readInt(header, parcel);
            } else if (field == 2) {
                status = (ResultStatus) ParcelReader.readParcelable(parcel, header, ResultStatus.CREATOR);
            } else if (field != 3) {
                ParcelReader.skipField(header, parcel);
            } else {
                response = (q0_2) ParcelReader.readParcelable(parcel, header, q0_2.CREATOR);
            }
        }
        ParcelReader.checkEnd(end, parcel);
        return new BillingManager(code, status, response);
    }

    @Override
    public final Object[] newArray(int size) {
        // Gives a sized array for platform Parcelable array creation; its elements start as null.
        return new BillingManager[size];
    }
}
