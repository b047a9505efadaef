package com.ixnotec.richengine.store.nodestore.controls;

/**
 * A toggle button: a button with its text and action type.
 */
public class ToggleButtonProps extends ButtonProps {
}
