/*
 * Decodes a StatusResult from a safe-parcelable Parcel. readStatusResult reads the object header
 * to find the end position, then walks the field headers up to it. Field 1 becomes a nested
 * JsonParser through JsonParser.CREATOR, field 2 becomes the boolean, and other ids are skipped.
 * createFromParcel only delegates, which lets ResultCreator call readStatusResult directly once it
 * has consumed its marker.
 */
package api.result;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.SafeParcelReader;

public final class StatusResultCreator implements Parcelable.Creator {
    public static final StatusResult readStatusResult(Parcel parcel) {
        int objectHeader = SafeParcelReader.readHeader(parcel);
        // If a field is absent, the parser stays null and the flag stays false.
        boolean widgetEligibleForStackingFeature = false;
        JsonParser jsonParser = null;
        while (parcel.dataPosition() < objectHeader) {
            int objectHeader2 = parcel.readInt();
            // The low 16 bits of the header choose the field, and the full header int is handed to
            // the readers.
            switch ((char) objectHeader2) {
                case 1:
                    jsonParser = (JsonParser) SafeParcelReader.readParcelable(parcel, objectHeader2, JsonParser.CREATOR);
                    break;
                case 2:
                    widgetEligibleForStackingFeature = SafeParcelReader.readBoolean(objectHeader2, parcel);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(objectHeader2, parcel);
                    break;
            }
        }
        SafeParcelReader.finishObjectHeader(objectHeader, parcel);
        return new StatusResult(jsonParser, widgetEligibleForStackingFeature);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return readStatusResult(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StatusResult[size];
    }
}
