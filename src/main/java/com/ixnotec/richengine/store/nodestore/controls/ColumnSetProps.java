/*
 * Groups the ColumnProps of one column set in the order they are added, with a parent flag and a
 * spacing array, and cascades reset to each column.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import android.util.JsonReader;

import com.ixnotec.richengine.store.nodestore.controls.utils.ValidationResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ColumnSetProps extends PropsBase{
    private List<ColumnProps> columns;
    private boolean parent;
    /**
     * Allocated in the constructor, so it is never null and every later parse writes into this
     * same array.
     */
    int [] spaceAround;

    public ColumnSetProps(){
        columns = new ArrayList<>();
        spaceAround = new int[4];
    }

    public List<ColumnProps> getColumns() {
        return columns;
    }

    /**
     * Appends rather than replaces; each call adds one more column.
     */
    public void setColumn(ColumnProps column) {
        columns.add(column);
    }

    public boolean isParent() {
        return parent;
    }

    public void setParent(boolean parent) {
        this.parent = parent;
    }

    public int[] getSpaceAround() {
        return spaceAround;
    }

    /**
     * Overwrites slots in place without clearing them, so a shorter array keeps older trailing
     * values: after [1, 2, 3, 4] and then [5], the array is {5, 2, 3, 4}. Expects at most four
     * integers.
     */
    public void setSpaceAround(JsonReader jr) {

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
    public void reset() {
        for(ColumnProps cs : columns){
            cs.reset();
        }
    }

    @Override
    public ValidationResult executeValidation() {
        return null;
    }

    @Override
    public String getOutputText() {
        return null;
    }
}
