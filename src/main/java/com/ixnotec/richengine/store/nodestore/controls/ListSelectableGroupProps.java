package com.ixnotec.richengine.store.nodestore.controls;

/**
 * A list group whose rows can be picked, the pick staying highlighted.
 */
public class ListSelectableGroupProps extends ListGroupProps {
}
