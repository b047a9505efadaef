/*
 * Models a rating control: a scale of field labels, parallel lists of display texts and values,
 * and the selected and default rating indexes. The default can be a number, or the name of an
 * engine constant that is resolved lazily in getDefaultRating. Reset returns the selection to the
 * default, and validation runs the validator's selection check on the selected index.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import com.ixnotec.richengine.store.nodestore.controls.utils.ValidationResult;

import java.io.IOException;
import java.util.ArrayList;

public class RatingProps extends PropsBase {
    private ArrayList<String> fields;
    private ArrayList<String> texts;
    private ArrayList<String> values;
    private int selectedRating;
    private int defaultRating;

    public RatingProps() {
        super();
        // -1 means no rating is chosen and no default is known.
        selectedRating = defaultRating = -1;
    }

    @Override
    public ValidationResult executeValidation() {
        if(getValidator()==null) return null;
        return getValidator().runValidationSelect(selectedRating);
    }

    public int getDefaultRating(){
        // When a constant name was parsed and the engine's store holds it, the stored value is
        // read as a numeric string and written to both the default and the selection; a stored "3"
        // gives 3 for both. Calling this getter therefore also resets the current selection.
        // Otherwise the last numeric default is returned.
        if (constantRefName != null && getEngine() != null && getEngine().getConstantStore()!=null && getEngine().getConstantStore().hasConstant(constantRefName) )
            selectedRating = defaultRating = Integer.valueOf((String)getEngine().getConstantStore().getFromStore(constantRefName));
        return defaultRating;
    }

    public int getFieldCount(){
        // -1 signals that no scale was parsed, distinct from an empty scale, which gives 0.
        return fields==null? -1 : fields.size();
    }

    public ArrayList<String> getFields() {
        return fields;
    }

    public int getSelectedRating() {
        return selectedRating ;
    }

    /**
     * Uses the selected rating as a zero-based index into texts, so rating 2 with three texts
     * returns the third one. No selection or too short a list gives "".
     */
    public String getSelectedText() {
        if( texts!= null && selectedRating != -1 &&
                texts.size() > selectedRating)
            return texts.get(selectedRating);
        else
            return "";
    }

    public String getSelectedValue(){
        if(values!= null && selectedRating != -1 &&
                values.size() > selectedRating){
            return values.get(selectedRating);

        }
        return "";
    }
    public ArrayList<String> getTexts() {
        return texts;
    }

    public ArrayList<String> getValues() {
        return values;
    }

    @Override
    public void reset() {
        selectedRating = defaultRating;
    }

    public void setDefaultRating(JsonReader jr) {
        try {
            // A number sets the default and the selection at once. A string is kept as a constant
            // name instead, so "#rate" is stored as "rate".
            if(jr.peek() == JsonToken.NUMBER)
                selectedRating = defaultRating = jr.nextInt();
            if(jr.peek() == JsonToken.STRING){
            	String name = jr.nextString();
            	// a leading '#' marks a reference to a constant
            	constantRefName = name.charAt(0)=='#'? name.substring(1) : name;
            }
         } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void setRatingScale(JsonReader jr) {
        try{
            jr.beginArray();
            // Each call replaces the scale. Items are read with nextString, which also returns
            // numbers as their text form.
            fields = new ArrayList<>();
            while (jr.hasNext()) {
                        fields.add(jr.nextString());
            }
            jr.endArray();
        }catch(IOException e){
            Log.e("@@@",e.getMessage());
         }
    }


    public void setSelectedRating(int selectedRating) {
        this.selectedRating = selectedRating;
    }

    public void setTexts(ArrayList<String> texts) {
        this.texts = texts;
    }

    public void setValues(ArrayList<String> values) {
        this.values = values;
    }

    @Override
    public String getOutputText() {
        return  null;
    }
}
