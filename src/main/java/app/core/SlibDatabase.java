/*
 * Holds one shared description of three SQL tables: slib_tdy_items keyed by an integer id,
 * slib_accounts keyed by a BIGINT id, and slib_localimg keyed by the text column pub. It wraps
 * them in a TaskGroup named by the package string, together with ordered groups of per-table
 * entries. Callers reach the single object through getInstance, which builds it on first use.
 */
package app.core;

public class SlibDatabase extends ApiBase {
    /**
     * Arguments in order: the name, the number 8, the full column lists of the three tables, an
     * empty TaskItem array, seven TaskOption groups at positions 0 to 6, and an empty
     * two-dimensional TaskItem array. Groups 1 and 2 are empty. Groups 0, 3 and 4 give whole
     * column lists with a third argument "!", while groups 5 and 6 give one column each. Group 4's
     * slib_accounts list plus group 5's bday has the same columns as the accounts list above.
     * Group 0's slib_localimg list plus group 6's updated_at matches the localimg list above.
     */
    public final TaskGroup config = new TaskGroup("com.velsadex.slib", 8,
            new TaskOption[]{
                    new TaskOption("slib_tdy_items",
                            "id INTEGER PRIMARY KEY NOT NULL, " +
                                    "depoch INTEGER NOT NULL DEFAULT 0, " +
                                    "uri_bg varchar(255) NOT NULL, " +
                                    "uri_clip varchar(255) NOT NULL, " +
                                    "motto text NOT NULL, " +
                                    "bg_color varchar(18) NULL, " +
                                    "font_color varchar(18) NULL, " +
                                    "font_size_dp int(8) NOT NULL, " +
                                    "mask_color varchar(18) NULL, " +
                                    "like_num INTEGER NOT NULL, " +
                                    "liked boolean NOT NULL, " +
                                    "created_at BIGINT NULL," +
                                    "updated_at BIGINT NULL"
                    ),
                    new TaskOption("slib_accounts",
                            "id BIGINT PRIMARY KEY NOT NULL, " +
                                    "token varchar(128) NULL, " +
                                    "sign_in_type varchar(3) NULL, " +
                                    "siid varchar(128) NULL, " +
                                    "sitoken varchar(128) NULL, " +
                                    "uname varchar(100) NULL, " +
                                    "email varchar(255) NULL, " +
                                    "phone varchar(32) NULL, " +
                                    "gender INTEGER NULL, " +
                                    "birthday BIGINT NULL, " +
                                    "bday BIGINT NULL, " +
                                    "signature varchar(255) NULL, " +
                                    "avatar TEXT NULL, " +
                                    "scode varchar(32) NULL, " +
                                    "assets TEXT NULL, " +
                                    "login_at BIGINT NULL, " +
                                    "last_sync BIGINT NULL"
                    ),
                    new TaskOption("slib_localimg",
                            "pub varchar(255) PRIMARY KEY NOT NULL, " +
                                    "loc varchar(30) NOT NULL, " +
                                    "updated_at BIGINT NULL"
                    )
            }, new TaskItem[]{
    }, new TaskOption[][]{
            {
                    new TaskOption("slib_localimg",
                            "pub varchar(255) PRIMARY KEY NOT NULL, " +
                                    "loc varchar(30) NOT NULL",
                            "!")
            },
            {
                    // Empty
            },
            {
                    // Empty
            },
            {
                    new TaskOption("slib_tdy_items",
                            "id INTEGER PRIMARY KEY NOT NULL, " +
                                    "depoch INTEGER NOT NULL DEFAULT 0, " +
                                    "uri_bg varchar(255) NOT NULL, " +
                                    "uri_clip varchar(255) NOT NULL, " +
                                    "motto text NOT NULL, " +
                                    "bg_color varchar(18) NULL, " +
                                    "font_color varchar(18) NULL, " +
                                    "font_size_dp int(8) NOT NULL, " +
                                    "mask_color varchar(18) NULL, " +
                                    "like_num INTEGER NOT NULL, " +
                                    "liked boolean NOT NULL, " +
                                    "created_at BIGINT NULL," +
                                    "updated_at BIGINT NULL",
                            "!")

            },
            {
                    new TaskOption("slib_accounts",
                            "id BIGINT PRIMARY KEY NOT NULL, " +
                                    "token varchar(128) NULL, " +
                                    "sign_in_type varchar(3) NULL, " +
                                    "siid varchar(128) NULL, " +
                                    "sitoken varchar(128) NULL, " +
                                    "uname varchar(100) NULL, " +
                                    "email varchar(255) NULL, " +
                                    "phone varchar(32) NULL, " +
                                    "gender INTEGER NULL, " +
                                    "birthday BIGINT NULL, " +
                                    "signature varchar(255) NULL, " +
                                    "avatar TEXT NULL, " +
                                    "scode varchar(32) NULL, " +
                                    "assets TEXT NULL, " +
                                    "login_at BIGINT NULL, " +
                                    "last_sync BIGINT NULL",
                            "!")
            },
            {
                    new TaskOption("slib_accounts",
                            "bday BIGINT NULL"
                    )
            },
            {
                    new TaskOption("slib_localimg",
                            "updated_at BIGINT NULL"
                    )
            }
    }, new TaskItem[0][]);

    /**
     * Set on the first getInstance call and returned by every later one.
     */
    public static SlibDatabase instance;
    /**
     * Starts false, and nothing in this class changes it.
     */
    public boolean ready = false;

    /**
     * Lazily creates the object on first call, so the TaskGroup is built only when some code first
     * asks for it.
     */
    public static SlibDatabase getInstance() {
        if (instance == null) {
            instance = new SlibDatabase();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an object. It calls ApiBase's no-argument
     * constructor.
     */
    private SlibDatabase() {
        super();
    }
}
