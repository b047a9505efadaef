/*
 * Base fragment that lets subclasses look up strings by name and default resource id through
 * Util.getStringResource with the current activity.
 */
package com.ixnotec.chat.components;

import androidx.fragment.app.Fragment;

import com.ixnotec.util.Util;

public class NuanceFragment extends Fragment {

    public NuanceFragment() {
        super();
    }
    public String getStringResource(String name, int defaultResId) {
        return Util.getStringResource(getActivity(), name, defaultResId);
    }
    
}
