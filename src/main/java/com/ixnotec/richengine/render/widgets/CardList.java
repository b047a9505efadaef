/*
 * Shows a horizontally scrolling row of cards built from a list of CardProps and, when asked, a
 * row of dots under it that marks which page of cards is on screen. The constructor sets up the
 * RecyclerView with a horizontal layout manager and the nested adapter, which builds a fresh card
 * view on each bind. The adapter registers the scroll listener only when dots are wanted. The
 * listener's first delayed scroll callback measures how many cards fit fully on screen, creates
 * one dot per page and adds the dot row. After that, each idle scroll state moves the black dot to
 * the current page.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.containers.CardContainer;
import com.ixnotec.richengine.render.containers.LinearContainerView;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.CardProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

import java.util.List;

class CardList extends LinearLayout {

    /**
     * One LayoutParams instance is shared by every dot TextView that addCardIndicator creates.
     */
    LinearLayout.LayoutParams wrapContentParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    private List<CardProps> cardProperties;
    private final RecyclerView recyclerView;
    private int navigationStyle;
    private boolean disabled;
    private GuideCardAdapter cardAdapter;
    private boolean shouldShowPageIndicator;
    private LinearLayout cardVisibilityIndicatorContainer;
    /**
     * Page state lives in this listener. pageRange stays -1 until the first delayed onScrolled
     * task measures it, and hasPageRangeCalculate limits that measurement to one run and gates the
     * dot updates on idle. currentPageRange is the index of the dot that is currently black.
     */
    private RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
        boolean hasPageRangeCalculate;
        boolean isPaddingUpdated;
        private int currentPageRange = 0;
        int pageRange = -1;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    Log.i("@!@", "The RecyclerView is not scrolling");

                    // The page update runs 10 ms after scrolling stops rather than at once, and it
                    // reads completely visible positions from the layout manager.
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {

                                    LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                    int lastVisibleItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
                                    Log.i("@!@", "findLastCompletelyVisibleItemPosition: " + lastVisibleItemPosition);
                                    Log.i("@!@", "findLastVisibleItemPosition: " + mLayoutManager.findLastVisibleItemPosition());

                                    // When no card is fully visible, the first partly visible card
                                    // stands in for the last visible one.
                                    if (lastVisibleItemPosition == RecyclerView.NO_POSITION) {
                                        lastVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                                    }
                                    // Rounds the position down to the first position of its page;
                                    // for example, with pageRange 3, position 7 gives 7 - 7 % 3 =
                                    // 7 - 1 = 6.
                                    final int pageLastVisibleItem = lastVisibleItemPosition - lastVisibleItemPosition % pageRange;
                                    Log.i("@!@", "The RecyclerView is not scrolling" + pageLastVisibleItem);
                                    if (pageLastVisibleItem == RecyclerView.NO_POSITION) {
                                        return;
                                    }
                                    int firstVisibleItemPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();


                                    // Dots exist only after calculatePageRange has run, so nothing
                                    // is restyled before that.
                                    if (!hasPageRangeCalculate) {
                                        return;
                                    }
                                    // The previous dot goes back to grey before the new page index
                                    // is computed and turned black, so each idle update leaves
                                    // just the current page's dot black.
                                    setFaceForDots(currentPageRange, Typeface.BOLD, Color.GRAY);
                                    currentPageRange = calculateCurrentPageRange(firstVisibleItemPosition, lastVisibleItemPosition);
                                    Log.i("@!@", "calculateCurrentPageRange " + currentPageRange);
                                    setFaceForDots(currentPageRange, Typeface.BOLD, Color.BLACK);

                                }
                            }, 10);
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    Log.i("@!@", "Scroll Settling");
                    break;

            }
        }

        /**
         * called after page is scrolled x px
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Every scroll callback posts its own task one second later; only the first one to run
            // does any work, because calculatePageRange is guarded by hasPageRangeCalculate.
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {

                            LinearLayoutManager mLayoutManager;

                            mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            int firstVisible = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                            int lastVisible = mLayoutManager.findLastCompletelyVisibleItemPosition();
                            Log.i("@!@", "firstVisible " + firstVisible);
                            Log.i("@!@", "lastVisible " + lastVisible);

                            calculatePageRange(firstVisible, lastVisible);

                        }
                    }, 1000);
        }

        // Maps the last visible position to a page index; with pageRange 3 and last position 7, (7
        // + 3) / 3 - 1 = 3 - 1 = 2, which is the third dot.
        private int calculateCurrentPageRange(int firstVisible, int lastVisible) {
            return ((lastVisible+pageRange)) / (pageRange) -1;
        }

        /**
         * Get the number of cards which is completely visible on the screen size.
         * @param first is first visible card position
         * @param last is last visible card position
         */
        private void calculatePageRange(int first, int last) {
            if (!hasPageRangeCalculate) {
                // pageRange is the number of completely visible cards at that moment; for example,
                // first 0 and last 2 give 3.
                pageRange = last - first + 1;
                Log.i("@!@", "pageRange " + pageRange);
                hasPageRangeCalculate = true;
                // This gives the dot count. For example, 10 cards with pageRange 3 give 10 / 3 +
                // one page for the remainder = 3 + 1 = 4 dots, and 7 cards give 2 + 1 = 3.
                int totalPageCount = cardProperties.size() / pageRange + (cardProperties.size() % pageRange > 0 ? 1 : 0);
                //add the total count for pager
                for (int i = 0; i < totalPageCount; i++) {
                    addCardIndicator();
                }


                // The dot row is added to this vertical layout 100 ms later, after the inflated
                // list container, so it sits below the cards.
                if (shouldShowPageIndicator) {
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    addView(cardVisibilityIndicatorContainer);
                                }
                            }, 100);
                }
                // Marks the first dot black, since currentPageRange is still 0 at this point.
                setFaceForDots(currentPageRange, Typeface.BOLD, Color.BLACK);

            }
        }
    };

    /**
     * The pool, layout manager and adapter are attached to the RecyclerView before its container
     * joins this layout. The dot container is created last, but before any scroll can reach
     * calculatePageRange, which fills it.
     */
    public CardList(Context context, List<CardProps> cardProperties, boolean shouldShowPageIndicator, int navigationStyle) {
        super(context);
        this.cardProperties = cardProperties;
        this.shouldShowPageIndicator = shouldShowPageIndicator;
        this.navigationStyle = navigationStyle;
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The RecyclerView comes from the inflated card_deck_container layout, which is added
        // whole as this view's first child.
        View cardListContainer = View.inflate(context, AppResources.layout.card_deck_container, null);
        recyclerView = cardListContainer.findViewById(AppResources.ViewIds.list);
        // The padding area is not clipped, so cards can scroll into the RecyclerView's padding.
        recyclerView.setClipToPadding(false);
        attachToRecyclePool(recyclerView);
        setListManager(recyclerView);
        addChildToList(recyclerView, cardProperties);
        addView(cardListContainer);
        initCardVisibilityIndicatorContainer(shouldShowPageIndicator);

    }

    /**
     * Appends one grey bold dot. The order of calls fixes each dot's child index, which
     * setFaceForDots later uses as the page number.
     */
    private void addCardIndicator() {
        if(shouldShowPageIndicator) {
            TextView cardTitle = new TextView(getContext());
            cardTitle.setLayoutParams(wrapContentParams);
            cardTitle.setTextSize(WidgetUtil.convertPixelToDp(getContext(), 25));
            cardTitle.setText(".");
            cardTitle.setTextColor(Color.GRAY);
            cardTitle.setTypeface(cardTitle.getTypeface(), Typeface.BOLD);
            cardTitle.setPadding(5,5,5,5);
            cardVisibilityIndicatorContainer.addView(cardTitle);
        }
    }

    private void addChildToList(RecyclerView recyclerView, List<CardProps> cardProperties) {
        // The scroll listener is passed only when dots are shown, so without dots no page tracking
        // happens.
        cardAdapter = new GuideCardAdapter(recyclerView.getContext(), cardProperties, shouldShowPageIndicator?listener:null);
        recyclerView.setAdapter(cardAdapter);
    }

    /**
     * Uses WidgetUtil's view pool when one exists, so card holders can be reused across lists;
     * otherwise the RecyclerView keeps its own pool.
     */
    private void attachToRecyclePool(RecyclerView recyclerView) {
        if (WidgetUtil.getRecycledViewPool() != null) {
            recyclerView.setRecycledViewPool(WidgetUtil.getRecycledViewPool());
        }
    }

    /**
     * The container stays null when dots are off; the scroll listener that uses it is attached
     * only when they are on.
     */
    private void initCardVisibilityIndicatorContainer(boolean shouldShowPageIndicator) {
        if (shouldShowPageIndicator) {
            cardVisibilityIndicatorContainer = new LinearLayout(getContext());
            cardVisibilityIndicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
            cardVisibilityIndicatorContainer.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            cardVisibilityIndicatorContainer.setLayoutParams(params);
        }
    }

    /**
     * oldIndex is a dot's child index in the indicator container; a negative index is ignored.
     */
    private void setFaceForDots(int oldIndex, int newFace, int newColor) {
        if (oldIndex < 0) {
            return;
        }
        final TextView oldView = (TextView) cardVisibilityIndicatorContainer.getChildAt(oldIndex);
        oldView.setTypeface(oldView.getTypeface(), newFace);
        oldView.setTextColor(newColor);
    }

    private void setListLayoutParams(RecyclerView recyclerView) {
        recyclerView.setLayoutParams(new RecyclerView.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
    }

    private void setListManager(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * A navigationStyle of -1 makes binding add the card at once; any other value defers it with
     * post.
     */
    private boolean shouldShowDots() {
        return navigationStyle != -1;
    }

    /**
     * Forwards the flag to the adapter, whose click handlers read it at click time, so cards that
     * are already bound follow the new value.
     */
    public void isDisabled(boolean disabled) {
        this.disabled = disabled;
        cardAdapter.isDisabled(disabled);
    }

    /**
     * Rebinds every item, which rebuilds each card view from its CardProps.
     */
    public void refreshList() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Each item is a centred vertical LinearLayout holder, and the card inside it is built anew on
     * every bind rather than reused.
     */
    private class GuideCardAdapter extends RecyclerView.Adapter<GuideCardAdapter.ViewHolder> {
        private Context context;
        private final List<CardProps> cardProperties;
        private RecyclerView.OnScrollListener listener;
        /**
         * Set to the clicked card's position when a click is accepted.
         */
        private int selectedPosition = -1;
        private boolean disabled;

        public GuideCardAdapter(Context context, List<CardProps> cardProperties, RecyclerView.OnScrollListener listener) {
            this.context = context;
            this.cardProperties = cardProperties;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return cardProperties.size();
        }

        public void isDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        /**
         * Registers the scroll listener, if one was given, when this adapter is attached to its
         * RecyclerView.
         */
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            if (listener != null) {
                recyclerView.addOnScrollListener(listener);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            Log.i("@$@", "holder.container.getChildCount(): " + holder.container.getChildCount());


            // With dots, the rebuild runs on the holder's next message-loop turn via post;
            // otherwise it runs immediately. Both paths clear the holder first, because a recycled
            // holder still contains its previous card.
            if (shouldShowDots()) {
                holder.container.post(new Runnable() {
                    @Override
                    public void run() {
                        if (holder.container.getChildCount() > 0) {
                            Log.i("@$@", "holder.container.removeAllViews(); ");
                            holder.container.removeAllViews();
                        }
                        holder.container.addView(getCard(context, position));
                    }
                });

            } else {

                if (holder.container.getChildCount() > 0) {
                    Log.i("@$@", "holder.container.removeAllViews(); ");
                    holder.container.removeAllViews();
                }

                holder.container.addView(getCard(context, position));
            }

        }

        /**
         * Wraps a GuideCardView for the item at index in a CardContainer; the item must be a
         * CardProps or the cast throws.
         */
        private LinearContainerView getCard(Context context,  int index) {
            final PropsBase cardProps = cardProperties.get(index);
            final CardProps props = (CardProps)cardProps;
            props.setCardTitle(props.getCardTitle());
            LinearContainerView cardContainerView = new CardContainer(context, cardProps);
            final GuideCardView cardView = new GuideCardView(context, cardProps);
            cardView.setPositionInCardDeck(index);
            // A click is ignored while disabled. Otherwise it marks that CardProps selected,
            // records the position and rebinds all items.
            cardView.setCardClickListener(new GuideCardView.CardOnClickListener() {
                @Override
                public void onCardClick(int cardSelectedPosition) {
                    if (!disabled) {
                        ((CardProps) cardProps).setSelected(true);
                        selectedPosition = cardSelectedPosition;
                        notifyDataSetChanged();
                    }
                }
            });

            cardContainerView.getParentContainer().addView(cardView);
            cardView.setPositionInCardDeck(index);

            return cardContainerView;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // The holder's box has wrap-content width and match-parent height, and it centres its
            // single card.
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            box.setLayoutParams(boxParams);
            box.setGravity(Gravity.CENTER);
            return new ViewHolder(box);
        }

        /**
         * Marks the item at the stored position selected and rebinds all items.
         */
        private class OnCardClickListener implements View.OnClickListener {
            private List<CardProps> cardProperties;
            private int position;

            OnCardClickListener(int position, List<CardProps> cardProperties) {
                this.position = position;
                this.cardProperties = cardProperties;
            }

            @Override
            public void onClick(View view) {
                cardProperties.get(position).setSelected(true);
                notifyDataSetChanged();
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout container;

            public ViewHolder(View v) {
                super(v);
                container = (LinearLayout) v;
            }
        }
    }

}
