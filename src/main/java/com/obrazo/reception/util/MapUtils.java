package com.obrazo.reception.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * MapUtils classs responsible for adding icons to the map.
 */
public class MapUtils {

    /**
     * Get {@link Bitmap} icon
     *
     * @param context      Context
     * @param iconId       {@link Bitmap} icon to be shown as a marker
     * @param textKey      String value to be shown below the {@link Bitmap}
     * @param intTextColor Text color of the string
     * @return {@link Bitmap} icon with text on the map
     */
    public static Bitmap getBitmapMarker(Context context, int iconId, String textKey, int intTextColor) {
        Bitmap finalBitmap;
        try {
            Resources res = context.getResources();
            // With density 2 the text is 28 px. Example: a 48x48 icon and text bounds 60x20 give a
            // 62x88 bitmap, with the text baseline at 68.
            float scale = res.getDisplayMetrics().density;
            Paint textMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textMarkerPaint.setColor(intTextColor);
            int textSize = (int) (14 * scale);
            textMarkerPaint.setTextSize(textSize);
            Rect bounds = new Rect();
            textMarkerPaint.getTextBounds(textKey, 0, textKey.length(), bounds);
            Bitmap bitmapMarker = BitmapFactory.decodeResource(res, iconId);
            //Final bitmap size
            Bitmap.Config conf = Bitmap.Config.ARGB_8888;

            // Width is the wider of the text and the icon, plus 1 dp of padding. The icon is
            // centered horizontally.
            int tmpBitmapWidth = (int) (Math.max(bounds.width(), bitmapMarker.getWidth()) + (1 * scale)); //1 is padding
            // Height leaves one text height of room above the baseline and one below it.
            int tmpBitmapHeight = (bounds.height() * 2 + bitmapMarker.getHeight());

            //We make final bitmap
            finalBitmap = Bitmap.createBitmap(tmpBitmapWidth, tmpBitmapHeight, conf);
            //Obtain a Canvas object from it
            Canvas canvas = new Canvas(finalBitmap);
            //Draw the image bitmap into the cavas
            canvas.drawBitmap(bitmapMarker, ((tmpBitmapWidth - bitmapMarker.getWidth()) / 2), 0, textMarkerPaint);
            //Draw text
            int offsety = bitmapMarker.getHeight() + bounds.height();
            textMarkerPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(textKey, (tmpBitmapWidth / 2), offsety, textMarkerPaint);

        } catch (Exception e) {
            finalBitmap = null;
        }
        return finalBitmap;
    }

    /**
     * Get rotated {@link Bitmap} icon with text
     *
     * @param context      Context
     * @param iconId       {@link Bitmap} to be shown as a marker
     * @param textKey      String value to be shown below the {@link Bitmap}
     * @param intTextColor Text color of the string
     * @param rotation     Icon rotation angle
     * @return The rotated {@link Bitmap} icon with text on the map
     */
    public static Bitmap getBitmapMarker(Context context, int iconId, String textKey, int intTextColor, float rotation) {
        Bitmap finalBitmap;
        try {
            Resources res = context.getResources();
            float scale = res.getDisplayMetrics().density;
            Paint textMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textMarkerPaint.setColor(intTextColor);
            int textSize = (int) (14 * scale);
            textMarkerPaint.setTextSize(textSize);
            Rect bounds = new Rect();
            textMarkerPaint.getTextBounds(textKey, 0, textKey.length(), bounds);
            Bitmap bitmapMarker = BitmapFactory.decodeResource(res, iconId);
            //Final bitmap size
            Bitmap.Config conf = Bitmap.Config.ARGB_8888;

            // Final View size for the bitmap including the rotated icon
            int tmpBitmapWidth = (int) (Math.max(bounds.width(), bitmapMarker.getWidth()) + (1 * scale)); //1 is padding
            // Four text heights are reserved below the icon so a rotated icon can spill into the
            // space above the text.
            int tmpBitmapHeight = (bounds.height() * 4 + bitmapMarker.getHeight());

            //We make final bitmap
            finalBitmap = Bitmap.createBitmap(tmpBitmapWidth, tmpBitmapHeight, conf);
            //Obtain a Canvas object from it
            Canvas canvas = new Canvas(finalBitmap);
            // Rotation is in degrees about the icon center. restore() below keeps the text upright.
            canvas.save();
            //Rotate according to rotation information
            canvas.rotate(rotation,
                    ((tmpBitmapWidth - bitmapMarker.getWidth()) / 2) + bitmapMarker.getWidth() / 2f,
                    bitmapMarker.getHeight() / 2f);
            //Draw the image bitmap into the cavas
            canvas.drawBitmap(bitmapMarker, ((tmpBitmapWidth - bitmapMarker.getWidth()) / 2), 0, textMarkerPaint);
            canvas.restore();
            //Draw text
            int offsety = bitmapMarker.getHeight() + bounds.height() * 3;
            textMarkerPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(textKey, (tmpBitmapWidth / 2), offsety, textMarkerPaint);

        } catch (Exception e) {
            finalBitmap = null;
        }
        return finalBitmap;
    }

}
