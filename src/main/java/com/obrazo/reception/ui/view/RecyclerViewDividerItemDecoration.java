package com.obrazo.reception.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerViewDividerItemDecoration class responsible for adding a divider between elements of a RecyclerView.
 */
public class RecyclerViewDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * {@link Drawable} representing the divider
     */
    private Drawable mDivider;

    /**
     * Constructor for RecyclerViewDividerItemDecoration.
     *
     * @param context Context
     * @param id      Resource identifier for the divider
     */
    public RecyclerViewDividerItemDecoration(Context context, int id) {
        // Every drawn divider is as tall as this drawable's intrinsic height.
        mDivider = ContextCompat.getDrawable(context, id);
    }

    /**
     * Override method responsible to draw the divider
     *
     * @param canvas {@link Canvas} on which the dividers are drawn
     * @param parent {@link RecyclerView} in which drawing is done
     * @param state  State of {@link RecyclerView}
     */
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Dividers span the list's width inside its horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // One less than the child count, so no divider is drawn under the last laid-out child.
        // With 0 or 1 children nothing is drawn.
        int childCount = parent.getChildCount() - 1;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Each divider starts just below the child's bottom margin. Drawn in onDrawOver, it
            // sits on top of the item content.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }
}
