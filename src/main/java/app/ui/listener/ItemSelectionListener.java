/*
 * Declares two boolean checks on a Node, each taking a BitmapCache.
 */
package app.ui.listener;

import nodes.Node;

public interface ItemSelectionListener extends Node {
   boolean canSelect(BitmapCache cache);

   boolean canDeselect(BitmapCache cache);
}
