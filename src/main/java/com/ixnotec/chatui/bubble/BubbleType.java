package com.ixnotec.chatui.bubble;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * This enum class contains the types of message input types.
 * 
 */
public enum BubbleType {
	AGENT_MESSAGE(1), CUSTOMER_MESSAGE(2), TYPING_MESSAGE(3), SYSTEM_MESSAGE(
			4), AGENT_URL_MESSAGE(5), AGENT_CHART_MESSAGE(6), VIRTUAL_AGENT_MESSAGE(
			7), VIRTUAL_AGENT_MESSAGE_HEADER(8), AGENT_MESSAGE_WITH_HEADER(9), CUSTOMER_MESSAGE_WITH_HEADER(
			10), FORM_WIDGET_INLINE_MESSAGE(11), QUICK_WIDGET_INLINE_MESSAGE(12), CARD_WIDGET_INLINE_MESSAGE(13), RECEIPT_WIDGET_INLINE_MESSAGE(14), OTHER_WIDGET_INLINE_MESSAGE(15),
			
			FORM_WIDGET_INLINE_MESSAGE_SPEECH(16), QUICK_WIDGET_INLINE_MESSAGE_SPEECH(17), CARD_WIDGET_INLINE_MESSAGE_SPEECH(18), RECEIPT_WIDGET_INLINE_MESSAGE_SPEECH(19),  OTHER_WIDGET_INLINE_MESSAGE_SPEECH(20),
			
			CHAT_HEADER(21),TRANSFER_START_MESSAGE(22), TRANSFER_CONNECTED_MESSAGE(23);

	/**
	 * Reverse lookup from numeric value to constant, filled once when the class is initialised;
	 * values must stay unique or later constants replace earlier ones.
	 */
	private static Map map = new HashMap<>();
	static {
		for (BubbleType bubbleType : BubbleType.values()) {
			map.put(bubbleType.value, bubbleType);
		}
	}

	private int value;//value of the BubbleType enum.

	private BubbleType(int value) {
		this.value = value;
	}

	/**
	 * 
	 * @return Integer
	 * 
	 */
	public int getValue() {

		return value;
	}

	/**
	 * Returns BubbleType for the given integer value.
	 * 
	 * @param value
	 * 
	 * @return BubbleType
	 */
	public static BubbleType valueOf(int value) {
		// Returns null for a value with no constant; this overload takes an int, unlike the
		// generated valueOf(String).
		return (BubbleType) map.get(value);
	}
}
