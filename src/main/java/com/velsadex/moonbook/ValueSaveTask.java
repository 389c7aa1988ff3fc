/*
 * A DataLoader like SaveTask but without a record. It runs setPeriodStart for kind 0, or
 * startNewPeriod for any other kind, on the given DbQuery with index as the day and flag as the
 * boolean. It saves nothing else and returns null.
 */
package com.velsadex.moonbook;

import app.core.DataLoader;
import db.sqlite.DbQuery;

public final class ValueSaveTask implements DataLoader {
    public final boolean flag;
    public final int index;
    public final CycleStore owner;
    public final int kind;


    public ValueSaveTask(CycleStore store, int i, boolean b, int k) {
        this.kind = k;
        this.owner = store;
        this.index = i;
        this.flag = b;
    }

    @Override
    public final Object load(DbQuery query) {
        switch (this.kind) {
            case 0:
                // index takes the place of the day number that SaveTask reads from entry.depoch.
                int i = this.index;
                boolean flag = this.flag;
                this.owner.setPeriodStart(query, i, flag);
                break;
            default:
                int i_ = this.index;
                boolean flag_ = this.flag;
                this.owner.startNewPeriod(query, i_, flag_);
                break;
        }
        return null;
    }
}
