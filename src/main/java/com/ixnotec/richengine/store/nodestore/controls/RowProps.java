/*
 * Holds one row cell's settings (alignment defaulting to "middle", width, and an optional
 * four-slot spacing array) plus the Control inside it, and passes reset on to that control.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import android.util.JsonReader;

import com.ixnotec.richengine.store.nodestore.Control;
import com.ixnotec.richengine.store.nodestore.controls.utils.ValidationResult;

import java.io.IOException;

public class RowProps extends PropsBase {
    private String       alignment;
    private Control      control;
    private int          width;
    int []  spaceAround;

    public RowProps() {
        alignment = "middle";
        // Null until setSpaceAround runs, so callers of getSpaceAround must handle null.
        spaceAround = null;
    }

    public String getAlignment() {
        return alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public Control getControl() {
        return control;
    }

    public void setControl(Control control) {
        this.control = control;
    }

    public int[] getSpaceAround() {

        return spaceAround;
    }

    /**
     * Each call makes a new zero-filled array, so values from earlier calls never carry over.
     * Expects at most four integers; [2, 6, 2] gives {2, 6, 2, 0}.
     */
    public void setSpaceAround(JsonReader jr) {
        spaceAround = new int[4];
         try {
            jr.beginArray();
            int i = 0;
            while(jr.hasNext()){
                spaceAround[i++] = jr.nextInt();
            }
             jr.endArray();
        }catch(IOException e){
            e.printStackTrace();
        }

        }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
         this.width = width;
    }
    @Override

    public ValidationResult executeValidation() {
        return null;
    }

    @Override
    public void reset() {
        // A control must have been set before reset is called.
        control.reset();
    }

    @Override
    public String getOutputText() {
        return null;
    }
}
