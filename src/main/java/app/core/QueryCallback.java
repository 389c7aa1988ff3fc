/*
 * Hands a DbQuery.QueryBuilder to the caller so it can act on that builder.
 */
package app.core;

import db.sqlite.DbQuery;

public interface QueryCallback {
    void	onQuery(DbQuery.QueryBuilder qb);

}
