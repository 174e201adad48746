package com.obrazo.reception.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * An image button that also shows a word (android:text, in android:textColor and
 * android:textSize) in its bottom padding, so that the word comes and goes with the button.
 */
public class WordImageButton extends AppCompatImageButton {
    // obtainStyledAttributes wants the attributes in ascending id order
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final CharSequence word;

    public WordImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // Without android:textSize the word is 10sp, turned into pixels: at a scaledDensity of 2
        // that is 20px.
        paint.setTextSize(a.getDimension(0, 10 * getResources().getDisplayMetrics().scaledDensity));
        paint.setColor(a.getColor(1, Color.WHITE));
        // Null when android:text is absent, and onDraw then draws only the image.
        word = a.getText(2);
        a.recycle();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so the word lies on top of it.
        super.onDraw(canvas);
        if (word != null) {
            // Centres the text in the bottom padding: height 100, padding 30, ascent -18, descent
            // 4 give baseline 100 - (30 - 18 + 4) / 2 = 92.
            float baseline = getHeight() - (getPaddingBottom() + paint.ascent() + paint.descent()) / 2f;
            canvas.drawText(word, 0, word.length(), getWidth() / 2f, baseline, paint);
        }
    }
}
