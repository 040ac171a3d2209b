/*
 * Builds MainActivity under Robolectric, taps each launcher entry and checks the Intent each tap
 * starts, using the bundled database and the categories resource. The click helper asserts the
 * target screen and the mode, then returns the Intent so the caller can check further extras.
 */
package com.velbefen.ChocolateKingdom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Intent click(MainActivity activity, int id, Class<?> screen, String mode) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the Intent it returns, so each click in turn sees only
        // its own Intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(mode, intent.getStringExtra("mode"));
        return intent;
    }

    @Test
    public void eachLauncherEntryOpensItsScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity, R.id.btnAllQuotes, QuotesActivity.class, "allQuotes");
        click(activity, R.id.btnFavorites, QuotesActivity.class, "isFavorite");
        Intent day = click(activity, R.id.btnQuoteDay, QuoteActivity.class, "qteday");
        // Expects four recipes in the bundled script, so the id is the day of year modulo 4, plus
        // 1; for example, day 200 gives 200 % 4 + 1 = 1.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % 4 + 1, day.getIntExtra("id", 0));

        ListView categories = activity.findViewById(R.id.categoriesList);
        shadowOf(categories).performItemClick(1);
        ShadowActivity shadow = shadowOf(activity);
        Intent category = shadow.getNextStartedActivity();
        assertEquals("isCategory", category.getStringExtra("mode"));
        // Row 1 must carry the second entry of the categories array, which the tap passes
        // unchanged as the category extra.
        assertEquals(activity.getResources().getStringArray(R.array.categories)[1], category.getStringExtra("category"));
    }
}
