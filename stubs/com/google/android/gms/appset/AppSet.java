// Stand-in for Google Play services' com.google.android.gms.appset.AppSet (Play services cannot
// run here): an app-scoped id, a random UUID kept in the app's preferences.
package com.google.android.gms.appset;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public final class AppSet {
    private AppSet() {}

    public static AppSetIdClient getClient(Context context) {
        final SharedPreferences prefs =
            context.getApplicationContext().getSharedPreferences("gms_appset_stand_in", Context.MODE_PRIVATE);
        return () -> {
            String id = prefs.getString("id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("id", id).apply();
            }
            // The task is already complete here; Play services answers later.
            return Tasks.forResult(new AppSetIdInfo(id, AppSetIdInfo.SCOPE_APP));
        };
    }
}
