package app.core;

import app.dialog.DismissCallback;

import db.sqlite.DbQuery;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Maps each row's pub value to its loc value, for rows of slib_localimg where the two differ.
 */
public final class LocalImageLoader implements DataLoader, ResultCallback, DismissCallback {
    public LocalImageLoader(Object page) {
    }

    public LocalImageLoader() {
    }

    @Override
    public void onResult(int index, Object result) {
        new HashMap<>();
    }

    @Override
    public Object load(DbQuery db) {
        HashMap<String, String> result = new HashMap<>();

        // A null db or a null query result gives an empty map, never null.
        if (db != null) {
            DbQuery.QueryBuilder subQuery = new DbQuery.QueryBuilder(db, "slib_localimg");
            subQuery.where("pub != loc", "", "");
            ArrayList<HashMap<String, String>> local = subQuery.select(null);

            if (local != null) {
                for (HashMap<String, String> row : local) {
                    if (row != null) {
                        String svr = ApiBase.getString(row, "pub");
                        String loc = ApiBase.getString(row, "loc");
                        // Rows with an empty pub are skipped, and for a duplicate pub the last
                        // row's loc wins.
                        if (!svr.isEmpty()) {
                            result.put(svr, loc);
                        }
                    }
                }
            }
        }

        return result;
    }

    @Override
    public void onDismiss() {
    }
}
