/*
 * Shared fields of stored records, with their Json names. The copy constructor takes every field
 * from another model. With null it starts a new record instead: id 0, the current account's user
 * id, flag " ", createdAt from DateTimeUtils.nowSeconds() and updatedAt 0xFFFF000000000000L, the
 * same value ApiBase.getLong returns for missing numbers.
 */
package app.core;

import app.calendar.DateTimeUtils;

import com.velsadex.slib.account.UserAccount;
import com.squareup.moshi.Json;

public abstract class BaseModel {
    @Json(name = "id") public int id;
    @Json(name = "usrId") public long usrId;
    @Json(name = "flag") public String flag;
    @Json(name = "createdAt") public long createdAt;
    @Json(name = "updatedAt") public long updatedAt;

    public BaseModel() {
        this(null);
    }

    public BaseModel(BaseModel model) {
        if (model == null) {
            id = 0;
            usrId = UserAccount.getInstance().id;
            flag = " ";
            createdAt = DateTimeUtils.nowSeconds();
            updatedAt = 0xFFFF000000000000L;
        } else {
            id = model.id;
            usrId = model.usrId;
            flag = model.flag;
            createdAt = model.createdAt;
            updatedAt = model.updatedAt;
        }
    }
}
