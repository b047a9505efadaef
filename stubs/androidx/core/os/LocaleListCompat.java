// Stand-in for androidx.core.os.LocaleListCompat (androidx.core is an AAR, not served as a jar):
// hands on to the platform LocaleList.
package androidx.core.os;

import android.os.LocaleList;

public final class LocaleListCompat {
    private final LocaleList list;

    private LocaleListCompat(LocaleList list) {
        this.list = list;
    }

    public static LocaleListCompat getAdjustedDefault() {
        return new LocaleListCompat(LocaleList.getAdjustedDefault());
    }

    public String toLanguageTags() {
        return list.toLanguageTags();
    }
}
