// Stand-in for the StyleableToast library, which no reachable registry serves: a Toast whose text
// takes android:textColor and whose background takes android:colorBackground from the given style.
package io.github.muddz.styleabletoast;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class StyleableToast {

    private final Toast toast;

    private StyleableToast(Toast toast) {
        this.toast = toast;
    }

    public static StyleableToast makeText(Context context, String text, int length, int style) {
        // sorted as obtainStyledAttributes needs
        TypedArray colors = context.obtainStyledAttributes(style, new int[]{android.R.attr.colorBackground, android.R.attr.textColor});
        TextView view = new TextView(context);
        view.setText(text);
        view.setPadding(32, 16, 32, 16);
        view.setBackgroundColor(colors.getColor(0, Color.DKGRAY));
        view.setTextColor(colors.getColor(1, Color.WHITE));
        colors.recycle();
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(length);
        return new StyleableToast(toast);
    }

    public void show() {
        toast.show();
    }
}
