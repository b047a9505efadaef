/*
 * Holds the layout of a box control: its own alignment, the alignment of its single child, a size,
 * and the child's props object. Width is read directly from a JSON stream. A string value there
 * sets an unbounded width, and a number sets the width itself. Height arrives as a plain int.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import android.util.JsonReader;
import android.util.JsonToken;

import com.ixnotec.richengine.store.nodestore.controls.utils.ValidationResult;

import java.io.IOException;

public class BoxProps extends PropsBase{

    private String alignment, itemAlignment;
    /**
     * Created eagerly so that setHeight and setWidth can write into it with no other setup, and
     * getBoxSize returns this same instance.
     */
    private Size size = new Size();
    private PropsBase item;

    public String getAlignment() {
        return alignment;
    }

    public Size getBoxSize() {
        return size;
    }

    public PropsBase getItem() {
        return item;
    }

    public String getItemAlignment() {
        return itemAlignment;
    }

    @Override
    public void reset() {
        // Delegates to the child and leaves the alignments and size untouched, so setItem must
        // have been called first.
        item.reset();
    }

    @Override
    public ValidationResult executeValidation() {
        return null;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public void setHeight(int height) {
       this.size.setHeight(height);
    }

    public void setItem(PropsBase item) {
        this.item = item;
    }

    public void setItemAlignment(String itemAlignment) {
        this.itemAlignment = itemAlignment;
    }

    /**
     * Reads one width value and consumes it. A string token, whatever its text, sets
     * Integer.MAX_VALUE, and a number token such as 120 sets 120. Any other token is left unread,
     * and read errors are printed rather than thrown.
     */
    public void setWidth(JsonReader reader){
        try {
            if(reader.peek() == JsonToken.STRING){
                size.setWidth(Integer.MAX_VALUE);
                reader.nextString();
            }
            if(reader.peek() == JsonToken.NUMBER){
                size.setWidth(reader.nextInt());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getOutputText() {
        return null;
    }

    /**
     * Property names a box's context may carry.
     */
    public static class Context extends BaseContext{
        public static final String BORDER_RADIUS = "borderRadius";
        public static final String BORDER_COLOR = "borderColor";
        public static final String BACKGROUND_COLOR = "backgroundColor";
        public static final String BOX_PADDING = "boxPadding";
    }
}
