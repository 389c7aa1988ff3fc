/*
 * One unit of work run against a database, returning any result object.
 */
package app.core;

import db.sqlite.DbQuery;

public interface DataLoader {
    Object load(DbQuery db);
}
