// Stand-in for the PagerSlidingTabStrip library (com.astuetz): a small working replacement
// written from this project's callers.
package com.astuetz;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable row of text tabs, one per page of a ViewPager. Tapping a tab shows its page; the
 * selected tab has a lighter background.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    private static final int BG = 0xFF303030, SELECTED = 0xFF5A5A5A;
    private final LinearLayout strip;
    private ViewPager pager;
    private OnTabReselectedListener reselectedListener;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setBackgroundColor(BG);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        reselectedListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        strip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A missing adapter gives an empty strip here, where the library throws
        // IllegalStateException.
        int count = adapter == null ? 0 : adapter.getCount();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int position = i;
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title != null ? title : "Tab " + (i + 1));
            tab.setTextColor(Color.WHITE);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pager.getCurrentItem() == position && reselectedListener != null)
                        reselectedListener.onTabReselected(position);
                    pager.setCurrentItem(position);
                    markSelected(position);
                }
            });
            strip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        // Unlike the library, no page change listener is set on the pager, so swiping pages does
        // not move the highlight; only tab taps do.
        markSelected(viewPager.getCurrentItem());
    }

    private void markSelected(int position) {
        for (int i = 0; i < strip.getChildCount(); i++)
            strip.getChildAt(i).setBackgroundColor(i == position ? SELECTED : Color.TRANSPARENT);
        if (position < strip.getChildCount())
            smoothScrollTo(strip.getChildAt(position).getLeft(), 0);
    }
}
