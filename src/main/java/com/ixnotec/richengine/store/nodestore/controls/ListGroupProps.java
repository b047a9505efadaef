package com.ixnotec.richengine.store.nodestore.controls;

/**
 * A list shown as a group of rows under an optional header.
 */
public class ListGroupProps extends ListProps {
}
