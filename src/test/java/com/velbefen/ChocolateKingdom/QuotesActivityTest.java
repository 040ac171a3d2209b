/*
 * Tests the recipe list screen, QuotesActivity, opened with a mode extra and, for the category and
 * name modes, one filter extra. insert adds rows straight into the bundled database, and rows
 * reads back the Quote items the list shows. Tests check paging, filtering, the favorites title
 * and placeholder, and the Intent a row tap sends.
 */
package com.velbefen.ChocolateKingdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class QuotesActivityTest {

    private final QuoteDatabase database = new QuoteDatabase(RuntimeEnvironment.getApplication());

    private void insert(String author, String category) {
        ContentValues values = new ContentValues();
        values.put("author", author);
        values.put("category", category);
        // Fills the other text columns from the author so the rows differ; _id and favorite are
        // not set here.
        for (String column : new String[]{"quote", "part_one", "part_two", "image_name"}) {
            values.put(column, author + " " + column);
        }
        // insertOrThrow makes a schema mismatch fail the test at once rather than return -1.
        database.getWritableDatabase().insertOrThrow("quotes", null, values);
    }

    private QuotesActivity open(String mode, String... extra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuotesActivity.class).putExtra("mode", mode);
        // Only a single name and value pair is applied; any other number of extras is ignored.
        if (extra.length == 2) intent.putExtra(extra[0], extra[1]);
        return Robolectric.buildActivity(QuotesActivity.class, intent).setup().get();
    }

    private static List<Quote> rows(QuotesActivity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.quotesList)).getAdapter();
        List<Quote> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Skips adapter items that are not Quote objects, such as an extra row at the end of
            // the list.
            if (adapter.getItem(i) instanceof Quote) rows.add((Quote) adapter.getItem(i));
        }
        return rows;
    }

    @Test
    public void allRecipesPageBy150AndLoadMoreAppendsTheNextRowsOnce() {
        // The 200 inserted rows plus the four bundled ones make 204, more than the first page of
        // 150.
        for (int i = 0; i < 200; i++) insert("recipe " + i, "test");
        QuotesActivity activity = open("allQuotes");
        assertEquals(150, rows(activity).size());
        ListView list = activity.findViewById(R.id.quotesList);
        // Runs background tasks on the calling thread, so the load started by the click has
        // finished before the rows are read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The last adapter position is the load-more row, and clicking its view fetches the
        // remaining 54 rows.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        List<Quote> rows = rows(activity);
        Set<Integer> ids = new HashSet<>();
        for (Quote quote : rows) ids.add(quote.getId());
        assertEquals(204, rows.size());
        // Equal counts of rows and distinct ids show that the next page added each row once,
        // without repeating any of the first 150.
        assertEquals(204, ids.size());
    }

    @Test
    public void categoryAndNameListOnlyTheirRecipes() {
        insert("fudge", "sweets");
        // Two rows with the same name check that the name filter returns every match, not only the
        // first.
        insert("fudge", "sweets");
        insert("truffles", "sweets");
        List<Quote> sweets = rows(open("isCategory", "category", "sweets"));
        // Only the three inserted rows use this category, so no bundled row may appear.
        assertEquals(3, sweets.size());
        List<Quote> fudge = rows(open("isAuthor", "name", "fudge"));
        assertEquals(2, fudge.size());
        for (Quote quote : fudge) assertEquals("fudge", quote.getAuthor());
    }

    @Test
    public void favoritesListOnlyFavoritesUnderTheirTitle() {
        Quote quote = database.getQuoteById(2);
        quote.setFavorite("1");
        // Stores the flag before the screen opens, so the favorites query sees exactly one row.
        database.updateFavorite(quote);
        QuotesActivity activity = open("isFavorite");
        assertEquals(activity.getString(R.string.title_activity_favorites), activity.getSupportActionBar().getTitle().toString());
        List<Quote> rows = rows(activity);
        assertEquals(1, rows.size());
        assertEquals(2, rows.get(0).getId());
        // The placeholder stays hidden when the list has rows.
        assertEquals(View.GONE, activity.findViewById(R.id.NoQuotes).getVisibility());
    }

    @Test
    public void noFavoritesShowsThePlaceholder() {
        // With no stored favorites, both the placeholder text and its container must be visible.
        QuotesActivity activity = open("isFavorite");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.NoQuotes).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LinearNoQuote).getVisibility());
    }

    @Test
    public void tappingARowOpensTheRecipeScreenOnThatRow() {
        QuotesActivity activity = open("allQuotes");
        shadowOf((ListView) activity.findViewById(R.id.quotesList)).performItemClick(2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuoteActivity.class.getName(), intent.getComponent().getClassName());
        // The id extra carries the tapped position, 2, rather than a database id. It comes with an
        // empty mode and the whole four-recipe list as the array.
        assertEquals(2, intent.getIntExtra("id", -1));
        assertEquals("", intent.getStringExtra("mode"));
        ArrayList<?> array = (ArrayList<?>) intent.getSerializableExtra("array");
        assertNotNull(array);
        assertEquals(4, array.size());
    }

    @Test
    public void upArrowAndBackCloseTheScreen() {
        QuotesActivity activity = open("allQuotes");
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
        QuotesActivity other = open("allQuotes");
        // Back closes the screen just as the up arrow does.
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
