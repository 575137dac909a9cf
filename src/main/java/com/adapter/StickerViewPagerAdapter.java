/*
 * A pager with exactly one page that lists the sticker drawables a1, a2, … as 80 dp thumbnails in
 * a horizontally scrolling row. instantiateItem builds the page by probing resource names until
 * one is missing. Each thumbnail's click calls back into the hosting context, which must implement
 * GetSnapListener or the cast throws.
 */
package com.adapter;

import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Tellelin.saiyanzcamera.Constant;
import com.Tellelin.saiyanzcamera.GetSnapListener;

/**
 * One page of sticker thumbnails, drawables a1..aN; tapping the sticker with zero-based number k
 * reports onSnapFilter(k, 0) to the context.
 */
public class StickerViewPagerAdapter extends PagerAdapter {
    /**
     * Used both to look up resources and, cast to GetSnapListener, as the target of thumbnail
     * clicks.
     */
    private final Context context;

    public StickerViewPagerAdapter(Context context, FragmentManager fragmentManager) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // There is only one page, so instantiateItem does not read position.
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Tattoo";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout row = new LinearLayout(context);
        int size = Constant.dpToPx(context, 80);
        // No upper bound: the loop stops at the first gap in the numbering, so with a1, a2 and a4
        // present only two thumbnails appear.
        for (int i = 0; ; i++) {
            int resID = context.getResources().getIdentifier("a" + (i + 1), "drawable",
                    context.getPackageName());
            // getIdentifier returns 0 when no drawable has that name.
            if (resID == 0) {
                break;
            }
            // Copied into a final local so each listener keeps its own zero-based number;
            // thumbnail a1 reports 0, a2 reports 1.
            final int index = i;
            ImageView thumb = new ImageView(context);
            thumb.setImageResource(resID);
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((GetSnapListener) context).onSnapFilter(index, 0);
                }
            });
            row.addView(thumb, new LinearLayout.LayoutParams(size, size));
        }
        HorizontalScrollView page = new HorizontalScrollView(context);
        page.addView(row);
        // The page view is also the key returned to the pager, which isViewFromObject compares by
        // identity and destroyItem removes.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
