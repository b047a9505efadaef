/*
 * Renders a deck of cards, built from CardDeckProps, as a vertical layout holding a CardList.
 * Navigation style 1988 turns on a row of dot indicators: scrolling a horizontal card strip maps
 * the viewport to a card index range, and each dot is drawn black when its card is fully on screen
 * and gray otherwise. Clicking a card unselects the previous selection and selects the card at the
 * clicked position. The deck registers for visibility triggers, and for force-disable unless it is
 * already disabled. Force-disable then marks the deck and every card's props disabled and
 * refreshes the list.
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

public class GuideCardDeckView extends LinearLayout implements VisibilityHandler.OnVisibilityChangeListener, EnableStateHandler.OnEnabledStateListener {

	private LinearLayout horizontalContainer;
	private GuideHorizontalScrollView horizontalScrollView;
	/**
	 * Stays null until the first card click; resetLastSelectedCard checks for that.
	 */
	private GuideCardView currentSelectedCard;
	private final CardDeckProps cardDeckProps;
	private LinearLayout cardVisibilityIndicatorContainer;
	private CardList cardList;


	public GuideCardDeckView(Context context, PropsBase props) {
		super(context);
		cardDeckProps = (CardDeckProps) props;
		setContainerLayoutParams();
		drawCards();
		setTag(AppResources.ViewIds.STYLE_LOADED, true);
		setVisibility();
		setDisableStatus(props);
	}

	/**
	 * Adds one gray "." dot, sized from 25 through WidgetUtil.convertPixelToDp. The dots' indices
	 * must match card indices, because setFaceForDots looks dots up by card index.
	 */
	private void addCardIndicator(LinearLayout.LayoutParams linearLayout) {
		if (shouldShowCardFullVisibleIndicator()) {
			TextView oneCard = new TextView(getContext());
			oneCard.setLayoutParams(linearLayout);
			float dimension = 25;
			oneCard.setTextSize(WidgetUtil.convertPixelToDp(getContext(), dimension));
			oneCard.setText(".");
			int off = Color.GRAY;
			oneCard.setTextColor(off);
			oneCard.setTypeface(oneCard.getTypeface(), Typeface.BOLD);
			oneCard.setPadding(5, 5, 5, 5);
			cardVisibilityIndicatorContainer.addView(oneCard);
		}
	}

	private void addCardIndicatorToParent() {
		if (shouldShowCardFullVisibleIndicator()) {
			addView(cardVisibilityIndicatorContainer);
		}
	}

	private boolean checkCondition(String condition) {
		return EngineManager.getEngineManager().evaluateLogicalExpression(condition, cardDeckProps.getEngine());
	}

	/**
	 * The indicator flag and navigation style are passed on so CardList can apply the same mode.
	 */
	private void drawCards() {
		final List<CardProps> cardProperties = cardDeckProps.getCardProperties();
		cardList = new CardList(getContext(), cardProperties, shouldShowCardFullVisibleIndicator(), cardDeckProps.getNavigationStyle());
		addView(cardList);
	}

	/**
	 * The GuideCardView is always child 0 of the wrapper's parent container, which
	 * setCurrentSelectedCard relies on when it finds a card by position.
	 */
	private LinearContainerView getCard(Context context, List<CardProps> properties, LinearLayout.LayoutParams linearLayoutParams, int index) {
		CardProps cardProps = properties.get(index);
		LinearContainerView view = new LinearContainerView(context, cardProps);
		view.setLayoutParams(linearLayoutParams);
		GuideCardView guideCardView = new GuideCardView(context, cardProps);
		view.getParentContainer().addView(guideCardView);
		guideCardView.setPositionInCardDeck(index);
		handleCardClickListener(guideCardView);
		return view;
	}

	private GuideCardView getCurrentSelectedCard() {
		return currentSelectedCard;
	}

	private void handleCardClickListener(GuideCardView guideCardView) {
		guideCardView.setCardClickListener(new GuideCardView.CardOnClickListener() {
			@Override
			public void onCardClick(int newPositionSelected) {
				// Unselecting comes first so that only one card shows as selected at a time.
				resetLastSelectedCard();
				updateSelectedCard(newPositionSelected);
			}
		});
	}

	/**
	 * After one second, scrollBy moves the strip by scrollX + 1 pixels; from the start position
	 * that is one pixel. A change in position fires onScrollChanged, so the dots get an initial
	 * coloring without user input.
	 */
	private void hardHorizontalScrollForDefaultIndicatorMarkup() {
		if (shouldShowCardFullVisibleIndicator()) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					horizontalScrollView.scrollBy(horizontalScrollView.getScrollX() + 1, horizontalScrollView.getScrollY());
				}
			}, 1000);
		}
	}

	private void highlightDots(int start, int end) {
		for (int i = start; i <= end; i++) {
			Rect positionVisibleToUser = new Rect();
			View card = horizontalContainer.getChildAt(i);
			// getGlobalVisibleRect is true if any part of the card is on screen. Also requiring
			// the visible width to equal the measured width means a card that is clipped
			// horizontally counts as not visible.
			boolean isCardVisible = card.getGlobalVisibleRect(positionVisibleToUser) && card.getMeasuredWidth() == positionVisibleToUser.width();
			if (isCardVisible) {
				setFaceForDots(i, Typeface.BOLD, Color.BLACK);
			} else {
				setFaceForDots(i, Typeface.BOLD, Color.GRAY);
			}
		}
	}

	private void initCardVisibilityIndicatorContainer(Context context) {
		cardVisibilityIndicatorContainer = new LinearLayout(context);
		cardVisibilityIndicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
		cardVisibilityIndicatorContainer.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		containerParam.gravity = Gravity.CENTER;
		cardVisibilityIndicatorContainer.setLayoutParams(containerParam);
	}

	private void initHorizontalCardContainer(Context context, ViewGroup.LayoutParams layoutParams) {
		horizontalContainer = new LinearLayout(context);
		horizontalContainer.setOrientation(LinearLayout.HORIZONTAL);
		horizontalContainer.setLayoutParams(layoutParams);
	}

	private void initHorizontalScrollView() {
		horizontalScrollView = new GuideHorizontalScrollView(getContext(), horizontalContainer);
		horizontalScrollView.setHorizontalScrollBarEnabled(false);
		if (shouldShowCardFullVisibleIndicator()) {
			horizontalScrollView.setOnScrollChangedListener(new GuideHorizontalScrollView.OnScrollChangedListener() {

				@Override
				public void onScroll(int fromIndex, int toIndex) {
					resetDotsToDefault(fromIndex, toIndex);
					highlightDots(fromIndex, toIndex);
				}
			});
		}
	}

	/**
	 * This grays every dot outside the inclusive range, then highlightDots decides the ones inside
	 * it. Dot toIndex is grayed here and re-evaluated there.
	 */
	private void resetDotsToDefault(int fromIndex, int toIndex) {
		for (int i = 0; i < fromIndex; i++) {
			setFaceForDots(i, Typeface.BOLD, Color.GRAY);
		}
		for (int i = toIndex; i < cardVisibilityIndicatorContainer.getChildCount(); i++) {
			setFaceForDots(i, Typeface.BOLD, Color.GRAY);
		}
	}

	private void resetLastSelectedCard() {
		if (getCurrentSelectedCard() == null) {
			return;
		}
		getCurrentSelectedCard().unSelect();
	}

	private void setCardLeftMargin(int index, LinearContainerView view) {
		if (index != 0) {
			// Every card after the first gets a 20-pixel gap on its left.
			view.setLeftMargin(20);
		}
	}

	private void setCurrentSelectedCard(int position) {
		// Casts rely on each strip child being a LinearContainerView that wraps a GuideCardView at
		// child 0, as getCard builds them.
		LinearContainerView layout = (LinearContainerView) horizontalContainer.getChildAt(position);
		currentSelectedCard = (GuideCardView) layout.getParentContainer().getChildAt(0);
	}

	private void setFaceForDots(int index, int face, int color) {
		TextView dot = (TextView) cardVisibilityIndicatorContainer.getChildAt(index);
		dot.setTypeface(dot.getTypeface(), face);
		dot.setTextColor(color);
	}

	private boolean shouldShowCardFullVisibleIndicator() {
		// Indicator mode is on only for this exact navigation style value.
		return cardDeckProps.getNavigationStyle() == 1988;
	}

	private void updateSelectedCard(int position) {
		setCurrentSelectedCard(position);
		getCurrentSelectedCard().select();
	}

	/**
	 * Unlike setVisibility(), this also applies the guard's current result right away before
	 * registering.
	 */
	void handleVisibility() {
		final Visible visible = (cardDeckProps != null) ? cardDeckProps.getVisible() : null;
		if (visible != null) {
			setVisibilityState(checkCondition(visible.getGuard()));
			cardDeckProps.getEngine().getVisibilityHandler().setOnVisibilityChangeListener(visible.getTrigger(), this);
		}

	}

	@Override
	public void onEnabledState() {

	}

	@Override
	public void onForceDisable() {
		// The deck and each card's props are flagged first, then the list is refreshed and marked
		// disabled.
		cardDeckProps.setForceDisable(true);
		for (CardProps props : cardDeckProps.getCardProperties()) {
			props.setForceDisable(true);
		}
		cardList.refreshList();
		cardList.isDisabled(true);
	}

	@Override
	public void onVisibilityChange() {
		setVisibilityState(checkCondition(cardDeckProps.getVisible().getGuard()));
		// When visibility changes, the highlighted card is unselected. The field still references
		// that card, so the next click unselects it again harmlessly.
		resetLastSelectedCard();
	}

	protected void setContainerLayoutParams() {
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setDisableStatus(PropsBase props) {
		// A deck already disabled at build time skips registration, so onForceDisable is not wired
		// for it.
		if (!cardDeckProps.isForceDisable()) {
			props.getEngine().getEnableStateHandler().setOnSubmitEvent(this);
		}
	}

	/**
	 * This no-argument overload only registers the trigger listener. It is separate from
	 * View.setVisibility(int), which setVisibilityState calls.
	 */
	public void setVisibility() {
		if (cardDeckProps.getVisible() != null) {
			cardDeckProps.getEngine().getVisibilityHandler().setOnVisibilityChangeListener(cardDeckProps.getVisible().getTrigger(), this);
		}
	}

	public void setVisibilityState(boolean result) {
		setVisibility(result ? VISIBLE : GONE);
	}

	/**
	 * This scroll view reports which card indices the viewport spans, assuming every card in the
	 * container has equal width.
	 */
	private static class GuideHorizontalScrollView extends HorizontalScrollView {

		private final ViewGroup container;
		private OnScrollChangedListener onScrollChanged;

		public GuideHorizontalScrollView(Context context, ViewGroup viewGroup) {
			super(new ContextThemeWrapper(context, AppResources.style.GuideCardContainerDefault_GuideCardContainer));
			container = viewGroup;
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			// The container needs at least one child, because card width is total width divided by
			// child count. For example, a container 3000 wide with 10 cards gives a card width of
			// 300.
			int cardWidth = container.getWidth() / container.getChildCount();
			int width = getWidth();
			// The previous offset oldl is used, not the new one. With a viewport 1080 wide and
			// oldl at 900, fromIndex = (900 - 540) / 300 = 1 and toIndex = (900 + 540) / 300 = 4.
			int fromIndex = (oldl - width / 2) / cardWidth;
			int toIndex = (oldl + width / 2) / cardWidth;
			if (onScrollChanged != null) {
				onScrollChanged.onScroll(fromIndex, toIndex);
			}
		}

		public void setOnScrollChangedListener(OnScrollChangedListener listener) {
			this.onScrollChanged = listener;
		}

		private interface OnScrollChangedListener {
			void onScroll(int fromIndex, int toIndex);
		}
	}
}
