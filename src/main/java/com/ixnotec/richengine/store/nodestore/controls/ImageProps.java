/*
 * Describes an image control: a list of source strings, an optional size, a layout name defaulting
 * to "default", and the user's selected image and index, where -1 means nothing is selected.
 * setSize fills width and height one axis at a time and derives a default height when the width
 * arrives first. Reset clears only the selection.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import com.ixnotec.richengine.store.nodestore.controls.utils.ValidationResult;

import java.util.ArrayList;
import java.util.List;

public class ImageProps extends PropsBase {
    private int selectedIndex;

    public class Context{
        public static final String IMAGE_SELECTED_BORDER       = "imageSelectedBorder";
    }

    public static final class Layout{
        public static final String DEFAULT = "default";
        public static final String HORIZONTAL = "horizontal";
    }

    /**
     * Null until setSize is first called, so getImageSize can return null.
     */
    private Size size;
    private List<String> sources;
    private String layout;
    private String selectedImage;

    public ImageProps(){
        sources = new ArrayList<>();
        layout = "default";
        selectedIndex = -1;
    }

    public Size getImageSize() {
        return size;
    }

    /**
     * Axis names other than "width" and "height" are ignored. If width comes first, for example
     * 400, the new Size gets height (int)(400 / 1.33) = 300 before the width 400 is stored, and a
     * later "height" call overrides that value. If height came first, a width call leaves the
     * height untouched.
     */
    public void setSize(String axis, int value) {

        switch(axis){
            case   "width":
                if( size == null ){
                    size = new Size();
                    // default height derived from width
                    size.setHeight((int)(value/1.33));

                }
                size.setWidth(value);
                break;
            case "height":
                if( size == null )
                 size = new Size();
                size.setHeight(value);
        }

    }

    public List<String> getSources() {
        return sources;
    }

    /**
     * Appends one source per call, and the list keeps insertion order.
     */
    public void setSource(String sources) {
        this.sources.add(sources);
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getSelectedImage() {
        return selectedImage;
    }

    public void setSelectedImage(String selectedImage) {
        this.selectedImage = selectedImage;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public ValidationResult executeValidation() {
        return null;
    }

    @Override
    public void reset() {
        selectedIndex = -1;
        selectedImage = "";
    }

    @Override
    public String getOutputText() {
        return null;
    }
}
