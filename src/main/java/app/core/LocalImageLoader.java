/*
 * Reads a map from published to local image paths out of the slib_localimg table and passes it on
 * when the result arrives. load runs on the database side; onResult forwards the map to a wrapped
 * loader or fills a PhotoPickerManager's localImages.
 */
package app.core;

import app.dialog.DismissCallback;

import db.sqlite.DbQuery;

import java.util.ArrayList;
import java.util.HashMap;

public final class LocalImageLoader implements DataLoader, ResultCallback, DismissCallback {
    public final Object page;

    /**
     * page may be another LocalImageLoader, which then receives every result, or a
     * PhotoPickerManager; any other object makes onResult do nothing.
     */
    public LocalImageLoader(Object page) {
        this.page = page;
    }

    public LocalImageLoader() {
        this.page = null;
    }

    /**
     * Hands a loaded map (code 0) on to the loader or picker manager this one wraps; the manager
     * keeps it as localImages.
     */
    @Override
    public void onResult(int index, Object result) {
        if (page instanceof LocalImageLoader) {
            ((LocalImageLoader) page).onResult(index, result);
        } else if (page instanceof PhotoPickerManager && index == 0 && result instanceof HashMap) {
            ((PhotoPickerManager) page).localImages.putAll((HashMap<String, String>) result);
        }
    }

    /**
     * Only rows whose pub and loc differ are read. Rows with an empty pub are skipped, and a
     * repeated pub keeps the loc of the last row. A null db or no rows gives an empty map, never
     * null.
     */
    @Override
    public Object load(DbQuery db) {
        HashMap<String, String> result = new HashMap<>();

        if (db != null) {
            DbQuery.QueryBuilder subQuery = new DbQuery.QueryBuilder(db, "slib_localimg");
            subQuery.where("pub != loc", "", "");
            ArrayList<HashMap<String, String>> local = subQuery.select(null);

            if (local != null) {
                for (HashMap<String, String> row : local) {
                    if (row != null) {
                        String svr = ApiBase.getString(row, "pub");
                        String loc = ApiBase.getString(row, "loc");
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
