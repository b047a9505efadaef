/*
 * Collects the RowProps of one row set in the order they are added, with a parent flag and a
 * spacing array, and cascades reset to each row.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import android.util.JsonReader;

import com.ixnotec.richengine.store.nodestore.controls.utils.ValidationResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RowSetProps  extends PropsBase {

    private List<RowProps> rows;
    private boolean parent;
    /**
     * Unlike the column set's array, this one stays null until setSpaceAround runs.
     */
    int [] spaceAround;

    public RowSetProps(){
        rows = new ArrayList<>();
    }

    public List<RowProps> getRows() {
        return rows;
    }

    public int[] getSpaceAround() {
        return spaceAround;
    }

    public boolean isParent() {
        return parent;
    }

    @Override
    public void reset() {

        // Each row in turn resets its own control.
        for(RowProps rs : rows){
            rs.reset();
        }

    }

    public void setParent(boolean parent) {
        this.parent = parent;
    }

    /**
     * Appends without checking for duplicates, so a row added twice is also reset twice.
     */
    public void setRow(RowProps row) {
        rows.add(row);
    }

    /**
     * Builds a fresh four-slot array on each call, and slots not given stay zero. Expects at most
     * four integers.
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
    public String getOutputText() {
        return null;
    }
}
