// Stand-in for androidx.viewpager.widget.ViewPager (an AAR, not served as a jar): shows the page
// of the current item (made by the adapter's instantiateItem); setCurrentItem swaps the page and
// tells the page change listeners. There is no swiping.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    private PagerAdapter adapter;
    private int currentItem;
    private Object currentPage;
    private final List<OnPageChangeListener> listeners = new ArrayList<>();

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        currentPage = null;
        removeAllViews();
        currentItem = 0;
        if (adapter != null && adapter.getCount() > 0) {
            currentPage = adapter.instantiateItem(this, 0);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        // Out-of-range items are ignored here; the library clamps them to the first or last page.
        if (adapter == null || item < 0 || item >= adapter.getCount() || item == currentItem) {
            return;
        }
        if (currentPage != null) {
            adapter.destroyItem(this, currentItem, currentPage);
        }
        currentItem = item;
        currentPage = adapter.instantiateItem(this, item);
        for (OnPageChangeListener l : new ArrayList<>(listeners)) {
            l.onPageScrolled(item, 0f, 0);
            l.onPageSelected(item);
            l.onPageScrollStateChanged(0);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
