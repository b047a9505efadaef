// Stand-in for androidx.viewpager.widget.PagerAdapter (an AAR, not served as a jar).
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("instantiateItem");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("destroyItem");
    }

    public float getPageWidth(int position) {
        return 1.0f;
    }

    /**
     * Does nothing here; the library makes the pager refresh its pages.
     */
    public void notifyDataSetChanged() {
    }
}
