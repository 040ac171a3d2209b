/*
 * Declares the app's Application subclass, which holds only a shared log tag.
 */
package com.velbefen.ChocolateKingdom;

import android.app.Application;

public class MyApplication extends Application {
    public static final String TAG = "ChocolateKingdom";
}
