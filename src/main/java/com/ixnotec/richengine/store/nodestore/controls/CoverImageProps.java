/*
 * Holds a cover image's URL and dimensions, and names the context keys for its alignment and
 * border styling. The width and height setters write straight into a Size that is created up
 * front.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import com.ixnotec.richengine.store.nodestore.controls.utils.ValidationResult;

public class CoverImageProps extends PropsBase {
    private String url;
    /**
     * Created in the constructor, so getImageSize does not return null.
     */
    private Size   size;

    public  CoverImageProps(){
     size = new Size();
    }

    public Size getImageSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public void setHeight(int height) {
    	size.setHeight(height);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
    	size.setWidth(width);
    }

    public static class Context extends BaseContext {
        public static final String ALIGN        		   = "align";
        public static final String IMAGE_BORDER_COLOR      = "imageBorderColor";
        public static final String IMAGE_BORDER_RADIUS     = "imageBorderRadius";
    }

    /**
     * Leaves the URL and size as they are.
     */
    @Override
    public void reset() {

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
