/*
 * Adapts a CycleStore to DataLoader: load runs its loadRecords on the given database and always
 * returns null as the result.
 */
package app.core;

import com.velsadex.moonbook.CycleStore;

import db.sqlite.DbQuery;

public final class ApiHandler implements DataLoader {
    public final CycleStore handler;

    public ApiHandler(CycleStore handler) {
        this.handler = handler;
    }

    @Override
    public Object load(DbQuery db) {
        handler.loadRecords(db);
        return null;
    }
}
