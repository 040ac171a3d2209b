/*
 * Shows one quote record (author, quote text, two extra parts and an author photo) in one of two
 * modes chosen by the "mode" extra. In "qteday" mode it loads a single record from QuoteDatabase
 * by id, hides the next and previous buttons and reads the quote aloud with TextToSpeech. In any
 * other non-null mode it receives the whole list and a start index from the launching screen and
 * steps through it. The options menu toggles the favorite flag, which is written back to the
 * database, switches night colors, shares and copies. Calling invalidateOptionsMenu makes the menu
 * callbacks refresh the favorite icon and reapply colors.
 */
package com.velbefen.ChocolateKingdom;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import io.github.muddz.styleabletoast.StyleableToast;

public class QuoteActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    Context context = this;
    /**
     * Starts empty and is replaced only in list mode, so in "qteday" mode next and previous find
     * no items to move to.
     */
    private ArrayList <Quote> quotes = new ArrayList <> ( );
    private QuoteDatabase database;
    private Quote currentQuote;
    private TextView quoteView;
    private TextView authorView;
    private TextView partOneView;
    private TextView partTwoView;
    private ImageView authorImage;
    private ImageView partOneImage;
    private ImageView partTwoImage;
    /**
     * Set from the current record in onCreate and onCreateOptionsMenu; the favorite toggle reads
     * the record itself, not this copy.
     */
    private String favoriteFlag;
    /**
     * Starts false, so the day colors apply until the night item is first chosen.
     */
    private boolean nightMode;
    /**
     * Created only in "qteday" mode and stays null otherwise, which is why onDestroy checks it.
     */
    private TextToSpeech speech;
    LinearLayout quoteLayout;
    /**
     * Index into quotes in list mode, but the database id passed to getQuoteById in "qteday" mode.
     */
    private int position;
    SharedPreferences preferences;
    SeekBar fontSeekBar;


    // copy quote to clipboard
    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService ( CLIPBOARD_SERVICE );
        ClipData clip = ClipData.newPlainText ( "text", text );
        clipboard.setPrimaryClip ( clip );
    }

    // open fmrecipes app in google play or app gallery
    private void openFifteenMinutesApp(View v) {
        Intent goToMarket;
        // A resource string equal to "True" selects the store app's "market" scheme; any other
        // value selects the "appmarket" scheme.
        if (getString ( R.string.GooglePlay ).equals ( "True" )) {
            Uri uri = Uri.parse ( "market://details?id=com.velbefen.FifteenMinutesRecipes" );
            goToMarket = new Intent ( Intent.ACTION_VIEW, uri );
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // These flags open the store listing as its own task and document, and keep it out
                // of this app's back stack.
                goToMarket.addFlags ( Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT );
            }
            try {
                startActivity ( goToMarket );
            } catch (ActivityNotFoundException e) {
                startActivity ( new Intent ( Intent.ACTION_VIEW,
                        Uri.parse ( "http://play.google.com/store/apps/details?id=com.velbefen.FifteenMinutesRecipes" ) ) );
            }
        } else {
            goToMarket = new Intent ( Intent.ACTION_VIEW, Uri.parse ( "appmarket://details?id=com.velbefen.FifteenMinutesRecipes" ) );
            startActivity ( goToMarket );
        }
    }
    // open eggs recipes app in google play or app gallery
    private void openEggsRecipesApp(View v) {
        Intent goToMarket;
        if (getString ( R.string.GooglePlay ).equals ( "True" )) {
            Uri uri = Uri.parse ( "market://details?id=com.velbefen.EggsRecipes" );
            goToMarket = new Intent ( Intent.ACTION_VIEW, uri );
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                goToMarket.addFlags ( Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT );
            }
            try {
                startActivity ( goToMarket );
            } catch (ActivityNotFoundException e) {
                startActivity ( new Intent ( Intent.ACTION_VIEW,
                        Uri.parse ( "http://play.google.com/store/apps/details?id=com.velbefen.EggsRecipes" ) ) );
            }
        } else {
            goToMarket = new Intent ( Intent.ACTION_VIEW, Uri.parse ( "appmarket://details?id=com.velbefen.EggsRecipes" ) );
            startActivity ( goToMarket );
        }
    }

    // go to next quote
    private void showNextQuote(View v) {
        // Keeps position within 0 to size-1: with 5 quotes and position 4 the press does nothing.
        // With an empty list the bound is -1, so nothing moves.
        if (position < quotes.size () - 1) {
            position++;
            currentQuote = quotes.get ( position );
            authorView.setText ( currentQuote.getAuthor () );
            quoteView.setText ( currentQuote.getQuote () );
            partOneView.setText ( currentQuote.getPartOne () );
            partTwoView.setText ( currentQuote.getPartTwo () );
            // The photo depends on currentQuote, so it must be reloaded after currentQuote
            // changes.
            loadAuthorImage ();
            // Rebuilding the menu reruns onCreateOptionsMenu, so the favorite icon matches the
            // newly shown quote.
            invalidateOptionsMenu ( );

        }
    }

    // go to previous quote
    private void showPreviousQuote(View v) {
        // Stops at the first item; pressing at position 0 leaves everything unchanged.
        if (position > 0) {
            position--;
            currentQuote = quotes.get ( position );
            authorView.setText ( currentQuote.getAuthor () );
            quoteView.setText ( currentQuote.getQuote () );
            partOneView.setText ( currentQuote.getPartOne () );
            partTwoView.setText ( currentQuote.getPartTwo () );
            loadAuthorImage ();
            invalidateOptionsMenu ( );
        }
    }

    // speak quotes when open quotes of day
    private void speakQuote() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The speaker setting is on by default when the user has never saved it.
        boolean isSpeak = preferences.getBoolean("prefSpeaker",true );
        if (isSpeak) {
            // Reads the quote and then the author, separated by a newline.
            String text = currentQuote.getQuote () + "\n" + currentQuote.getAuthor ();
            // Only API 21 exactly uses the four-argument overload; every other level uses the
            // three-argument form. QUEUE_FLUSH drops any speech still queued so only this quote
            // plays.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                speech.speak ( text, TextToSpeech.QUEUE_FLUSH, null, null );
            } else {
                speech.speak ( text, TextToSpeech.QUEUE_FLUSH, null );
            }
        }
    }

    // loading author photo, falling back to the default image
    public void loadAuthorImage(){
        InputStream inputStream = null ;
        boolean loadSuccess = false;
        try {
            // The photo file name comes from the record, for example image name "x" opens
            // assets/authors/x.jpg.
            inputStream = getAssets ().open ( "authors/" + currentQuote.getImageName () + ".jpg" );
            loadSuccess = true;
        } catch(IOException e){
            // A missing or unreadable asset is only logged; loadSuccess stays false and the
            // default image is used below.
            e.printStackTrace ();
        }
        if(loadSuccess) {
            Bitmap b = BitmapFactory.decodeStream(inputStream);
            // The stream is closed only after decoding, because decodeStream reads from it.
            try { inputStream.close (); } catch (IOException e) { e.printStackTrace (); }
            AuthorPhotoDrawable roundedImage = new AuthorPhotoDrawable ( b );
            authorImage.setImageDrawable( roundedImage);
        }else {
            // Fallback photo from the app's mipmap resources, wrapped the same way as a loaded
            // photo.
            Bitmap b = BitmapFactory.decodeResource(getResources(),R.mipmap.author);
            AuthorPhotoDrawable roundedImage = new AuthorPhotoDrawable ( b );
            authorImage.setImageDrawable( roundedImage);
        }

    }

    // share quote with other apps
    public void shareQuote(){
        Intent shareIntent = new Intent ( Intent.ACTION_SEND );
                shareIntent.setType ( "text/plain" );
                shareIntent.putExtra ( Intent.EXTRA_SUBJECT, "Quote" );
        // The shared text is the author, the quote, then the two parts each under an Arabic
        // heading, followed by a closing promotional paragraph in Arabic.
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, currentQuote.getAuthor () + "\n\n" +
                currentQuote.getQuote () +"\n\n*** " + "المقادير" + " ***\n\n" + currentQuote.getPartOne () + "\n\n*** " + "طريقة التحضير" + " ***\n\n" +
                currentQuote.getPartTwo () + "\n\n" + " ****************\n\nالوصفة من تطبيق \"مملكة الشوكولاتة\" .." +
                " لمزيد من وصفات الشوكولاتة الرائعة والجديدة حمله الآن \n\n https://play.google.com/store/apps/details?id=com.velbefen.ChocolateKingdom");
                // A chooser lets the user pick the receiving app each time, titled by the share
                // string.
                startActivity(Intent.createChooser(shareIntent, getResources ().getString(R.string.share)) );

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled ( true );
        // change status bar color api 21 or more
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // setStatusBarColor exists only from API 21, hence the version check.
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        // for arabic right to left prograss direction
        getWindow().getDecorView ().setLayoutDirection ( View.LAYOUT_DIRECTION_RTL );

        // change font size of the texts with the seek bar
        fontSeekBar = findViewById(R.id.seekBar );
        fontSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress value is used directly as a size in sp, so progress 20 gives 20sp
                // text. The author line is not resized.
                quoteView.setTextSize ( progress );
                partOneView.setTextSize ( progress );
                partTwoView.setTextSize ( progress );
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // load banner ad
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd ( adRequest );

        // connect with database
        database = new QuoteDatabase ( this );

        // initializing views
        authorView = findViewById(R.id.textAuth);
        quoteView = findViewById(R.id.textQuote);
        partOneView = findViewById(R.id.textPartOne);
        partTwoView = findViewById(R.id.textPartTwo);
        partOneImage = findViewById(R.id.imgPartOne);
        partTwoImage = findViewById(R.id.imgPartTwo);
        quoteLayout = findViewById(R.id.LinearQuote);
        authorImage = findViewById(R.id.imgcon);
        ImageButton nextQuoteButton = findViewById(R.id.btn_next);
        ImageButton previousQuoteButton = findViewById(R.id.btn_prev);

        // use fonts
        Typeface robotoFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface tahomaFont = Typeface.createFromAsset(getAssets(), "fonts/tahoma.ttf");

        // apply fonts
        quoteView.setTypeface(robotoFont);
        // Initial quote size until the seek bar is first moved.
        quoteView.setTextSize(18);
        authorView.setTypeface(tahomaFont);

        final ImageView adBanner = findViewById(R.id.quote_banner);
        final ImageView adBanner_2 = findViewById(R.id.quote_banner_2);

        // get ads from drawable banner google play or app gallery
        if (getString ( R.string.GooglePlay ).equals ( "True" )) {
            adBanner.setImageResource ( R.drawable.banner_google_play );
            adBanner_2.setImageResource ( R.drawable.banner_google_play_2 );
        } else {
            adBanner.setImageResource ( R.drawable.banner_app_gallery );
            adBanner_2.setImageResource ( R.drawable.banner_app_gallery_2 );
        }
        // open fm recipes app url market
        adBanner.setOnClickListener(this::openFifteenMinutesApp);
        // open eggs recipes app url market
        adBanner_2.setOnClickListener(this::openEggsRecipesApp);

        // receive data from database and intent
        Bundle extras = getIntent().getExtras();
        // Throws NullPointerException if the screen is started without extras, so callers must
        // always supply "id" and "mode".
        Objects.requireNonNull(extras);
        position = extras.getInt("id");
        String mode = getIntent ().getExtras ().getString ( "mode" );
        // A null mode leaves currentQuote unset, and the lines that read it below require it to be
        // set.
        if(mode != null) {
            if (mode.equals ( "qteday" )) {
                currentQuote = database.getQuoteById ( position );
                nextQuoteButton.setVisibility(View.GONE);
                previousQuoteButton.setVisibility(View.GONE);
            } else {
                // The list sent by the launching screen under "array"; position then indexes into
                // it.
                quotes = (ArrayList <Quote>) getIntent ().getSerializableExtra ( "array" );
                currentQuote = quotes.get ( position );
            }
        }

        // write data in textviews
        authorView.setText(currentQuote.getAuthor());
        quoteView.setText(currentQuote.getQuote());
        partOneView.setText(currentQuote.getPartOne());
        partTwoView.setText(currentQuote.getPartTwo());
        loadAuthorImage();

        // switch button in activity
        nextQuoteButton.setOnClickListener(this::showNextQuote);
        previousQuoteButton.setOnClickListener(this::showPreviousQuote);

        // set flag for favorites
        favoriteFlag = currentQuote.getFavorite();
        // start speech when open quote of day
        if(mode != null){
            if(mode.equals("qteday")){
                // The engine initializes asynchronously and reports to onInit on this activity.
                speech = new TextToSpeech(this, this);
                // Runs before onInit has reported success, and onInit calls speakQuote again once
                // the engine is ready.
                speakQuote();
            }
        }

    }

    // menu in activity
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_quote, menu);
        favoriteFlag = currentQuote.getFavorite();
        // Only "0" and "1" change the icon; any other value keeps the icon set by the menu
        // resource.
        if (favoriteFlag.equals("0")) {
            menu.findItem(R.id.action_favorite).setIcon(R.mipmap.not_fav);
        }
        if (favoriteFlag.equals("1")) {
            menu.findItem(R.id.action_favorite).setIcon(R.mipmap.fav);
        }
        return true;
    }

    // when quote activity destroyed stop tts if start tts
    @Override
    public void onDestroy()
    {
        if (speech != null)
        {
            // Stopping and then shutting down releases the speech engine; the null check covers
            // list mode, where none was created.
            speech.stop ();
            speech.shutdown ();
        }

        super.onDestroy ();
    }

    // init tts speech
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // Speech uses UK English whatever the device locale is.
            Locale locEng = Locale.UK;
            speech.setLanguage(locEng);
            // 0.8 is slower than the normal rate of 1.0.
            speech.setSpeechRate(0.8f);

            speakQuote();

        } else {
            Log.e("TTS", "Initilization Failed");
        }

    }

    // add option in menu in activity
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The checks are independent ifs and each handled item ends at the single return true.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        // change layout in night mode
        if (item.getItemId() == R.id.night_mode) {
            // Only flips the flag; onPrepareOptionsMenu, triggered by the rebuild, applies the
            // colors.
            nightMode = !nightMode;
            invalidateOptionsMenu ( );
        }
        // share quote with other apps
        if (item.getItemId() == R.id.action_share) {
            shareQuote();
        }
        // copy quote to clipboard
        if (item.getItemId() == R.id.copy) {
            // Copied as the quote, a dash and the author, for example "Text- Name".
            copyToClipboard(currentQuote.getQuote() + "- " + currentQuote.getAuthor());
            Toast.makeText ( getApplicationContext(), getResources ().getString ( R.string.copy_msg ), Toast.LENGTH_LONG ).show();
        }
        // add or remove favorite or not
        if (item.getItemId() == R.id.action_favorite) {
            // Flips the stored string between "0" and "1" and saves the record at once, so the
            // change persists. The icon is set here directly rather than through a menu rebuild.
            if (currentQuote.getFavorite().equals("0")) {
                currentQuote.setFavorite("1");
                database.updateFavorite(currentQuote);
                item.setIcon(R.mipmap.fav);
                // The two toast styles mark adding and removing.
                StyleableToast.makeText ( context, "تمت الاضافة الي المفضلة", Toast.LENGTH_LONG,R.style.mytoast).show();
            }
            else if (currentQuote.getFavorite().equals("1")) {
                currentQuote.setFavorite("0");
                database.updateFavorite(currentQuote);
                item.setIcon(R.mipmap.not_fav);
                StyleableToast.makeText ( context, "تم الحذف من المفضلة", Toast.LENGTH_LONG,R.style.mytoast2).show();
            }
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the colors follow nightMode after every rebuild.
        // Night mode puts white text on the quote_font color, and day mode swaps the two.
        if (nightMode) {
            menu.findItem(R.id.night_mode).setIcon(R.mipmap.night).setTitle(R.string.night_mode);
            quoteView.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            quoteView.setBackgroundColor(ContextCompat.getColor(context, R.color.quote_font));
            partOneView.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            partOneView.setBackgroundColor(ContextCompat.getColor(context, R.color.quote_font));
            partOneImage.setBackgroundColor(ContextCompat.getColor(context, R.color.quote_font));
            partTwoView.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            partTwoView.setBackgroundColor(ContextCompat.getColor(context, R.color.quote_font));
            partTwoImage.setBackgroundColor(ContextCompat.getColor(context, R.color.quote_font));
            quoteLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.quote_font));
        } else {
            menu.findItem(R.id.night_mode).setIcon(R.mipmap.not_night).setTitle(R.string.night_mode);
            quoteView.setTextColor(ContextCompat.getColor(context, R.color.quote_font));
            quoteView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
            partOneView.setTextColor(ContextCompat.getColor(context, R.color.quote_font));
            partOneView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
            partOneImage.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
            partTwoView.setTextColor(ContextCompat.getColor(context, R.color.quote_font));
            partTwoView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
            partTwoImage.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
            quoteLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
