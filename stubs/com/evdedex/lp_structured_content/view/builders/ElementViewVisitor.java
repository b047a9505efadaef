// Stand-in for a piece of the EvdeDex structured-content module that is not in the tree (no
// registry serves it): makes the view of an element; a tapped button reports its element and request code.
package com.evdedex.lp_structured_content.view.builders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evdedex.lp_structured_content.model.elements.types.button.ButtonElement;
import com.evdedex.lp_structured_content.view.ButtonClickListener;
import com.evdedex.lp_structured_content.view.ContentCallback;

public class ElementViewVisitor {
    private final Context context;
    private final ViewGroup parent;
    private final ButtonClickListener buttonClickListener;
    private final ContentCallback contentCallback;
    private final int requestCode;
    private final int elementsCount;
    private final ButtonFactory buttonFactory;
    private final Integer buttonMaxWidth;
    private View view;

    public ElementViewVisitor(Context context, ViewGroup parent, ButtonClickListener buttonClickListener,
                              ContentCallback contentCallback, int requestCode, int elementsCount,
                              ButtonFactory buttonFactory, Integer buttonMaxWidth) {
        this.context = context;
        this.parent = parent;
        this.buttonClickListener = buttonClickListener;
        this.contentCallback = contentCallback;
        this.requestCode = requestCode;
        this.elementsCount = elementsCount;
        this.buttonFactory = buttonFactory;
        this.buttonMaxWidth = buttonMaxWidth;
    }

    public void visit(final ButtonElement element) {
        Button button = buttonFactory.createButton(context);
        button.setText(element.getText());
        button.setContentDescription(element.getText() + ", " + requestCode + " of " + elementsCount);
        if (buttonMaxWidth != null) {
            button.setMaxWidth(buttonMaxWidth);
        }
        button.setOnClickListener(v -> {
            if (buttonClickListener != null) {
                buttonClickListener.onButtonClick(element, requestCode);
            }
        });
        view = button;
        if (contentCallback != null) {
            contentCallback.onContentShown();
        }
    }

    public View getView() {
        return view;
    }
}
