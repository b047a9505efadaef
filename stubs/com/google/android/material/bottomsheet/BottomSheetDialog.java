// Stand-in for com.google.android.material.bottomsheet.BottomSheetDialog (Material Components, an AAR, not
// served as a jar): a dialog whose content sits in a bottom-aligned sheet view with the id design_bottom_sheet.
package com.google.android.material.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.R;

public class BottomSheetDialog extends Dialog {

    public BottomSheetDialog(Context context, int theme) {
        super(context, theme);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void setContentView(int layoutResId) {
        setContentView(getLayoutInflater().inflate(layoutResId, null));
    }

    @Override
    public void setContentView(View view) {
        FrameLayout container = new FrameLayout(getContext());
        FrameLayout sheet = new FrameLayout(getContext());
        sheet.setId(R.id.design_bottom_sheet);
        sheet.addView(view);
        container.addView(sheet, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        super.setContentView(container);
    }
}
