// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (an AAR, not served as a jar):
// holds the orientation for the RecyclerView stand-in, which shows every item, so the first and
// last visible positions are those of the whole list.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private final int orientation;
    private boolean stackFromEnd;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // reverseLayout is ignored here, unlike the library, which then lays items out from the
        // end.
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setStackFromEnd(boolean stackFromEnd) {
        this.stackFromEnd = stackFromEnd;
    }

    public int findFirstVisibleItemPosition() {
        return getItemCount() > 0 ? 0 : RecyclerView.NO_POSITION;
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return findFirstVisibleItemPosition();
    }

    public int findLastVisibleItemPosition() {
        return getItemCount() - 1;
    }

    public int findLastCompletelyVisibleItemPosition() {
        return getItemCount() - 1;
    }

    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }
}
