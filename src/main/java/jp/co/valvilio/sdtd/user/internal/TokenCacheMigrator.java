/*
 * Copies tokens from a legacy SQLite database file into the default token cache, then deletes the
 * file. It does nothing if the file does not exist. Rows are copied only when the new cache holds
 * no tokens, so an already filled cache is never overwritten. Read errors are caught and logged,
 * so deletion is still attempted whether or not the copy succeeded.
 */
package jp.co.valvilio.sdtd.user.internal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import jp.co.valvilio.sdtd.user.tokencache.TokenCache;
import jp.co.valvilio.sdtd.user.tokencache.TokenData;

final class TokenCacheMigrator {
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    static void migrateIfNeeded(Context context) {
        File oldDbFile = context.getDatabasePath("user__tokencache");

        if (!oldDbFile.exists()) {
            return;
        }

        TokenCache cache = TokenCacheUtils.createDefaultCache(context);
        Logger logger = new Logger("Migration");

        // Migration only fills an empty store; if it has any tokens, the old rows are ignored, but
        // the old file is still deleted below.
        if (cache.getAllTokens().isEmpty()) {
            try {
                SQLiteDatabase db = SQLiteDatabase.openDatabase(oldDbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY, null);
                try {
                    // A null selection with no grouping or ordering reads every row of the legacy
                    // table, taking only the four columns listed in FieldNames.
                    Cursor cursor = db.query(
                        "user__tokencache",
                        new String[]{
                            FieldNames.TOKEN_ID,
                            FieldNames.TOKEN,
                            FieldNames.TOKEN_DATA,
                            FieldNames.VALID_UNTIL
                        },
                        null, new String[]{}, null, null, null, null
                    );
                    try {
                        while (cursor.moveToNext()) {
                            // The lombok NonNull parameters make a null column value throw here;
                            // the outer catch then stops the loop, and rows already set stay in
                            // the cache.
                            TokenData data = new TokenData(
                                cursor.getString(cursor.getColumnIndex(FieldNames.TOKEN_ID)),
                                cursor.getString(cursor.getColumnIndex(FieldNames.TOKEN)),
                                cursor.getString(cursor.getColumnIndex(FieldNames.TOKEN_DATA)),
                                cursor.getLong(cursor.getColumnIndex(FieldNames.VALID_UNTIL))
                            );
                            cache.setToken(data);
                        }
                    } finally {
                        // The cursor is closed before the database in the enclosing finally, even
                        // when building a TokenData throws.
                        cursor.close();
                    }
                } finally {
                    db.close();
                }
            } catch (Exception e) {
                logger.error("Could not migrate access tokens to encrypted store", e);
            }
        }

        // Stays false if delete throws SecurityException or returns false, and then no debug
        // message is logged.
        boolean del = false;

        try {
            del = oldDbFile.delete();
        } catch (SecurityException e) {
            logger.error("Could not delete old token cache", e);
        }

        if (del) {
            logger.debug("Deleted old token cache file at " + oldDbFile.getAbsolutePath());
        }
    }

    /**
     * Column names of the legacy table, used both in the query projection and in the per-row index
     * lookups.
     */
    private interface FieldNames {
        String TOKEN_ID = "tokenId";
        String TOKEN = "token";
        String TOKEN_DATA = "tokenData";
        String VALID_UNTIL = "validUntil";
    }
}
