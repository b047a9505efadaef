// Stand-in for androidx.startup.InitializationProvider (an AAR, not served as a jar): at process start
// it runs each Initializer named by a <meta-data android:value="androidx.startup"> of this provider,
// after its dependencies.
package androidx.startup;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import java.util.HashSet;
import java.util.Set;

public class InitializationProvider extends ContentProvider {
    private final Set<Class<?>> initialized = new HashSet<>();

    @Override
    public boolean onCreate() {
        try {
            Bundle metaData = getContext().getPackageManager()
                    .getProviderInfo(new ComponentName(getContext(), getClass()), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                for (String key : metaData.keySet()) {
                    if ("androidx.startup".equals(metaData.getString(key))) {
                        initialize(Class.forName(key));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private void initialize(Class<?> type) {
        // Marked before its dependencies run, so a cycle is cut short silently; the library throws
        // on a cycle.
        if (!initialized.add(type)) return;
        try {
            Initializer<?> initializer = (Initializer<?>) type.getDeclaredConstructor().newInstance();
            for (Class<? extends Initializer<?>> dependency : initializer.dependencies()) {
                initialize(dependency);
            }
            initializer.create(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
