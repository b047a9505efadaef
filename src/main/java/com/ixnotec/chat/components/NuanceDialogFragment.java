/*
 * Base dialog fragment that gives subclasses string lookup through Util.getStringResource with the
 * current activity.
 */
package com.ixnotec.chat.components;

import androidx.fragment.app.DialogFragment;

import com.ixnotec.util.Util;

class NuanceDialogFragment extends DialogFragment {

    String getStringResource(String xmlKey, int resourceValue) {
        return Util.getStringResource(getActivity(), xmlKey, resourceValue);
    }
}
