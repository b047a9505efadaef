// Stand-in for the push parser of the second vendor's (EvdeDex) messaging SDK, under the scrambled
// name the app's code imports; the SDK is not in the tree and can't be had. It recognizes no message
// as the SDK's own, so the app's code drops such pushes.
package f.f.e.s0.b;

import android.content.Context;
import com.evdedex.infra.i0.f_2;
import java.util.Map;

public final class c_2 {
    private c_2() {}

    public static f_2 e(Context context, Map<String, String> data, String brandId, boolean showNotification) {
        return null;
    }
}
