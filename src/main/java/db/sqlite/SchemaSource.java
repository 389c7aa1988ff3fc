package db.sqlite;

/**
 * Marker for the schema a DbHelper creates and upgrades (app.core.ResultHolder).
 */
public interface SchemaSource {
}
