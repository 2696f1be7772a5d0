/*
 * Makes ViewPager pages swing like a wheel: each page turns about a point below it and fades as it
 * moves away from the centre.
 */
package com.evtabex.redhawk.flows.offers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class RotatePageTransformer implements ViewPager.PageTransformer {
    private float minAlpha ;
    private float pivotFactor;
    private int degrees;

    public RotatePageTransformer(int degrees) {
        this(degrees, 0.7f);
    }

    public RotatePageTransformer(int degrees, float minAlpha) {
        this.degrees = degrees;
        // Integer division halves degrees before the tangent. For example, 90 gives tan(45°)/2 =
        // 0.5, so the pivot sits half a page width below the bottom edge.
        this.pivotFactor = (float) Math.tan(Math.toRadians(degrees/2))/2;
        this.minAlpha = minAlpha;
    }

    // rotates pages around a pivot below the page and fades them out towards the sides
    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();
        page.setPivotX(pageWidth / 2.0f);
        page.setPivotY(pageHeight + pageWidth * pivotFactor);
            
        // Pages more than one page away, or with a NaN position, get no rotation and are hidden.
        if (position < -1 || !(position <= 1)) {
            page.setRotation(0);
            page.setAlpha(0);
        } else {
            // Cancels the pager's sideways shift, so pages stay in place and only rotate; with 90
            // degrees, a page at position 0.5 turns 45 degrees.
            page.setTranslationX(-position * pageWidth);
            page.setRotation((180 - degrees) * position);
            // Position 0.6 gives alpha 0.8; the default floor of 0.7 applies only beyond 0.9.
            page.setAlpha(Math.max(minAlpha, 1 - Math.abs(position)/3));
        }
    }
}
