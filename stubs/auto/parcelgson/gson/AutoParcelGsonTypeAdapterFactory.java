// Stand-in for auto-parcel-gson's runtime factory (not served as a jar): Gson reads and writes an
// abstract @AutoParcelGson model through its generated AutoParcelGson_<Name> class.
package auto.parcelgson.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Modifier;

public class AutoParcelGsonTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> raw = type.getRawType();
        if (!Modifier.isAbstract(raw.getModifiers()) || raw.isInterface() || raw.getPackage() == null) {
            return null;
        }
        String pkg = raw.getPackage().getName();
        String name = pkg + ".AutoParcelGson_" + raw.getName().substring(pkg.length() + 1).replace('$', '_');
        try {
            return (TypeAdapter<T>) gson.getAdapter(Class.forName(name, false, raw.getClassLoader()));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
