/*
 * A chat line that pairs a BubbleChatLine with an agent icon and a customer icon, all inflated
 * from a layout into this frame. The constructor reads icon resources, margins for each kind of
 * line and icon border settings from the SpeechChatLine attributes, and passes the same attribute
 * array to the bubble. setSpeachTypeText then picks a branch by bubble type: it shows one icon or
 * none, applies that type's margins to this view and forwards the text to the bubble with an arrow
 * direction. The remaining public methods only delegate to the bubble.
 */
package com.ixnotec.chatui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixnotec.chat.AppResources;
import com.ixnotec.chatui.bubble.ArrowDirection;
import com.ixnotec.chatui.bubble.BubbleType;

public class SpeechChatLine extends FrameLayout {

	private static final int DEFAULT_STROKE_WIDTH = 4;

	/**
	 * The bubble that renders the text; every public method except setMargins reaches it.
	 */
	private BubbleChatLine bubbleChatLine;
	/**
	 * Margins in pixels for four kinds of line: a for agent, c for customer, t for typing and s
	 * for all other types; each defaults to 0 and is truncated to whole pixels when applied, so
	 * 12.7 becomes 12.
	 */
	private float aMarginLeft;
	private float aMarginRight;
	private float aMarginTop;
	private float aMarginBottom;
	private float cMarginLeft;
	private float cMarginRight;
	private float cMarginTop;
	private float cMarginBottom;
	private float tMarginLeft;
	private float tMarginRight;
	private float tMarginTop;
	private float tMarginBottom;
	private float sMarginLeft;
	private float sMarginRight;
	private float sMarginTop;
	private float sMarginBottom;

	/**
	 * Drawable ids for the icons, defaulting to the bundled agent and customer speech icons.
	 */
	private int agentIcon;
	private int custIcon;

	private CircularImageView imageViewA;
	private CircularImageView imageViewC;

	/**
	 * Icon border settings for each side, defaulting to opaque white and 4 pixels.
	 */
	private int aStrokeColor;
	private int aIStrokeWidth;

	private int cStrokeColor;
	private int cIStrokeWidth;

	public SpeechChatLine(Context context) {
		this(context, null);
	}

	public SpeechChatLine(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SpeechChatLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray chatLineAttributes = getContext().obtainStyledAttributes(attrs,
				AppResources.styleable.SpeechChatLine);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view before the lookups below lets findViewById find the icons and the
		// bubble as children.
		inflater.inflate(AppResources.layout.conversational_chatline, this, true);
		agentIcon =  chatLineAttributes.getResourceId(AppResources.styleable.SpeechChatLine_agentSpeechIcon, AppResources.drawable.agentspeechicon);
		custIcon =  chatLineAttributes.getResourceId(AppResources.styleable.SpeechChatLine_customerSpeechIcon, AppResources.drawable.customerspeechicon);
		imageViewA = (CircularImageView) findViewById(AppResources.ViewIds.converstation_agent_Icon);
		imageViewC = (CircularImageView) findViewById(AppResources.ViewIds.converstation_cust_Icon);
		bubbleChatLine = (BubbleChatLine) findViewById(AppResources.ViewIds.speechBubbleitem);
		// The bubble reads its speech styling from this same attribute array.
		bubbleChatLine.initAttributesForSpeach(chatLineAttributes,context);
		aMarginLeft = chatLineAttributes.getDimension(AppResources.styleable.SpeechChatLine_agentSpeechMarginLeft, 0);
		aMarginRight = chatLineAttributes.getDimension(AppResources.styleable.SpeechChatLine_agentSpeechMarginRight, 0);
		aMarginTop = chatLineAttributes.getDimension(AppResources.styleable.SpeechChatLine_agentSpeechMarginTop, 0);
		aMarginBottom = chatLineAttributes.getDimension(AppResources.styleable.SpeechChatLine_agentSpeechMarginBottom, 0);
		cMarginLeft = chatLineAttributes.getDimension(AppResources.styleable.SpeechChatLine_customerSpeechMarginLeft, 0);
		cMarginRight = chatLineAttributes.getDimension(AppResources.styleable.SpeechChatLine_customerSpeechMarginRight, 0);
		cMarginTop = chatLineAttributes.getDimension(AppResources.styleable.SpeechChatLine_customerSpeechMarginTop, 0);
		cMarginBottom = chatLineAttributes.getDimension(AppResources.styleable.SpeechChatLine_customerSpeechMarginBottom, 0);
		tMarginLeft = chatLineAttributes.getDimension(AppResources.styleable.SpeechChatLine_typingSpeechMarginLeft, 0);
		tMarginRight = chatLineAttributes.getDimension(AppResources.styleable.SpeechChatLine_typingSpeechMarginRight, 0);
		tMarginTop = chatLineAttributes.getDimension(AppResources.styleable.SpeechChatLine_typingSpeechMarginTop, 0);
		tMarginBottom = chatLineAttributes.getDimension(AppResources.styleable.SpeechChatLine_typingSpeechMarginBottom, 0);
		sMarginLeft = chatLineAttributes.getDimension(AppResources.styleable.SpeechChatLine_systemSpeechMarginLeft, 0);
		sMarginRight = chatLineAttributes.getDimension(AppResources.styleable.SpeechChatLine_systemSpeechMarginRight, 0);
		sMarginTop = chatLineAttributes.getDimension(AppResources.styleable.SpeechChatLine_systemSpeechMarginTop, 0);
		sMarginBottom = chatLineAttributes.getDimension(AppResources.styleable.SpeechChatLine_systemSpeechMarginBottom, 0);
		aStrokeColor = chatLineAttributes.getColor(AppResources.styleable.SpeechChatLine_agentIconStrokeColor, 0XFFFFFFFF);
		// getDimension converts dimension units to pixels; the cast drops any fraction, so 4.5
		// pixels becomes 4.
		aIStrokeWidth = (int) chatLineAttributes.getDimension(AppResources.styleable.SpeechChatLine_agentIconStrokeSize, DEFAULT_STROKE_WIDTH);
		cStrokeColor = chatLineAttributes.getColor(AppResources.styleable.SpeechChatLine_customerIconStrokeColor, 0XFFFFFFFF);
		cIStrokeWidth = (int) chatLineAttributes.getDimension(AppResources.styleable.SpeechChatLine_customerIconStrokeSize, DEFAULT_STROKE_WIDTH);
	}


