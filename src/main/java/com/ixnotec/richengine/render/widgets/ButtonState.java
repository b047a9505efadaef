/*
 * Keeps one selected button per group styled from the props context. setDefaultState records a
 * button's unselected fill, border and text color. onButtonSelection then restores the previously
 * selected button to those recorded values and paints the new one from the selectedColor,
 * selectedBorderColor and selectedTextColor properties. Each aspect changes only when its property
 * is present, and setDefaultState has to run before any selection or reset so that restoring uses
 * real values.
 */
package com.ixnotec.richengine.render.widgets;

import android.graphics.Color;
import android.view.View;

import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

/**
 * This class handles the feature of change in the therme of button. When user 
 * select any button we need to change it's look and feel. Similary rest of the
 * button in same group need to get unchanged. This task if done by this class.
 */
class ButtonState {
	
	private final PropsBase props;

	public ButtonState(PropsBase props) {
		this.props = props;
	}

	/**
	 * The button last passed to onButtonSelection; it stays set after
	 * resetSelectedButtonToDefaultState.
	 */
	private GuideImageButtonView selectedButton;

	/**
	 * Defaults come from the single button given to setDefaultState, so every restored button gets
	 * that button's look.
	 */
	private int defaultColor;

	private int defaultBorderColor;

	private int defaultBorderWidth;

	private int defaultTextColor;

	private void applySelectedTheme(GuideImageButtonView selectedButton) {
		setSelectedBackground(selectedButton);
		setSelectedBorderColor(selectedButton);
		setSelectedTextColor(selectedButton);
	}

	private void resetBackgroundOfPreviousSelectedButton() {
		// mutate() gives this view its own drawable state, so changing its fill or stroke does not
		// alter other views sharing the same background.
		if (null != selectedButton) {
			((GuideButton.GuideButtonBackground) selectedButton.getBackground().mutate())
					.setColor(defaultColor);
		}
	}

	private void resetBorderOfPreviousSelectedButton() {
		if (null != selectedButton) {
			((GuideButton.GuideButtonBackground) selectedButton.getBackground().mutate())
					.setStroke(defaultBorderWidth, defaultBorderColor);
		}
	}

	private void resetTextColorOfPreviousSelectedButton() {
		if (null != selectedButton) {
			selectedButton.setTextColor(defaultTextColor);
		}
	}

	private void setDefaultDrawableProperties(GuideButton.GuideButtonBackground drawable) {

		defaultColor = drawable.getSolidColor();
		defaultBorderColor = drawable.getBorderColor();
		defaultBorderWidth = drawable.getBorderWidth();

	}

	private void setSelectedBackground(GuideImageButtonView selectedButton) {
		// The previous button is reset before the new one is painted, so selecting the same button
		// twice still ends with it selected.
		if (props.getContext().hasProperty("selectedColor")) {
			resetBackgroundOfPreviousSelectedButton();
			updateSelectedButtonBackground(selectedButton);
		}
	}

	private void setSelectedBorderColor(GuideImageButtonView selectedButton) {
		if (props.getContext().hasProperty(
				"selectedBorderColor")) {
			resetBorderOfPreviousSelectedButton();
			updateSelectedButtonBorder(selectedButton);
		}
	}

	private void setSelectedButton(GuideImageButtonView selectedButton) {
		this.selectedButton = selectedButton;
	}

	private void setSelectedTextColor(GuideImageButtonView selectedButton) {
		if (props.getContext().hasProperty(
				"selectedTextColor")) {
			resetTextColorOfPreviousSelectedButton();
			updateSelectedTextColor(selectedButton);
		}
	}

	private void updateSelectedButtonBackground(
			GuideImageButtonView selectedButton) {
		((GuideButton.GuideButtonBackground) selectedButton.getBackground().mutate())
				.setColor(Color.parseColor((String) props.getContext()
						.getProperty("selectedColor")));
	}

	private void updateSelectedButtonBorder(GuideImageButtonView selectedButton) {
		GuideButton.GuideButtonBackground buttonBackground = (GuideButton.GuideButtonBackground) selectedButton
				.getBackground().mutate();
		// Without a borderWidth property the selected stroke keeps the recorded default width;
		// with one, the Integer is converted by WidgetUtil.convertPixelToDp.
		int borderWidth = defaultBorderWidth;
		if (props.getContext().hasProperty("borderWidth")) {
			Integer width = (Integer) props.getContext()
					.getProperty("borderWidth");
			borderWidth = WidgetUtil.convertPixelToDp(selectedButton.getContext(),
					width.intValue());
		}
		buttonBackground.setStroke(borderWidth, Color.parseColor((String) props
				.getContext().getProperty(
						"selectedBorderColor")));
	}

	private void updateSelectedTextColor(GuideImageButtonView selectedButton) {
		selectedButton.setTextColor(Color.parseColor((String) props.getContext()
				.getProperty("selectedTextColor")));
	}
	
	public void onButtonSelection(View button){
		// The theme is applied while selectedButton still points at the previous button, so the
		// reset steps act on it; only then is the new button recorded.
		GuideImageButtonView selectedButton = (GuideImageButtonView) button;
		applySelectedTheme(selectedButton);
		setSelectedButton(selectedButton);
	}

	public void resetSelectedButtonToDefaultState(){
		resetBackgroundOfPreviousSelectedButton();
		resetBorderOfPreviousSelectedButton();
		resetTextColorOfPreviousSelectedButton();
	}
	
	public void setDefaultState(GuideImageButtonView button) {

		// No mutate here because the drawable's values are only read.
		setDefaultDrawableProperties((GuideButton.GuideButtonBackground) button
				.getBackground());
		defaultTextColor = button.getCurrentTextColor();
	}

}
