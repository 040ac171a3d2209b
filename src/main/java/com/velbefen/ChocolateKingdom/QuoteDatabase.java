/*
 * Owns the SQLite file of recipes, builds it once from a bundled SQL script, and maps query
 * results to Quote objects. Every query method goes through read. read relies on one fixed column
 * list, so cursor indexes 0 to 7 match the Quote constructor's argument order. updateFavorite is
 * the only method here that writes.
 */
package com.velbefen.ChocolateKingdom;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

// The recipes database. onCreate runs assets/quotes.sql, which holds the schema and the recipes.
public class QuoteDatabase extends SQLiteOpenHelper {

    /**
     * This column order defines the indexes that read uses, so adding or reordering a column means
     * changing both.
     */
    private static final String SELECT = "SELECT _id, author, quote, part_one, part_two, image_name, category, favorite FROM quotes";
    private final Context context;

    public QuoteDatabase(Context context) {
        // The version is 1 and onUpgrade is empty, so raising the version would run onUpgrade and
        // leave the schema unchanged.
        super(context, "quotes.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (InputStream in = context.getAssets().open("quotes.sql")) {
            // each statement ends a line with ";"
            for (String statement : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";\n")) {
                // Skips blank pieces, such as whatever follows the script's final separator.
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
        } catch (IOException e) {
            // Rethrows the checked exception unchecked, so a missing script makes creating the
            // database fail.
            throw new IllegalStateException("assets/quotes.sql is missing", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // all recipes in id order; clause is appended, e.g. " LIMIT 150"
    public List<Quote> getQuotes(String clause) {
        // The clause is added as raw SQL after the ORDER BY, so it must be a valid trailing clause
        // such as a LIMIT; an empty string returns every row.
        return read(SELECT + " ORDER BY _id" + clause);
    }

    public List<Quote> getQuotesByCategory(String category) {
        return read(SELECT + " WHERE category = ? ORDER BY _id", category);
    }

    public List<Quote> getQuotesByAuthor(String name) {
        return read(SELECT + " WHERE author = ? ORDER BY _id", name);
    }

    public List<Quote> getFavoriteQuotes() {
        // Matches the text "1" that setFavorite and updateFavorite store; any other value counts
        // as not a favorite.
        return read(SELECT + " WHERE favorite = ? ORDER BY _id", "1");
    }

    public Quote getQuoteById(int id) {
        List<Quote> quotes = read(SELECT + " WHERE _id = ?", String.valueOf(id));
        // Returns null when no row has that id, because read then returns an empty list.
        return quotes.isEmpty() ? null : quotes.get(0);
    }

    public void updateFavorite(Quote quote) {
        ContentValues values = new ContentValues();
        values.put("favorite", quote.getFavorite());
        // Writes only the favorite column of the row with this quote's id; the object's other
        // fields are not saved.
        getWritableDatabase().update("quotes", values, "_id = ?", new String[]{String.valueOf(quote.getId())});
    }

    private List<Quote> read(String sql, String... args) {
        List<Quote> quotes = new ArrayList<>();
        // try-with-resources closes the cursor even if building a Quote throws; the helper's
        // database connection stays open for later queries.
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                // Indexes follow the SELECT list: 0 is _id, then author, quote, part_one,
                // part_two, image_name, category and favorite.
                quotes.add(new Quote(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7)));
            }
        }
        return quotes;
    }
}
