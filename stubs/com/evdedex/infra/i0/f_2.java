// Stand-in for a message class of the second vendor's (EvdeDex) messaging SDK, under the scrambled
// name the app's code imports; the SDK is not in the tree and can't be had. Only the called member.
package com.evdedex.infra.i0;

public class f_2 {
    public String g() {
        return null;
    }
}
