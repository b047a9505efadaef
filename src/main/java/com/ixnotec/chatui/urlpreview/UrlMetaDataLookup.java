/*
 * Holds one URL's preview metadata (title, description, image URL) and renders it into a view
 * holder. updateUrlLookUpView first hides every view and stops if all three fields are empty.
 * Otherwise it shows the container and then shows and fills only the non-empty parts. The image is
 * loaded through Glide with a placeholder.
 */
package com.ixnotec.chatui.urlpreview;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ixnotec.chat.R;
import com.ixnotec.chat.components.TranscriptMessageRecyclerViewAdapter2.UrlViewHolder;

class UrlMetaDataLookup {

    private String title;
    private String description;
    private String imageUrl;

    /**
     * Returns true only when at least one of the three fields is non-empty. hideAllViews runs in
     * both cases, so the holder always starts blank before anything is shown.
     */
    private boolean displayLookupContainer(final UrlViewHolder dataView) {

        dataView.hideAllViews();
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(description) && TextUtils.isEmpty(imageUrl)) {
            return false;
        } else {
            dataView.container.setVisibility(View.VISIBLE);
        }
        return true;
    }

    private boolean setImage(final FragmentActivity context,
                             final UrlViewHolder dataView, final String imageUrl, final ImageDownloadListener listener) {

        // The image view is made visible before Glide loads, so the placeholder drawable is shown
        // until the real image arrives.
        if (!TextUtils.isEmpty(imageUrl)) {
            dataView.imgIcon.setVisibility(View.VISIBLE);

            ((RequestBuilder) Glide
                    .with(context)
                    .load(imageUrl)
                    .placeholder(R.drawable.ic_image_placeholder))
                    .into(dataView.imgIcon);
        }
        return false;
    }


    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {

        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * The rendering order matters: displayLookupContainer resets visibility, and only then do the
     * helpers make the individual views visible.
     */
    void updateUrlLookUpView(final FragmentActivity context, final UrlViewHolder dataView, ImageDownloadListener imageDownloadListener) {
        if (!displayLookupContainer(dataView)) {
            return;
        }
        setTitle(dataView, title);
        setDescription(dataView, description);
        setImage(context, dataView, imageUrl, imageDownloadListener);
    }

    private boolean setDescription(final UrlViewHolder dataView, final String description) {
        // The old text is cleared before the check, so an empty description leaves nothing from an
        // earlier binding in the label.
        dataView.lblDescription.setText("");

        if (!TextUtils.isEmpty(description)) {
            dataView.lblDescription.setVisibility(View.VISIBLE);
            dataView.lblDescription.setText(description);
        }
        return false;
    }

    private boolean setTitle(final UrlViewHolder dataView, final String title) {
        dataView.lblTitle.setText("");
        if (!TextUtils.isEmpty(title)) {
            dataView.lblTitle.setVisibility(View.VISIBLE);
            dataView.lblTitle.setText(title);
        }
        return true;
    }
}
