package com.ixnotec.richengine.store.nodestore.controls;

/**
 * A subtitle line: text only.
 */
public class SubTitleProps extends HeadingProps {
}
