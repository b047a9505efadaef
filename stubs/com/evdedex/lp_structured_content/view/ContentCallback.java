// Stand-in for a piece of the EvdeDex structured-content module that is not in the tree (no
// registry serves it): told when the content of an element has been shown.
package com.evdedex.lp_structured_content.view;

public interface ContentCallback {
    void onContentShown();
}
