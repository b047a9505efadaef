/*
 * Plain holder for a link preview: the launch mode and the page's meta URL, title, description and
 * image source, each null until set. Reset leaves every field as it is, and Context adds a title
 * color key.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import com.ixnotec.richengine.store.nodestore.controls.utils.ValidationResult;

public class LinkPreviewProps extends PropsBase {
    private String launchMode;
    private String metaDescription;
    private String metaImageSource;
    private String metaTitle;
    private String metaUrl;

    public String getLaunchMode() {
        return launchMode;
    }

    public String getMetaDescription() {
        return metaDescription;
    }

    public String getMetaImageSource() {
        return metaImageSource;
    }

    public String getMetaTitle() {
        return metaTitle;
    }

    public String getMetaUrl() {
        return metaUrl;
    }

    public void setLaunchMode(String launchMode) {
        this.launchMode = launchMode;
    }

    public void setMetaDescription(String metaDescription) {
        this.metaDescription = metaDescription;
    }

    public void setMetaImageSource(String metaImageSource) {
        this.metaImageSource = metaImageSource;
    }

    public void setMetaTitle(String metaTitle) {
        this.metaTitle = metaTitle;
    }

    public void setMetaUrl(String metaUrl) {
        this.metaUrl = metaUrl;
    }

	@Override
	public ValidationResult executeValidation() {
		return null;
	}

	/**
	 * No field changes, so the preview metadata survives a reset.
	 */
	@Override
	public void reset() {

	}

	@Override
	public String getOutputText() {
		return null;
	}

    /**
     * Extends BaseContext with a title color key.
     */
    public static class Context extends BaseContext {
        public static String TITLE_COLOR = "titleColor";
    }
}
