/*
 * Holds one column cell's layout settings (width, vertical alignment defaulting to "top", an
 * optional four-slot spacing array) together with the Control placed inside it, and passes reset
 * on to that control.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import android.util.JsonReader;

import com.ixnotec.richengine.store.nodestore.Control;
import com.ixnotec.richengine.store.nodestore.controls.utils.ValidationResult;

import java.io.IOException;

public class ColumnProps  extends PropsBase{
    private int          width;
    private String       alignment;
    private Control       control;
    /**
     * Null until setSpaceAround runs, so getSpaceAround can return null.
     */
    int []  spaceAround;

    public ColumnProps() {
        alignment = "top";
     }


    public int[] getSpaceAround() {
        return spaceAround;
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

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Allocates a fresh zero-filled four-slot array on each call, so earlier values are dropped.
     * The reader must sit on an array of at most four integers, and trailing slots not given stay
     * 0: [8, 4] gives {8, 4, 0, 0}.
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

    @Override
    public ValidationResult executeValidation() {
        return null;
    }

    @Override
    public void reset() {
        // Reset is delegated to the contained control, so a control must have been set first.
        control.reset();
    }

    @Override
    public String getOutputText() {
        return null;
    }
}
