package com.ixnotec.richengine.event;

/**
 * Cancels the current node: its controls are reset and its transition runs without validation.
 */
public class GuideCancelEvent extends GuideEvent {
}
