/*
 * Lists quote records from QuoteDatabase, choosing which records by the "mode" extra: one
 * category, one author, the favorites, or all records paged 150 at a time behind a load-more
 * footer. Tapping a row opens QuoteActivity with the whole list and the tapped index. An
 * interstitial ad is requested once in onCreate, shown on a tap if it has loaded, and cleared once
 * shown.
 */
package com.velbefen.ChocolateKingdom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class QuotesActivity extends AppCompatActivity {

    /**
     * Final and shared with the adapter; records are only ever appended, never replaced.
     */
    private final ArrayList <Quote> quotes = new ArrayList <> ( );
    private QuoteAdapter adapter;
    private QuoteDatabase database;
    private ListView quotesList;
    /**
     * Starts at 0 because the first page is read with LIMIT 150 in onCreate.
     */
    private int loadOffset;

    private InterstitialAd interstitialAd;


    // open selected quote
    private void openQuote(AdapterView <?> parent, View view, int position, long id) {
        Intent quoteExtraIntent = new Intent ( getApplicationContext(), QuoteActivity.class );
        // The row index, which QuoteActivity uses as an index into the list sent under "array".
        quoteExtraIntent.putExtra ( "id", position);
        quoteExtraIntent.putExtra("array", quotes);
        // An empty mode makes QuoteActivity take its list path rather than its single-record
        // "qteday" path.
        quoteExtraIntent.putExtra ( "mode", "" );
        startActivity ( quoteExtraIntent );
        // show fullscreen ad if it is loaded
        if (interstitialAd != null) {
            // Shown after the quote screen is started; onAdShowedFullScreenContent clears the
            // field, so later taps only log.
            interstitialAd.show(this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }

    private void loadMore(View v) {

        // A new task object is created for every press.
        new LoadMoreTask().execute();
    }

    // load more quotes
    @SuppressLint("StaticFieldLeak")
    private class LoadMoreTask extends AsyncTask <Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... none) {
            // The work is posted straight back to the UI thread, so the query and adapter rebuild
            // run on the main thread.
            runOnUiThread(this::loadMoreQuotes);
            return null;
        }

        private void loadMoreQuotes() {
            // Each press advances the offset by the page size of 150 and asks for 150 rows from
            // there. For example, the first press reads LIMIT 150,150. The rows are appended to quotes.
            loadOffset += 150;
            List <Quote> newQuotes = database.getQuotes(" LIMIT " + loadOffset + ",150");
            quotes.addAll(newQuotes);
            // The first visible index is saved before the adapter is replaced. The list is then
            // scrolled so that index plus one sits at the top: first visible 40 puts item 41 at
            // the top.
            int quoteIndex = quotesList.getFirstVisiblePosition();
            adapter = new QuoteAdapter(QuotesActivity.this, R.layout.quote_items, quotes);
            quotesList.setAdapter(adapter);
            quotesList.setSelectionFromTop(quoteIndex + 1, 0);
        }

        @Override
        protected void onPostExecute(Void none) {

        }
    }

    @Override
    public void onBackPressed() {
        finish ();
        super.onBackPressed ();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotes);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled ( true );
        // change status bar color api 21 or more
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        // for arabic right to left prograss direction
        getWindow().getDecorView ().setLayoutDirection ( View.LAYOUT_DIRECTION_RTL );
        // load banner ad
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd ( adRequest );


        // interstitial ad
        InterstitialAd.load (this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback () {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i( MyApplication.TAG, loadAdError.getMessage ());
                        // Leaves the field null so openQuote logs instead of showing anything.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {

                        QuotesActivity.this.interstitialAd = interstitialAd;
                        Log.i( MyApplication.TAG, "onAdLoaded");
                        QuotesActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback () {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                QuotesActivity.this.interstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }
                });

        // database
        database = new QuoteDatabase(this);

        // ui
        ImageView noFavoriteImage = findViewById(R.id.NoQuotes);
        LinearLayout noQuotesLayout = findViewById(R.id.LinearNoQuote);
        adapter = new QuoteAdapter(this,R.layout.quote_items,quotes );
        quotesList = findViewById(R.id.quotesList );
        // Built in code and attached as a footer only in "allQuotes" mode.
        final Button btnLoadMore = new Button(this);
        btnLoadMore.setBackgroundResource(R.drawable.btn_green);
        btnLoadMore.setText(getResources().getText(R.string.btn_LoadMore));
        btnLoadMore.setTextColor(Color.WHITE);
        btnLoadMore.setTextSize(24);

        Bundle extras = getIntent().getExtras();
        Objects.requireNonNull(extras);
        String mode = extras.getString("mode");
        // mode must be present, and each value is checked by its own if. An unknown value leaves
        // the list empty.
        if(mode.equals("isCategory")) {
            String category = getIntent().getExtras().getString("category");
            List<Quote> byCategory = database.getQuotesByCategory(category);
            quotes.addAll(byCategory);
        }
        if(mode.equals("isAuthor")) {
            String name = getIntent().getExtras().getString("name");
            List<Quote> byAuthor = database.getQuotesByAuthor(name);
            quotes.addAll(byAuthor);
        }
        if(mode.equals("isFavorite")) {
            actionBar.setTitle(getResources ().getText ( R.string.title_activity_favorites ));
            List<Quote> favoriteQuotes = database.getFavoriteQuotes();
            quotes.addAll(favoriteQuotes);
            // An empty favorites list shows the placeholder image and layout instead.
            if(quotes.isEmpty()){
                noFavoriteImage.setVisibility(View.VISIBLE);
                noQuotesLayout.setVisibility(View.VISIBLE);
            }
        }
        if(mode.equals("allQuotes")){
            List<Quote> allQuotes = database.getQuotes(" LIMIT 150");
            quotes.addAll(allQuotes);
            // The footer is added before setAdapter below, and each press appends the next 150
            // rows.
            quotesList.addFooterView(btnLoadMore);

        }
        quotesList.setAdapter(adapter);
        quotesList.setOnItemClickListener(this::openQuote);
        // Set in every mode, but the button is visible only where it was added as a footer.
        btnLoadMore.setOnClickListener(this::loadMore);

    }

    // add menu in activity view
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_quotes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        // Returns true for every item, including ones other than home.
        return true;
    }

}
