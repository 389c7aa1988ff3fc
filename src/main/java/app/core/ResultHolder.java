/*
 * Exposes a TaskGroup as spec to code that consumes a SchemaSource.
 */
package app.core;

import db.sqlite.SchemaSource;

public class ResultHolder implements SchemaSource {
    public final ApiBase.TaskGroup spec;

    public ResultHolder(ApiBase base, ApiBase.TaskGroup group) {
        spec = group;
    }
}
