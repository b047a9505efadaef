// Interim compile placeholder for issue 6's com.ixnotec.richengine.store.WidgetData (rich-content data,
// part 6): only the type that persistence.Message holds. Delete when issue 6's class lands.
package com.ixnotec.richengine.store;

public class WidgetData {
}
