/*
 * Builds a vertical widget showing a horizontally scrolling row of guide cards from deck props,
 * with an optional row of dots beneath it. The constructor builds the card row and wraps it in a
 * custom scroll view. When the navigation style calls for indicators, it also adds one dot per
 * card, and scrolling then recolors each dot by whether its card is fully on screen. Card clicks
 * route through the deck so that only the newest click stays selected. The deck listens to the
 * engine's visibility and enable-state handlers: it shows or hides itself from a guard expression
 * and clears card click listeners on forced disable.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.EngineManager;
import com.ixnotec.richengine.render.containers.LinearContainerView;
import com.ixnotec.richengine.render.util.EnableStateHandler;
import com.ixnotec.richengine.render.util.VisibilityHandler;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.CardDeckProps;
import com.ixnotec.richengine.store.nodestore.controls.CardProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;
import com.ixnotec.richengine.store.nodestore.controls.utils.Visible;

import java.util.List;

public class GuideCardDeckView2 extends LinearLayout implements VisibilityHandler.OnVisibilityChangeListener, EnableStateHandler.OnEnabledStateListener {
    /**
     * Null when the props passed in are null; the card row, scroll view and dot row are then never
     * built and stay null.
     */
    private final CardDeckProps cardDeckProps;

    private GuideHorizontalScrollView horizontalScrollView;
    private LinearLayout horizontalContainer;

    private LinearLayout cardVisibilityIndicatorContainer;
    /**
     * Card chosen by the most recent click; null until the first click. resetLastSelectedCard
     * unselects it visually but keeps the reference.
     */
    private GuideCardView currentSelectedCard;

    public GuideCardDeckView2(Context context, PropsBase props) {
        super(context);
        cardDeckProps = (CardDeckProps) props;
        setContainerLayoutParams();
        if (cardDeckProps != null) {
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The card row must exist before the scroll view, which keeps it for its scroll math.
            // The same wrap-content params object is later reused for every dot.
            initHorizontalCardContainer(context, params);

            initHorizontalScrollView();

            // Created even when indicators are off, but added to this view only when they are on.
            initCardVisibilityIndicatorContainer(context);

            List<CardProps> cardProperties = cardDeckProps.getCardProperties();
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

            // At most one dot is added per card, so when dots are shown, dot i matches card i in
            // horizontalContainer.
            for (int i = 0; i < cardProperties.size(); i++) {
                LinearContainerView card = getCard(context, cardProperties, cardParams, i);
                horizontalContainer.addView(card);

                setCardLeftMargin(i, card);

                addCardIndicator(params);
            }
            horizontalScrollView.addView(horizontalContainer);
            // The scroll view is added before the dot row, so in this vertical layout the dots sit
            // below the cards.
            addView(horizontalScrollView);

            addCardIndicatorToParent();
            hardHorizontalScrollForDefaultIndicatorMarkup();
        }
        setTag(AppResources.ViewIds.STYLE_LOADED, true);

        // Registers for visibility changes only when props are present and declare a visibility
        // rule.
        if (cardDeckProps != null && cardDeckProps.getVisible() != null) {
            cardDeckProps.getEngine().getVisibilityHandler().setOnVisibilityChangeListener(cardDeckProps.getVisible().getTrigger(), this);
        }
        // Enable-state events are subscribed to only for decks not already force-disabled.
        if (cardDeckProps != null && !cardDeckProps.isForceDisable()) {
            props.getEngine().getEnableStateHandler().setOnSubmitEvent(this);
        }
    }

    private void addCardIndicator(LinearLayout.LayoutParams params) {
        if (shouldShowCardFullVisibleIndicator()) {
            TextView indicator = new TextView(getContext());

            indicator.setLayoutParams(params);
            indicator.setTextSize(WidgetUtil.convertPixelToDp(getContext(), 25.0F));
            indicator.setText(".");
            indicator.setTextColor(Color.GRAY);
            indicator.setTypeface(indicator.getTypeface(), Typeface.BOLD);
            indicator.setPadding(5, 5, 5, 5);

            cardVisibilityIndicatorContainer.addView(indicator);
        }
    }

    private void addCardIndicatorToParent() {
        if (shouldShowCardFullVisibleIndicator()) {
            this.addView(cardVisibilityIndicatorContainer);
        }
    }

    /**
     * Evaluates a guard expression against this deck's engine, so it needs non-null cardDeckProps.
     */
    private boolean checkCondition(final String condition) {
        return EngineManager.getEngineManager().evaluateLogicalExpression(condition, cardDeckProps.getEngine());
    }

    private LinearContainerView getCard(Context context, List<CardProps> cardProperties, LinearLayout.LayoutParams cardParams, int i) {
        CardProps cardProps = cardProperties.get(i);
        LinearContainerView cardLinearContainerView = new LinearContainerView(context, cardProps);
        cardLinearContainerView.setLayoutParams(cardParams);

        GuideCardView guideCardView = new GuideCardView(context, cardProps);
        // The GuideCardView is the first child of the container's parent container;
        // setCurrentSelectedCard and onForceDisable both look for it at index 0.
        cardLinearContainerView.getParentContainer().addView(guideCardView);
        guideCardView.setPositionInCardDeck(i);
        handleCardClickListener(guideCardView);
        return cardLinearContainerView;
    }

    private GuideCardView getCurrentSelectedCard() {
        return this.currentSelectedCard;
    }

    private void handleCardClickListener(final GuideCardView card) {
        card.setCardClickListener(new GuideCardView.CardOnClickListener() {
            @Override
            public void onCardClick(int position) {
                // Unselects the previous card before selecting the one at the reported position,
                // which is used as a child index into horizontalContainer.
                GuideCardDeckView2.this.resetLastSelectedCard();
                GuideCardDeckView2.this.updateSelectedCard(position);
            }
        });
    }

    // Nudges the scroll view by one pixel after a delay so the indicator dots get their initial state
    private void hardHorizontalScrollForDefaultIndicatorMarkup() {
        if (shouldShowCardFullVisibleIndicator()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    horizontalScrollView.scrollBy(horizontalScrollView.getScrollX() + 1, horizontalScrollView.getScrollY());
                }
            }, 1000);
        }
    }

    /**
     * Marks each dot from start to last inclusive black if its card is fully visible and gray
     * otherwise. A card counts as fully visible when its global visible rect is as wide as its
     * measured width. Indexes with no child, such as a negative start, are skipped because
     * getChildAt returns null for them.
     */
    private void highlightDots(int start, int last) {
        for (int i = start; i <= last; i++) {
            Rect dotRect = new Rect();

            View targetChild = horizontalContainer.getChildAt(i);
            if (targetChild != null) {
                boolean isDotVisible = targetChild.getGlobalVisibleRect(dotRect);
                if (isDotVisible && targetChild.getMeasuredWidth() == dotRect.width()) {
                    setFaceForDots(i, Typeface.BOLD, Color.BLACK);
                } else {
                    setFaceForDots(i, Typeface.BOLD, Color.GRAY);
                }
            }
        }
    }

    private void initCardVisibilityIndicatorContainer(Context context) {
        cardVisibilityIndicatorContainer = new LinearLayout(context);
        cardVisibilityIndicatorContainer.setOrientation(HORIZONTAL);
        cardVisibilityIndicatorContainer.setGravity(Gravity.CENTER);
        LayoutParams indicatorContainerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorContainerParams.gravity = Gravity.CENTER;
        cardVisibilityIndicatorContainer.setLayoutParams(indicatorContainerParams);
    }

    private void initHorizontalCardContainer(Context context, ViewGroup.LayoutParams params) {
        horizontalContainer = new LinearLayout(context);
        horizontalContainer.setOrientation(HORIZONTAL);
        horizontalContainer.setLayoutParams(params);
    }

    private void initHorizontalScrollView() {
        horizontalScrollView = new GuideHorizontalScrollView(getContext(), horizontalContainer);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);

        // The scroll listener is attached only when dots are shown; otherwise scrolling triggers
        // nothing here.
        if (shouldShowCardFullVisibleIndicator()) {
            horizontalScrollView.setOnScrollChangedListener(new GuideHorizontalScrollView.OnScrollChangedListener() {
                @Override
                public void onScroll(int start, int last) {
                    // Dots outside the range are grayed first, then the range is recolored by
                    // actual card visibility.
                    resetDotsToDefault(start, last);

                    highlightDots(start, last);
                }
            });
        }
    }

    /**
     * Grays dots before start and from last onward. Dot last is grayed here and then recolored by
     * highlightDots. With a start of zero or below, the first loop does not run.
     */
    private void resetDotsToDefault(int start, int last) {
        for (int i = 0; i < start; i++) {
            setFaceForDots(i, Typeface.BOLD, Color.GRAY);
        }
        for (int i = last; i < cardVisibilityIndicatorContainer.getChildCount(); i++) {
            setFaceForDots(i, Typeface.BOLD, Color.GRAY);
        }
    }

    private void resetLastSelectedCard() {
        if (getCurrentSelectedCard() == null) {
            return;
        }
        getCurrentSelectedCard().unSelect();
    }

    private void setCardLeftMargin(int position, LinearContainerView cardLinearContainerView) {
        if (position != 0) {
            // Every card after the first gets a 20-unit left margin, which spaces the cards apart.
            cardLinearContainerView.setLeftMargin(20);
        }
    }

    private void setCurrentSelectedCard(int position) {
        // Expects the child at position to be a LinearContainerView whose parent container holds
        // the GuideCardView first, as getCard builds it.
        this.currentSelectedCard = (GuideCardView) ((LinearContainerView) horizontalContainer.getChildAt(position)).getParentContainer().getChildAt(0);
    }

    private void setFaceForDots(int i, int typeFace, int color) {
        // The cast expects a TextView at index i; callers pass card indexes, which line up with
        // dots one to one.
        TextView dotTv = (TextView) cardVisibilityIndicatorContainer.getChildAt(i);
        dotTv.setTypeface(dotTv.getTypeface(), typeFace);
        dotTv.setTextColor(color);
    }

    private boolean shouldShowCardFullVisibleIndicator() {
        // Dots and scroll tracking are turned on only when the navigation style equals 1988.
        return cardDeckProps.getNavigationStyle() == 1988;
    }

    private void updateSelectedCard(int position) {
        setCurrentSelectedCard(position);
        getCurrentSelectedCard().select();
    }

    @Override
    public void onEnabledState() {

    }

    void handleVisibility() {
        Visible visible = null;
        if (cardDeckProps != null) {
            visible = cardDeckProps.getVisible();
        }

        if (visible != null) {
            // Applies the current guard result at once, then registers for later changes of the
            // trigger.
            boolean needToVisible = checkCondition(visible.getGuard());
            setVisibilityState(needToVisible);

            cardDeckProps.getEngine().getVisibilityHandler().
                    setOnVisibilityChangeListener(visible.getTrigger(), this);
        }
    }

    @Override

    public void onForceDisable() {
        cardDeckProps.setForceDisable(true);
        // The scroll view's only child is horizontalContainer. Each card's plain click listener is
        // cleared, and the force-disable flag is set on the props.
        ViewGroup container = (ViewGroup) horizontalScrollView.getChildAt(0);
        for (int i = 0; i < container.getChildCount(); i++) {
            ViewGroup containerOfCard = ((LinearContainerView) container.getChildAt(i)).getParentContainer();
            View card = containerOfCard.getChildAt(0);
            card.setOnClickListener(null);
        }
    }

    @Override
    public void onVisibilityChange() {
        // Re-evaluates the guard on each trigger and also unselects the last selected card.
        final boolean canBeVisible = checkCondition(cardDeckProps.getVisible().getGuard());
        setVisibilityState(canBeVisible);
        resetLastSelectedCard();
    }

    protected void setContainerLayoutParams() {
        setOrientation(LinearLayout.VERTICAL);

        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }

    public void setVisibilityState(boolean canBeVisible) {
        // GONE rather than INVISIBLE, so a hidden deck takes no layout space.
        this.setVisibility(canBeVisible ? VISIBLE : GONE);
    }

    private static class GuideHorizontalScrollView extends HorizontalScrollView {

        private final ViewGroup container;
        private OnScrollChangedListener onScrollChanged;

        public GuideHorizontalScrollView(Context context, ViewGroup container) {
            // Wraps the context in a style so the scroll view picks up the guide card container
            // styling.
            super(new ContextThemeWrapper(context, AppResources.style.GuideCardContainerDefault_GuideCardContainer));
            this.container = container;
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);

            // Card positions around the scroll offset, half a viewport to each side
            int containerWidth = container.getWidth();
            int viewWidth = this.getWidth();
            // Treats every card as the same width by taking the average. Example: a 1200 px
            // container with 4 cards gives 300.
            int eachWidth = containerWidth / container.getChildCount();
            int halfViewWidth = viewWidth / 2;

            // Computed from the previous offset oldl. Example: with oldl 0, a 1000 px view and
            // eachWidth 300, first is (0 - 500) / 300 = -1, because integer division truncates
            // toward zero, and last is 500 / 300 = 1.
            int firstPosition = (oldl - halfViewWidth) / eachWidth;
            int lastPosition = (oldl + halfViewWidth) / eachWidth;

            if (onScrollChanged != null) {
                onScrollChanged.onScroll(firstPosition, lastPosition);
            }
        }

        public void setOnScrollChangedListener(OnScrollChangedListener onScrolled) {
            this.onScrollChanged = onScrolled;
        }

        private interface OnScrollChangedListener {
            void onScroll(int firstPosition, int lastPosition);
        }
    }
}
