package com.ixnotec.richengine.store.nodestore.controls;

/**
 * A short input field ("ShortInput"), such as the date fields of a calendar.
 */
public class ShortInputProps extends InputProps {
}
