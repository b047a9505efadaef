// Stand-in for androidx.startup.Initializer (androidx.startup is an AAR, not served as a jar).
package androidx.startup;

import android.content.Context;
import java.util.List;

public interface Initializer<T> {
    T create(Context context);

    List<Class<? extends Initializer<?>>> dependencies();
}
