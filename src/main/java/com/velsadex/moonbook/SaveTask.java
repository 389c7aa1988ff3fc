/*
 * A DataLoader that runs against a DbQuery. It first updates period data for a record's day, using
 * setPeriodStart for kind 0 and startNewPeriod for any other kind, each with the recalc flag. It
 * then always saves the record with saveRecord and returns null.
 */
package com.velsadex.moonbook;

import app.core.DataLoader;
import db.sqlite.DbQuery;

public final class SaveTask implements DataLoader {
    public final int kind;
    public final MlRecord entry;
    public final boolean recalc;
    public final CycleStore owner;

    public SaveTask(CycleStore store, MlRecord record, boolean b, int k) {
        this.kind = k;
        this.owner = store;
        this.entry = record;
        this.recalc = b;
    }

    @Override
    public final Object load(DbQuery query) {
        switch (this.kind) {
            case 0:
                // The period update runs before saveRecord in both branches, and both use the same
                // query.
                this.owner.setPeriodStart(query, this.entry.depoch, this.recalc);
                this.owner.saveRecord(query, this.entry);
                break;
            default:
                this.owner.startNewPeriod(query, this.entry.depoch, this.recalc);
                this.owner.saveRecord(query, this.entry);
                break;
        }
        return null;
    }
}
