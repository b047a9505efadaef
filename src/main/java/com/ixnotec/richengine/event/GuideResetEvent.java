package com.ixnotec.richengine.event;

/**
 * Resets the controls of the current node.
 */
public class GuideResetEvent extends GuideEvent {
}
