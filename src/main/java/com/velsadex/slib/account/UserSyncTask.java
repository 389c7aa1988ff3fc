/*
 * Writes a UserAccount into the database as one row keyed by id. The same object also serves as a
 * completion callback that clears the account's loading flag. The query callback first selects the
 * id column for the user's id. It then resets the builder and either updates the matching row or
 * inserts a new one.
 */
package com.velsadex.slib.account;

import java.util.ArrayList;
import java.util.HashMap;

import app.core.ApiBase;
import app.core.QueryCallback;
import db.sqlite.DbQuery;
import text.IntegerText;
import app.net2.JsonUtils;

public final class UserSyncTask implements QueryCallback, VoidCallback {

    public final UserAccount user;

    public UserSyncTask(AccountManager store, UserAccount user) {
        this.user = user;
    }

    public UserSyncTask(UserAccount user) {
        this.user = user;
    }

    @Override
    public void onDone2() {
        user.loading = false;
    }

    @Override
    public void onQuery(DbQuery.QueryBuilder query) {
        HashMap<String, String> values = new HashMap<>();
        values.put("token", user.token);
        values.put("sign_in_type", user.type);
        values.put("siid", user.siid);
        values.put("sitoken", user.sitoken);
        values.put("uname", user.uname);
        values.put("email", user.email);
        values.put("phone", user.phone);
        values.put("gender", "" + user.gender);
        values.put("bday", "" + user.birthday);
        values.put("signature", user.signature);
        values.put("avatar", user.avatar);
        values.put("scode", user.scode);
        // Assets are stored as JSON, or as "[]" when they are null or empty.
        values.put("assets", user.assets != null && user.assets.length > 0 ?
                JsonUtils.getInstance().toJson2(user.assets, UserAccount.AssetEntry[].class) : "[]");
        values.put("login_at", "" + user.loginAt);
        values.put("last_sync", "" + user.lastSync);

        final long id = user.id;
        boolean add = true;
        ArrayList<String> columns = new ArrayList<>();
        columns.add("id");
        query.where("id", "=", IntegerText.concat(id, ""));
        query.limit = 1;
        ArrayList<HashMap<String, String>> resultSet = query.select(columns);
        HashMap<String, String> item = null;
        if (resultSet != null && !resultSet.isEmpty()) {
            item = resultSet.get(0);
        }
        // Only an existing row whose id parses back to user.id switches to an update. With user.id
        // 42 and a stored "42", the row is updated; when no row is found, a new one is inserted.
        if (item != null) {
            final String idText = ApiBase.getString(item, "id");
            long gid = 0L;
            // An empty or non-numeric stored id counts as 0.
            if (!idText.isEmpty()) {
                try {
                    gid = Long.parseLong(idText);
                } catch (Exception e) {
                    // not a number: the stored id counts as 0
                }
            }
            if (gid == id) {
                add = false;
            }
        }
        // The select left a where clause, conditions and a limit of 1 on the builder. These are
        // cleared so the insert or update starts from a blank query.
        query.whereClause = "";
        query.conditions.clear();
        query.limit = 0;
        query.orderBy = "";
        query.groupBy = "";
        if (add) {
            // The id column is added only for an insert, while an update filters on it instead.
            values.put("id", "" + user.id);
            query.insert(values);
        } else {
            query.where("id", "=", "" + user.id);
            query.update(values);
        }
    }
}