	public BubbleChatLine getBubbleChatLine() {
		return bubbleChatLine;
	}

	public void isAutomatonMessage(Boolean flag) {
		bubbleChatLine.isAutomatonMessage(flag);
	}

	public void setLinkMovementMethod(LinkMovementMethod instance) {
		bubbleChatLine.setLinkMovementMethod(instance);
	}

	/**
	 * Requires the view to already carry MarginLayoutParams from its parent; null params or params
	 * of another type throw. Setting the params back requests a new layout.
	 */
	public void setMargins (View view, int left, int top, int right,int bottom) {
		ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		p.setMargins(left,top,right,bottom);
		view.setLayoutParams(p);
	}
	public void setSpeachTypeText(BubbleType bType ,String message) {
		// Six agent types take the agent icon, the agent margins and a left arrow.
		if(bType == BubbleType.AGENT_MESSAGE || bType == BubbleType.AGENT_URL_MESSAGE  || bType == BubbleType.VIRTUAL_AGENT_MESSAGE || bType == BubbleType.AGENT_CHART_MESSAGE || bType ==  BubbleType.AGENT_MESSAGE_WITH_HEADER || bType == BubbleType.VIRTUAL_AGENT_MESSAGE_HEADER){
			imageViewA.setImageResource(agentIcon);
			imageViewC.setVisibility(View.GONE);
			imageViewA.setVisibility(View.VISIBLE);
			imageViewA.setBorderColor(aStrokeColor);
			imageViewA.setBorderWidth(aIStrokeWidth);
			setMargins(this, (int)aMarginLeft, (int)aMarginTop, (int)aMarginRight, (int)aMarginBottom);
			bubbleChatLine.setBubbleTypeTextDirection(bType, message, null, ArrowDirection.LEFT);
		}else if (bType == BubbleType.CUSTOMER_MESSAGE || bType == BubbleType.CUSTOMER_MESSAGE_WITH_HEADER) {
			imageViewC.setImageResource(custIcon);
			imageViewA.setVisibility(View.GONE);
			imageViewC.setVisibility(View.VISIBLE);

			imageViewC.setBorderColor(cStrokeColor);
			imageViewC.setBorderWidth(cIStrokeWidth);
			setMargins(this, (int)cMarginLeft, (int)cMarginTop, (int)cMarginRight, (int)cMarginBottom);
			bubbleChatLine.setBubbleTypeTextDirection(bType, message, null, ArrowDirection.RIGHT);
		} else {
			imageViewC.setVisibility(View.GONE);
			imageViewA.setVisibility(View.GONE);
			if (bType == BubbleType.TYPING_MESSAGE) {
				setMargins(this, (int)tMarginLeft, (int)tMarginTop, (int)tMarginRight, (int)tMarginBottom);
			} else {
				setMargins(this, (int)sMarginLeft, (int)sMarginTop, (int)sMarginRight, (int)sMarginBottom);
			}
			bubbleChatLine.setBubbleTypeTextDirection(bType, message, null, ArrowDirection.NONE);
		}
	}

	/**
	 * Passed unchanged to the bubble; the duration is not interpreted here.
	 */
	public void showWebView(String url, int duration) {
		bubbleChatLine.showWebView(url, duration);
	}
}
