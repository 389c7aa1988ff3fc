/*
 * Wraps an SQLite database behind string-built SQL. DbHelper calls back into createTable and
 * createIndex while the schema is created or upgraded. execute runs statements and reports errors
 * as text, and the static query method returns rows as lists of column-to-string maps.
 * QueryBuilder collects conditions, grouping, ordering and a limit for one table, and renders them
 * through buildSuffix for select, update, delete and count. execute and query both open the shared
 * handle lazily and clear DbHelper.closeWhenDone while opening it.
 */
package db.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DbQuery {
	public DbHelper helper;
	public String dbType;

	public DbQuery(Context context, String name, int version, SchemaSource schema) {
		this(context, name, version, schema, "sqlite");
	}

	/**
	 * The type is matched case-insensitively against "sqlite", and dbType becomes "sqlite" in
	 * every case. For any other type helper stays null, so the create methods do nothing, execute
	 * returns "Database is not ready yet." and query returns null.
	 */
	public DbQuery(Context context, String name, int version, SchemaSource schema, String type) {
		String[] apiType = { "sqlite" };

		dbType = apiType[0];
		if (type.toLowerCase().equals(dbType)) {
			helper = new DbHelper(context, this, name, version, schema);
		} else {
			Log.w("SDbQuery", "DO NOT SUPPORT DB " + type);
		}
	}

	/**
	 * Acts only while helper.writeDatabase is set, which DbHelper does inside its create and
	 * upgrade callbacks. The definition is placed inside the parentheses as given, e.g. "id
	 * INTEGER PRIMARY KEY, name TEXT".
	 */
	public final void createTable(String table, String definition) {
		if (dbType.equals("sqlite")) {
			if (helper != null && helper.writeDatabase != null && table != null && !table.isEmpty()) {
				String query = "CREATE TABLE " + table + " ( " + definition + " );";

				helper.writeDatabase.execSQL(query);
			}
		}
	}

	public final void createIndex(final String index, final String table, final String columns) {
		if (dbType.equals("sqlite")) {
			if (helper != null && helper.writeDatabase != null && index != null && !index.isEmpty() && table != null && !table.isEmpty() && columns != null && !columns.isEmpty()) {
				String query = "CREATE INDEX " + index + " ON " + table + " ( " + columns + " );";

				helper.writeDatabase.execSQL(query);
			}
		}
	}

	/**
	 * Returns an empty string on success, the SQLException message on failure, and "Can NOT open
	 * database." if no handle could be obtained.
	 */
	public final String execute(String query) {
		if (dbType.equals("sqlite")) {
			if (helper != null) {
				helper.closeWhenDone = false;
				if (helper.readDatabase == null) {
					helper.readDatabase = helper.getWritableDatabase();
				}
				if (helper.readDatabase != null) {
					helper.closeWhenDone = true;
					try {
						helper.readDatabase.execSQL(query);
					} catch (SQLException e) {
						return e.getMessage();
					}

					return "";
				} else {
					return "Can NOT open database.";
				}
			}
		}

		return "Database is not ready yet.";
	}

	public static class QueryBuilder {
		public final DbQuery database;
		public final String table;

		/**
		 * Each element is one group, a List of Condition objects. buildSuffix joins conditions
		 * inside a group with AND and consecutive plain groups with OR.
		 */
		public final ArrayList conditions/* <List> */ = new ArrayList();
		public String whereClause;
		public String orderBy;
		public int limit;
		public String groupBy;

		public QueryBuilder(DbQuery owner, String name) {
			database = owner;
			table = name;

			whereClause = "";
			conditions.clear();
			limit = 0;
			orderBy = "";
			groupBy = "";
		}

		/**
		 * Every call appends to the last group, creating one if there is none. So
		 * where("a","=","1") followed by where("b",">","2") renders " WHERE (a = '1' AND b >
		 * '2')".
		 */
		public final void where(String column, String operator, String value) {
			ArrayList conditionList/*<Condition>*/ = new ArrayList();

			conditionList.add(new Condition(column, operator, value));
			if (conditions.isEmpty())
				conditions.add(new ArrayList());
			((List) conditions.get(conditions.size() - 1)).addAll(conditionList);
		}

		/**
		 * Only the exact text "desc" gives descending order, and any other direction gives ASC. An
		 * empty column clears ordering. ("name","desc") yields " ORDER BY `name` DESC".
		 */
		public final void setOrderBy(String column, String direction) {
			orderBy = "";
			if (!column.isEmpty()) {
				orderBy = " ORDER BY `" + column + "` ";

				if (direction.equals("desc")) {
					orderBy = orderBy + 'D' + 'E' + 'S' + 'C';
				} else {
					orderBy = orderBy + 'A' + 'S' + 'C';
				}
			}
		}

		/**
		 * A null list selects "*". A non-empty groupBy column is added to the list unless it is
		 * already there, so [a,b] with groupBy "c" selects "a,b,c". Returns the rows from
		 * DbQuery.query, or null when the table is missing or the query fails.
		 */
		public final ArrayList select(List selects) {
			if (database != null && table != null && !table.isEmpty()) {
				String listSelect = "*";

				if (selects != null) {
					StringBuilder stringBuilder = new StringBuilder();
					String groupByTemp = groupBy;
					int i = 0;
					for (i = 0; i < selects.size(); i++) {
						String column = (String) selects.get(i);

						if (groupByTemp != null && groupByTemp.equals(column)) {
							// Group by column already selected.
							groupByTemp = null;
						}
						if (stringBuilder.length() > 0) {
							stringBuilder.append(",");
						}
						stringBuilder.append(column);
					}
					if (groupByTemp != null && !groupByTemp.isEmpty()) {
						// Append group by column.
						if (stringBuilder.length() > 0) {
							stringBuilder.append(",");
						}
						stringBuilder.append(groupByTemp);
					}

					listSelect = stringBuilder.toString();
				}

				String query = "SELECT " + listSelect + " FROM " + table;
				// whereClause is raw text placed before the suffix, so it needs its own leading
				// space.
				query = !whereClause.isEmpty() ? query + whereClause : query;
				query = query + buildSuffix();
				query += ";";
				return DbQuery.query(database, query);
			}

			return null;
		}

		/**
		 * Map keys become the column list and values become quoted literals with single quotes
		 * doubled, so "O'Neil" is written as 'O''Neil'. A null value is written as NULL.
		 */
		public final void insert(HashMap values) {
			if (database != null && table != null && !table.isEmpty() && !values.isEmpty()) {
				String query = "INSERT INTO " + table;

				StringBuilder valueColumns = new StringBuilder();
				StringBuilder valueValues = new StringBuilder();
				Iterator<HashMap.Entry<String, String>> iterator = values.entrySet().iterator();

				while (iterator.hasNext()) {
					HashMap.Entry<String, String> entry = iterator.next();

					if (valueColumns.length() > 0) {
						valueColumns.append(",");
					}
					valueColumns.append(entry.getKey());

					if (valueValues.length() > 0) {
						valueValues.append(",");
					}
					String value = entry.getValue();
					if (value == null) {
						valueValues.append("NULL");
					} else {
						valueValues.append("'" + value.replace("'", "''") + "'");
					}
				}

				query = query + " (" + valueColumns + ") VALUES " + "(" + valueValues + ")";
				query += ";";
				database.execute(query);

				// Last inserted ID:
				query = "SELECT last_insert_rowid();";
				ArrayList rowHash = DbQuery.query(database, query);
				if (rowHash != null && !rowHash.isEmpty()) {
					String lastId = (String) ((HashMap) rowHash.get(0)).get("last_insert_rowid()");
				}
			}
		}

		/**
		 * The SET list is followed by buildSuffix, so with no conditions every row of the table is
		 * updated.
		 */
		public final void update(HashMap values) {
			if (database != null && table != null && !table.isEmpty() && !values.isEmpty()) {
				String query = "UPDATE " + table + " SET ";

				StringBuilder valueBuilder = new StringBuilder();
				Iterator<HashMap.Entry<String, String>> iterator = values.entrySet().iterator();

				while (iterator.hasNext()) {
					HashMap.Entry<String, String> entry = iterator.next();

					if (valueBuilder.length() > 0) {
						valueBuilder.append(",");
					}
					valueBuilder.append(entry.getKey());

					valueBuilder.append("=");

					String value = entry.getValue();
					if (value == null) {
						valueBuilder.append("NULL");
					} else {
						valueBuilder.append("'" + value.replace("'", "''") + "'");
					}
				}

				query = query + valueBuilder + buildSuffix() + ";";
				database.execute(query);
			}
		}

		/**
		 * With no conditions the suffix has no WHERE and every row is deleted.
		 */
		public final void delete() {
			if (database != null && table != null && !table.isEmpty()) {
				String query = "DELETE FROM " + table + buildSuffix() + ";";
				database.execute(query);
			}
		}

		/**
		 * Relies on the table having an id column. A failed query, no rows, a missing value or an
		 * unparsable number all give 0.
		 */
		public final int count() {
			ArrayList selects/*<String>*/ = new ArrayList();
			selects.add("COUNT(id) AS id_count");

			ArrayList rowHash = select(selects);
			if (rowHash != null && !rowHash.isEmpty()) {
				HashMap hCot = (HashMap) rowHash.get(0);
				if (hCot != null) {
					try {
						String totalStr = (String) hCot.get("id_count");
						if (totalStr != null) {
							int total = Integer.parseInt(totalStr);
							return total;
						}
					} catch (Exception e) {
						return 0;
					}
				}
			}

			return 0;
		}

		/**
		 * Renders " WHERE ..." from the condition groups, then GROUP BY, ORDER BY and LIMIT in
		 * that order. LIMIT is added only when limit is positive. A plain group that follows
		 * another plain group is preceded by OR. A group holding more than one condition is
		 * wrapped in parentheses.
		 */
		public final String buildSuffix() {
			StringBuilder suffix = new StringBuilder();
			if (!conditions.isEmpty()) {
				boolean newGroup = true;
				int i = 0;

				while (i < conditions.size()) {
					List group = (List) conditions.get(i);

					if (group.isEmpty()) {
						i += 1;

						continue;
					}

					Condition firstCondition = (Condition) group.get(0);

					// A group starting with column "(" opens a parenthesis. Its operator,
					// defaulting to AND, joins it to any text already written, and newGroup stays
					// true so the next group gets no OR.
					if (firstCondition.column.equals("(")) {
						if (firstCondition.operator == null || firstCondition.operator.isEmpty()) {
							firstCondition.operator = "AND";
						}
						if (suffix.length() > 0) {
							suffix.append(" ");
							suffix.append(firstCondition.operator);
							suffix.append(" ");
						}
						suffix.append("(");
						newGroup = true;
					} else if (firstCondition.column.equals(")")) {
						suffix.append(")");
						newGroup = true;
					} else {
						if (!newGroup) {
							suffix.append(" OR ");
						}
						if (group.size() > 1) {
							suffix.append("(");
						}

						boolean newOrGroup = true;
						int j = 0;
						for (j = 0; j < group.size(); j++) {
							Condition condition = (Condition) group.get(j);
							String column = condition.column;
							String value = condition.value;

							if (column == null) {
								// A condition without column appends its operator text as is.
								suffix.append(condition.operator);
								newOrGroup = true;

								continue;
							}

							if (!newOrGroup) {
								suffix.append(" AND ");
							}

							String conditionText = condition.column;
							if (!condition.operator.isEmpty()) {
								conditionText += " " + condition.operator + " ";
								// Null and empty values both render as NULL, so where("x","=","")
								// gives "x = NULL". An empty operator writes the column text
								// alone.
								if (value != null && !value.isEmpty()) {
									conditionText += "'" + value.replace("'", "''") + "'";
								} else {
									conditionText += "NULL";
								}
							}
							suffix.append(conditionText);

							newOrGroup = false;
						}
						if (group.size() > 1) {
							suffix.append(")");
						}

						newGroup = false;
					}
					i += 1;
				}

				suffix.insert(0, " WHERE ");
			}

			if (!groupBy.isEmpty()) {
				suffix.append(" GROUP BY ");
				suffix.append(groupBy);
			}
			if (!orderBy.isEmpty()) {
				suffix.append(orderBy);
			}
			if (limit > 0) {
				suffix.append(" LIMIT ");
				suffix.append(limit);
			}

			return suffix.toString();
		}
	}

	/**
	 * operator is not final because buildSuffix fills in AND for an opening-parenthesis group that
	 * has none. The two-argument constructor sets it to "=".
	 */
	public static class Condition {
		public final String column;
		public String operator;
		public final String value;

		public Condition(String column, String operator, String value) {
			this.column = column;
			this.operator = operator;

			this.value = value;
		}

		public Condition(String column, String value) {
			this.column = column;
			this.operator = "=";

			this.value = value;
		}
	}

	/**
	 * Each row becomes a HashMap from column name to Cursor.getString. A query with no rows
	 * returns an empty list.
	 */
	public static ArrayList query(DbQuery database, String query) {
		if (database.dbType.equals("sqlite") && database.helper != null) {
			// Cleared before getWritableDatabase so that a create or upgrade run during the open
			// does not close the helper. It is restored once the query finishes or fails.
			database.helper.closeWhenDone = false;
			if (database.helper.readDatabase == null) {
				database.helper.readDatabase = database.helper.getWritableDatabase();
			}
			if (database.helper.readDatabase != null) {
				Cursor cursor = null;

				try {
					ArrayList result = new ArrayList();
					cursor = database.helper.readDatabase.rawQuery(query, null);

					if (cursor.moveToFirst()) {
						do {
							HashMap tempHash = new HashMap();
							int i = 0;

							for (i = 0; i < cursor.getColumnCount(); i++) {
								tempHash.put(cursor.getColumnName(i), cursor.getString(i));
							}

							result.add(tempHash);
						} while (cursor.moveToNext());
					}
					database.helper.closeWhenDone = true;
					cursor.close();

					return result;
				} catch (SQLException e) {
					// Failed queries yield null.
					if (cursor != null) {
						cursor.close();
					}
				}
				database.helper.closeWhenDone = true;
			}
		}

		return null;
	}
}
