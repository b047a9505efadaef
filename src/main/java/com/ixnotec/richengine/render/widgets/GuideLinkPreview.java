/*
 * Shows a link preview as a card. The props' metadata title, description and image are copied into
 * a new CardProps with the image on the left, and a GuideCardView is built from it. A size of
 * "small" shrinks the text sizes, line limits, image height and the image column's share of the
 * width. Tapping the card opens the metadata URL with an ACTION_VIEW intent. Visibility follows a
 * guard expression evaluated by the engine.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.EngineManager;
import com.ixnotec.richengine.render.util.VisibilityHandler;
import com.ixnotec.richengine.store.nodestore.controls.CardProps;
import com.ixnotec.richengine.store.nodestore.controls.LinkPreviewProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

public class GuideLinkPreview extends LinearLayout implements VisibilityHandler.OnVisibilityChangeListener {
    private LinkPreviewProps props;

    public GuideLinkPreview(Context context, PropsBase props) {
        super(context);
        this.props = (LinkPreviewProps) props;
        setContainerLayoutParams();

        CardProps cardprops = new CardProps();

        cardprops.setCardTitle(this.props.getMetaTitle());
        cardprops.setCardText(this.props.getMetaDescription());
        cardprops.setEngine(this.props.getEngine());

        // Layout weights for the card's image column and text column. Each pair sums to 1, so the
        // values act as proportions: 0.3/0.7 by default and 0.2/0.8 for small.
        float TopWeight = 0.3f;
        float Bottomweight = 0.7f;

        // The title colour is copied under the key "title"; the cast requires it to be stored as a
        // String.
        cardprops.getContext().setProperty("title", (String) this.props.getContext().getProperty(LinkPreviewProps
                .Context.TITLE_COLOR));
        cardprops.getContext().setProperty("titleSize", 14);
        cardprops.getContext().setProperty("textSize", 12);
        cardprops.getContext().setProperty("titleMaxLine", 2);
        cardprops.getContext().setProperty("textMaxLine", 3);

        CardProps.CardImage cardimageprops = cardprops.new CardImage();

        cardimageprops.setPosition("left");
        cardimageprops.setSource(this.props.getMetaImageSource());
        cardimageprops.setSpaceAround(true);
        cardimageprops.setCardProperty("height", "120");

        // Only "small" changes the defaults. A null size or any other value keeps 14 and 12 for
        // the text sizes, 2 and 3 for the line limits and "120" for the image height; small gives
        // 12, 10, 1, 2 and "60".
        if (this.props.getSize() != null) {
            if (this.props.getSize().equals("small")) {
                cardprops.getContext().setProperty("titleSize", 12);
                cardprops.getContext().setProperty("textSize", 10);
                cardprops.getContext().setProperty("titleMaxLine", 1);
                cardprops.getContext().setProperty("textMaxLine", 2);
                cardimageprops.setCardProperty("height", "60");
                TopWeight = 0.2f;
                Bottomweight = 0.8f;
            }
        }
        cardprops.setCardImage(cardimageprops);

        // The weights are set after the card is built because the two containers come from its
        // layout. findViewById needs both ids to be there, with LinearLayout params.
        GuideCardView cardView = new GuideCardView(context, cardprops);
        ((LinearLayout.LayoutParams) cardView.findViewById(AppResources.ViewIds.image_container)
                .getLayoutParams()).weight = TopWeight;
        ((LinearLayout.LayoutParams) cardView.findViewById(AppResources.ViewIds.right_container)
                .getLayoutParams()).weight = Bottomweight;
        addView(cardView);

        cardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.parse turns the metadata URL into the intent's data. startActivity throws
                // ActivityNotFoundException when no activity can handle it, which is caught below.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(GuideLinkPreview.this.props
                        .getMetaUrl()));
                try {
                    getContext().startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    // No app can open this URL; ignore the tap.
                }
            }
        });

        setTag(AppResources.ViewIds.STYLE_LOADED, Boolean.TRUE);
    }

    private boolean checkCondition(String op) {
        return EngineManager.getEngineManager().evaluateLogicalExpression(op, props.getEngine());
    }

    @Override
    public void onVisibilityChange() {
        setVisibilityState(checkCondition(props.getVisible().getGuard()));

    }

    protected void setContainerLayoutParams() {
        // Vertical, full parent width, height wrapping the card.
        setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }

    /**
     * Only the view's own visibility changes here; the props' visible state is not updated.
     */
    public void setVisibilityState(boolean guardvalue) {
        setVisibility((guardvalue) ? View.VISIBLE : View.GONE);
    }
}
