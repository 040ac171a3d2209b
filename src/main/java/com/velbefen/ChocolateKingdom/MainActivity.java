/*
 * Routes each tap on the launcher screen to a list or detail screen by putting a mode string in
 * the Intent. The list buttons and the category rows open QuotesActivity. The recipe-of-the-day
 * button opens QuoteActivity with a computed id. Only the category rows also pass a filter value,
 * which is the tapped row's text.
 */
package com.velbefen.ChocolateKingdom;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

// The launcher screen: all recipes, favorites, the recipe of the day and each category.
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnAllQuotes).setOnClickListener(v -> openList("allQuotes"));
        findViewById(R.id.btnFavorites).setOnClickListener(v -> openList("isFavorite"));
        findViewById(R.id.btnQuoteDay).setOnClickListener(v -> {
            // the same recipe all day: day of year modulo the number of recipes, plus 1
            QuoteDatabase database = new QuoteDatabase(this);
            long count = DatabaseUtils.queryNumEntries(database.getReadableDatabase(), "quotes");
            database.close();
            // Ids start at 1, so the day of year modulo the count gives 0 to count-1, and the +1
            // shifts that into the id range; for example, day 45 with 4 recipes gives 45 % 4 + 1 =
            // 2. This relies on ids being contiguous from 1.
            startActivity(new Intent(this, QuoteActivity.class).putExtra("mode", "qteday")
                    .putExtra("id", (int) (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % count + 1)));
        });
        ListView categories = findViewById(R.id.categoriesList);
        // The tapped item is cast to String, so the list must be backed by strings, and that text
        // becomes the category filter.
        categories.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(this, QuotesActivity.class).putExtra("mode", "isCategory")
                        .putExtra("category", (String) parent.getItemAtPosition(position))));
    }

    /**
     * Opens the list screen with only a mode, for the modes that need no filter value.
     */
    private void openList(String mode) {
        startActivity(new Intent(this, QuotesActivity.class).putExtra("mode", mode));
    }
}
