/*
 * Tests the single-recipe screen, QuoteActivity, using the same extras the list screen sends: a
 * mode, an id and the full recipe list. Each test opens the screen through open, which also drains
 * the main looper so work posted during setup has run. Tests then act through views or toolbar
 * menu items. Results are compared with rows read from the bundled database.
 */
package com.velbefen.ChocolateKingdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class QuoteActivityTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Reads the same bundled data the screen shows, which supplies the expected values for the
     * assertions.
     */
    private final QuoteDatabase database = new QuoteDatabase(context);

    private QuoteActivity open(String mode, int id) {
        // The id extra is a list position when the mode is empty but a database id for "qteday":
        // open("", 0) shows the row with id 1, while open("qteday", 3) shows id 3.
        Intent intent = new Intent(context, QuoteActivity.class).putExtra("mode", mode).putExtra("id", id)
                .putExtra("array", new ArrayList<>(database.getQuotes("")));
        QuoteActivity activity = Robolectric.buildActivity(QuoteActivity.class, intent).setup().get();
        // Runs the tasks queued on the main thread during setup, so the views hold their final
        // content before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(QuoteActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Menu menu(QuoteActivity activity) {
        // Gets the menu from the toolbar view that acts as the action bar, so the items are the
        // ones currently inflated.
        return ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    private static void select(QuoteActivity activity, int item) {
        // Triggers the item as a tap would, then drains the looper so any menu rebuild or toast it
        // causes has happened.
        menu(activity).performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int icon(QuoteActivity activity, int item) {
        // Compares icons by the resource id they were created from, which only works for drawables
        // loaded from resources.
        return shadowOf(menu(activity).findItem(item).getIcon()).getCreatedFromResId();
    }

    @Test
    public void showsTheTappedRecipeWithItsPhotoOrTheDefaultOne() {
        QuoteActivity activity = open("", 0);
        Quote quote = database.getQuoteById(1);
        assertEquals(quote.getAuthor(), text(activity, R.id.textAuth));
        assertEquals(quote.getQuote(), text(activity, R.id.textQuote));
        assertEquals(quote.getPartOne(), text(activity, R.id.textPartOne));
        assertEquals(quote.getPartTwo(), text(activity, R.id.textPartTwo));
        Drawable photo = ((ImageView) activity.findViewById(R.id.imgcon)).getDrawable();
        assertTrue(photo instanceof AuthorPhotoDrawable);
        // Position 0 has its own photo asset, 160 pixels wide. Position 1 has none and falls back
        // to a 96-pixel mipmap. Both end up wrapped as circular drawables.
        assertEquals(160, photo.getIntrinsicWidth()); // assets/authors/brownies.jpg
        Drawable fallback = ((ImageView) open("", 1).findViewById(R.id.imgcon)).getDrawable();
        assertTrue(fallback instanceof AuthorPhotoDrawable);
        assertEquals(96, fallback.getIntrinsicWidth()); // mipmap author
    }

    @Test
    public void nextAndPreviousStopAtBothEnds() {
        QuoteActivity activity = open("", 0);
        // Previous on the first recipe keeps showing it. Five nexts over four recipes stop at the
        // last one, and one previous then shows the third.
        activity.findViewById(R.id.btn_prev).performClick();
        assertEquals(database.getQuoteById(1).getAuthor(), text(activity, R.id.textAuth));
        for (int i = 0; i < 5; i++) activity.findViewById(R.id.btn_next).performClick();
        assertEquals(database.getQuoteById(4).getAuthor(), text(activity, R.id.textAuth));
        activity.findViewById(R.id.btn_prev).performClick();
        assertEquals(database.getQuoteById(3).getPartTwo(), text(activity, R.id.textPartTwo));
    }

    @Test
    public void quoteOfDayComesFromTheDatabaseAndIsSpokenUnlessTheSpeakerIsOff() {
        QuoteActivity activity = open("qteday", 3);
        Quote quote = database.getQuoteById(3);
        assertEquals(quote.getAuthor(), text(activity, R.id.textAuth));
        // In recipe-of-the-day mode both navigation buttons are hidden, because the screen shows
        // one recipe.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_next).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_prev).getVisibility());
        // The spoken text is the introduction, then a newline, then the title.
        assertEquals(quote.getQuote() + "\n" + quote.getAuthor(),
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        // commit writes synchronously, so the next open already reads the speaker as off, and the
        // newest TTS instance, created by that screen, has spoken nothing.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prefSpeaker", false).commit();
        open("qteday", 3);
        assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void seekBarSetsTheTextSize() {
        QuoteActivity activity = open("", 0);
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(30);
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, activity.getResources().getDisplayMetrics());
        for (int id : new int[]{R.id.textQuote, R.id.textPartOne, R.id.textPartTwo}) {
            assertEquals(size, ((TextView) activity.findViewById(id)).getTextSize(), 0.01);
        }
    }

    @Test
    public void nightModeSwitchesColoursAndIcon() {
        QuoteActivity activity = open("", 0);
        // quote_font serves both as the day text colour and the night background colour, so one
        // value checks both states.
        int dark = context.getColor(R.color.quote_font);
        assertEquals(R.mipmap.not_night, icon(activity, R.id.night_mode));
        // Each selection flips the mode: first to white text on the dark background with the night
        // icon, then back to dark text with the day icon.
        select(activity, R.id.night_mode);
        assertEquals(context.getColor(R.color.colorWhite), ((TextView) activity.findViewById(R.id.textPartOne)).getCurrentTextColor());
        assertEquals(dark, ((ColorDrawable) activity.findViewById(R.id.LinearQuote).getBackground()).getColor());
        assertEquals(R.mipmap.night, icon(activity, R.id.night_mode));
        select(activity, R.id.night_mode);
        assertEquals(dark, ((TextView) activity.findViewById(R.id.textQuote)).getCurrentTextColor());
        assertEquals(R.mipmap.not_night, icon(activity, R.id.night_mode));
    }

    @Test
    public void shareSendsTheRecipeThroughAChooser() {
        // Position 2 holds id 3, the recipe whose text the shared message must contain.
        QuoteActivity activity = open("", 2);
        select(activity, R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.share), chooser.getStringExtra(Intent.EXTRA_TITLE));
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        Quote quote = database.getQuoteById(3);
        // The shared text starts with the title, a blank line and the introduction. Each part
        // follows its own heading and a blank line.
        assertTrue(shared.startsWith(quote.getAuthor() + "\n\n" + quote.getQuote()));
        assertTrue(shared.contains("المقادير ***\n\n" + quote.getPartOne()));
        assertTrue(shared.contains("طريقة التحضير ***\n\n" + quote.getPartTwo()));
    }

    @Test
    public void copyPutsQuoteAndAuthorOnTheClipboard() {
        QuoteActivity activity = open("", 1);
        select(activity, R.id.copy);
        Quote quote = database.getQuoteById(2);
        ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
        // The clipboard joins the introduction and the title with a dash and a space, with nothing
        // before the dash.
        assertEquals(quote.getQuote() + "- " + quote.getAuthor(), clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals(activity.getString(R.string.copy_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favoriteTogglesTheStoredFlagAndIcon() {
        QuoteActivity activity = open("", 0);
        assertEquals(R.mipmap.not_fav, icon(activity, R.id.action_favorite));
        select(activity, R.id.action_favorite);
        // A fresh QuoteDatabase reads the stored row, which shows the flag reached the database
        // and not only the in-memory Quote.
        assertEquals("1", new QuoteDatabase(context).getQuoteById(1).getFavorite());
        assertEquals(R.mipmap.fav, icon(activity, R.id.action_favorite));
        assertEquals("تمت الاضافة الي المفضلة", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // Switching night mode rebuilds the menu, so the favorite icon must come from the recipe's
        // state rather than from the old menu.
        select(activity, R.id.night_mode); // rebuilds the menu
        assertEquals(R.mipmap.fav, icon(activity, R.id.action_favorite));
        // Moving to a recipe that is not a favorite must reset the icon. Moving back and toggling
        // again clears the flag, leaving the row as it started.
        activity.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.not_fav, icon(activity, R.id.action_favorite));
        activity.findViewById(R.id.btn_prev).performClick();
        select(activity, R.id.action_favorite);
        assertEquals("0", new QuoteDatabase(context).getQuoteById(1).getFavorite());
        assertEquals(R.mipmap.not_fav, icon(activity, R.id.action_favorite));
    }

    @Test
    public void bannersOpenTheOtherAppsInTheStoreOrTheirWebPage() {
        QuoteActivity activity = open("", 0);
        activity.findViewById(R.id.quote_banner).performClick();
        // Activity checking is still off here, so the store Intent is recorded as started even
        // though nothing resolves it.
        assertEquals("market://details?id=com.velbefen.FifteenMinutesRecipes", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.quote_banner_2).performClick();
        assertEquals("market://details?id=com.velbefen.EggsRecipes", shadowOf(activity).getNextStartedActivity().getDataString());

        // no store app: only a browser answers
        String page = "http://play.google.com/store/apps/details?id=com.velbefen.EggsRecipes";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // With activity checking on, starting an Intent that nothing resolves throws, so the
        // banner must fall back to the web page the registered browser answers.
        shadowOf(context).checkActivities(true);
        activity.findViewById(R.id.quote_banner_2).performClick();
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void upArrowClosesTheScreen() {
        QuoteActivity activity = open("", 0);
        // Passes the home item straight to onOptionsItemSelected, as the toolbar's up arrow would.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
