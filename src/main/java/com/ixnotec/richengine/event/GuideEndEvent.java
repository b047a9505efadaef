package com.ixnotec.richengine.event;

/**
 * Ends the guide.
 */
public class GuideEndEvent extends GuideEvent {
}
