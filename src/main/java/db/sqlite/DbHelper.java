/*
 * Creates and migrates an SQLite database from a schema object, passing each table and index
 * creation to the owning DbQuery. On create it walks the schema's table and index arrays. On
 * upgrade it walks per-version groups of column changes and indexes, applying a group only when
 * the old version is at most its one-based position. Both callbacks first store the database in
 * writeDatabase, because the DbQuery create methods and the ALTER statements read it from there.
 * The closeWhenDone flag, toggled by DbQuery around its own calls, decides whether a callback
 * closes the helper at the end.
 */
package db.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.core.ApiBase.TaskItem;
import app.core.ApiBase.TaskOption;
import app.core.ResultHolder;

public class DbHelper extends SQLiteOpenHelper {
	public final DbQuery owner;

	public SQLiteDatabase writeDatabase;
	/**
	 * Handle that DbQuery opens lazily with getWritableDatabase and then reuses for its statements
	 * and queries.
	 */
	public SQLiteDatabase readDatabase;

	public final SchemaSource schema;

	/**
	 * Starts true. DbQuery sets it false just before opening the database, so a create or upgrade
	 * run triggered by that open does not close the helper under the caller.
	 */
	public boolean closeWhenDone;

	public DbHelper(Context context, DbQuery database, String name, int version, SchemaSource source) {
		super(context, name, null, version);

		owner = database;

		// Set schema:
		schema = source;

		closeWhenDone = true;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		int i;

		// Stored before any schema work because DbQuery.createTable and createIndex do nothing
		// while writeDatabase is null.
		writeDatabase = db;

		if (schema != null) {
			// Only ResultHolder is accepted; any other SchemaSource throws ClassCastException.
			ResultHolder srcSchema = (ResultHolder) schema;

			String database = srcSchema.spec.name;
			TaskOption[] tables = srcSchema.spec.options;
			TaskItem[] indexes = srcSchema.spec.items;

			Log.i("[DB]", database + " onCreate " + srcSchema.spec.level);

			if (tables != null) {
				// process "tables"
				int tableCount = tables.length;
				for (i = 0; i < tableCount; i++) {
					TaskOption item = tables[i];

					if (item != null) {
						owner.createTable(item.name, item.value);
					}
				}
			}
			if (indexes != null) {
				// process "indexes"
				int indexCount = indexes.length;
				for (i = 0; i < indexCount; i++) {
					TaskItem item = indexes[i];

					if (item != null) {
						owner.createIndex(item.name, item.value, item.extra);
					}
				}
			}
		}

		if (closeWhenDone) {
			close();
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		int i;

		writeDatabase = db;

		if (schema != null) {
			ResultHolder srcSchema = (ResultHolder) schema;

			String dbName = srcSchema.spec.name;
			TaskItem[][] addedIndexes = srcSchema.spec.itemGroups;
			TaskOption[][] addedColumns = srcSchema.spec.optionGroups;

			Log.i("[DB]", dbName + " onUpgrade " + oldVersion + " => " + newVersion);

			if (addedColumns != null) {
				// process "upgrades"
				int upgradeCount = addedColumns.length;

				for (i = 0; i < upgradeCount; i++) {
					TaskOption[] columns = addedColumns[i];

					if (columns != null) {
						// Group i is step i+1. With oldVersion 2, group 0 is skipped and groups 1
						// onward run. With oldVersion 1, every group runs.
						if (oldVersion <= (i + 1)) {
							// Skip steps the old version already has.
							for (TaskOption tc : columns) {
								if (tc != null) {
									String action = tc.extra;
									String define = tc.value;
									String name = tc.name;
									// The extra field selects the action and must be non-null. "!"
									// creates a whole table from name and value, "+" adds the
									// column defined by value to table name, and any other text
									// issues RENAME COLUMN with value as the rest of the clause.
									if (action.equals("!")) {
										owner.createTable(name, define);
									} else if (action.equals("+")) {
										if (owner.dbType.equals("sqlite")) {
											DbHelper helper = owner.helper;
											if (helper != null && helper.writeDatabase != null && name != null && define != null && !name.isEmpty() && !define.isEmpty()) {
												String alter = "ALTER TABLE " + name + " ADD COLUMN " + define + ";";
												helper.writeDatabase.execSQL(alter);
											}
										}
									} else {
										if (owner.dbType.equals("sqlite")) {
											DbHelper helper = owner.helper;
											if (helper != null && helper.writeDatabase != null && name != null && define != null && !name.isEmpty() && !define.isEmpty()) {
												String alter = "ALTER TABLE " + name + " RENAME COLUMN " + define + ";";
												helper.writeDatabase.execSQL(alter);
											}
										}
									}
								}
							}
						}
					}
				}
			}
			if (addedIndexes != null) {
				// process "addedindexes"
				int upgradeCount = addedIndexes.length;

				for (i = 0; i < upgradeCount; i++) {
					TaskItem[] indexes = addedIndexes[i];

					if (indexes != null) {
						if (oldVersion <= (i + 1)) {
							// Skip steps the old version already has.
							for (TaskItem ti : indexes) {
								if (ti != null) {
									owner.createIndex(ti.name, ti.value, ti.extra);
								}
							}
						}
					}
				}
			}
		}

		if (closeWhenDone) {
			close();
		}
	}

	@Override
	public final void close() {
		super.close();

		// Dropping the cached handle makes the next DbQuery call reopen the database through
		// getWritableDatabase.
		if (readDatabase != null) {
			readDatabase = null;
		}
	}
}
