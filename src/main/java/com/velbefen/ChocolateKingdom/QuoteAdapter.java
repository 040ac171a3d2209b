/*
 * Binds Quote objects to rows of a given layout. It reuses a recycled row when the list supplies
 * one and inflates a new row otherwise.
 */
package com.velbefen.ChocolateKingdom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

// Fills a row of the recipe list with the recipe's title (author) and introduction (quote).
public class QuoteAdapter extends ArrayAdapter<Quote> {

    /**
     * The same layout resource is given to the superclass and kept here for inflation.
     */
    private final int layout;

    public QuoteAdapter(Context context, int layout, ArrayList<Quote> quotes) {
        super(context, layout, quotes);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating against the parent without attaching gives the row its layout parameters,
        // while the list still decides where the row goes.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        Quote quote = getItem(position);
        ((TextView) row.findViewById(R.id.textAuth)).setText(quote.getAuthor());
        ((TextView) row.findViewById(R.id.textQuote)).setText(quote.getQuote());
        return row;
    }
}
