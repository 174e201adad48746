/*
 * Button that paints a bitmap icon beside its text, configured from XML attributes. init reads the
 * icon, the icon's left offset and the text's left offset as fractions of the button width, and an
 * optional tint taken from the text color. onLayout and onTextChanged recompute the left padding
 * so the text starts at its offset, pushing it further right when the icon would overlap it.
 * onDraw lets the base class draw the text, then draws the icon at its native size, centred
 * vertically.
 */
package com.obrazo.reception.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.TextViewCompat;

import com.obrazo.reception.R;

public class IconButton extends AppCompatButton {
    /**
     * Extra pixels added to the text's left padding when the icon would reach into the text.
     */
    private static final int FIX_ICON_SHIFT_SIZE = 50;
    /**
     * Fraction of the button width from the left edge to the icon; 0 when the attribute is absent.
     */
    private float mIconPadding;
    /**
     * Fraction of the button width used as the text's left padding; 0 when absent.
     */
    private float mTextPadding;
    /**
     * Null when no icon attribute is given; mPaint and mSrcRect are then never created, and the
     * icon is never drawn.
     */
    private Bitmap mIcon;
    private Paint mPaint;
    /**
     * Set only when the tint attribute is true.
     */
    private ColorFilter mColorFilter;

    /**
     * Full bounds of mIcon, so right and bottom equal the icon's width and height.
     */
    private Rect mSrcRect;
    /**
     * Reused on every draw rather than allocated in onDraw.
     */
    private Rect mDestRect;

    public IconButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * init is skipped here, so this button never has an icon, and both padding fractions stay 0.
     */
    public IconButton(Context context) {
        super(context);
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is rendered into a new
     * ARGB_8888 bitmap of its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Context context, Drawable drawable) {

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            Bitmap bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888
            );

            Canvas canvas = new Canvas(bitmap);
            // A drawable paints only inside its bounds, so they are stretched to the whole bitmap
            // before drawing.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        //Update text padding when text changed
        updateTextPadding();
    }

    private void updateTextPadding() {
        // Example: width 400 and mTextPadding 0.25 give 100 px of left padding.
        int textPadding = (int) (getWidth() * mTextPadding);

        float iconPadding = (getWidth() * mIconPadding);

        //Update text padding if icon and text intersect
        if (mIcon != null && iconPadding + mIcon.getWidth() >= textPadding) {
            textPadding += FIX_ICON_SHIFT_SIZE;
        }

        //Update padding
        setPadding(textPadding, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        invalidate();
        // Auto-sizing is reapplied after each padding change, with min, max and step read from
        // dimensions in pixels.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, getResources().getDimensionPixelSize(R.dimen.dosell_icon_button_text_auto_size_min),
                getResources().getDimensionPixelSize(R.dimen.dosell_icon_button_text_auto_size_max),
                getResources().getDimensionPixelSize(R.dimen.dosell_icon_button_text_auto_size_step), TypedValue.COMPLEX_UNIT_PX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Before layout getWidth() is 0, so the padding is recomputed once the real width is
        // known.
        super.onLayout(changed, left, top, right, bottom);

        //Update text padding when layout changed
        updateTextPadding();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //Reset color filter
        if (mColorFilter != null && mPaint != null) {
            mPaint.setColorFilter(null);
        }

        //Draw button text
        super.onDraw(canvas);

        //Draw if icon exist
        if (mIcon != null) {
            //Compute icon position. X as percent to button width, Y center to button Y
            int x = (int) (getWidth() * mIconPadding);
            // Example: height 120 and an icon 48 px tall give y = 60 - 24 = 36.
            int y = (getHeight() / 2) - mSrcRect.bottom / 2;

            mDestRect.left = x;
            mDestRect.top = y;
            // Destination size equals the source size, so the icon is not scaled.
            mDestRect.right = x + mSrcRect.right;
            mDestRect.bottom = y + mSrcRect.bottom;

            if (mColorFilter != null) {
                mPaint.setColorFilter(mColorFilter);
            }

            //Draw colored icon
            canvas.drawBitmap(mIcon, mSrcRect, mDestRect, mPaint);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        //Init destination rect
        mDestRect = new Rect();

        //Get style attributes
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconButton);

        //Parse style attributes by their index in the IconButton styleable
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int attr = typedArray.getIndex(i);

            // getIndex returns positions in R.styleable.IconButton, so these case numbers follow
            // the attribute order in that declaration: 0 and 2 are fractions, 1 is the drawable,
            // and 3 is the tint flag.
            switch (attr) {
                case 0:
                    // Base 1 turns a value such as 10% into 0.1.
                    mIconPadding = typedArray.getFraction(attr, 1, 1, 0.0f);
                    break;
                case 2:
                    mTextPadding = typedArray.getFraction(attr, 1, 1, 0.0f);
                    break;
                case 1:
                    Drawable icon = typedArray.getDrawable(attr);
                    mIcon = drawableToBitmap(context, icon);
                    break;
                case 3:
                    if (typedArray.getBoolean(attr, false)) {
                        // The text color is read once here; a later color change does not update
                        // the tint.
                        final int color = getCurrentTextColor();
                        // SRC_IN keeps the icon's alpha shape and fills it with that color.
                        mColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
                    }
                    break;
            }

        }

        //Recycle style attributes
        typedArray.recycle();

        //Init if icon exist
        if (mIcon != null) {
            mPaint = new Paint();
            mSrcRect = new Rect(0, 0, mIcon.getWidth(), mIcon.getHeight());
        }
    }
}
