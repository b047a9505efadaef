// Stand-in for androidx.constraintlayout.widget.ConstraintLayout (an AAR, not served as a jar): its
// children are laid out as a RelativeLayout lays them out, without constraints.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ConstraintLayout extends RelativeLayout {
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
