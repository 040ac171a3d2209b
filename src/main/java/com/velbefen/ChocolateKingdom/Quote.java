/*
 * A serializable value for one row of the quotes table, built by QuoteDatabase and passed between
 * screens in Intent extras. Every field is fixed except favorite, which is changed in memory and
 * then written back through QuoteDatabase.updateFavorite.
 */
package com.velbefen.ChocolateKingdom;

import java.io.Serializable;

// One recipe: author is its title, quote its introduction, partOne the ingredients and partTwo
// the method. favorite is "0" or "1".
public class Quote implements Serializable {

    private final int id;
    private final String author;
    private final String quote;
    private final String partOne;
    private final String partTwo;
    private final String imageName;
    private final String category;
    /**
     * Kept as the text "0" or "1" to match the favorite column, which getFavoriteQuotes compares
     * against "1".
     */
    private String favorite;

    public Quote(int id, String author, String quote, String partOne, String partTwo,
                 String imageName, String category, String favorite) {
        this.id = id;
        this.author = author;
        this.quote = quote;
        this.partOne = partOne;
        this.partTwo = partTwo;
        this.imageName = imageName;
        this.category = category;
        this.favorite = favorite;
    }

    public int getId() { return id; }
    public String getAuthor() { return author; }
    public String getQuote() { return quote; }
    public String getPartOne() { return partOne; }
    public String getPartTwo() { return partTwo; }
    public String getImageName() { return imageName; }
    public String getFavorite() { return favorite; }
    /**
     * Changes only this object; the stored row changes only when QuoteDatabase.updateFavorite is
     * later called with it.
     */
    public void setFavorite(String favorite) { this.favorite = favorite; }
}
