// Stand-in for androidx.databinding.DataBindingUtil (an AAR, not served as a jar).
package androidx.databinding;

public class DataBindingUtil {
    private static DataBindingComponent defaultComponent;

    public static DataBindingComponent getDefaultComponent() {
        return defaultComponent;
    }

    public static void setDefaultComponent(DataBindingComponent component) {
        defaultComponent = component;
    }
}
