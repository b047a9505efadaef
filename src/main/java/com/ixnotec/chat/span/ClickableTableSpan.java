/*
 * Abstract clickable span that holds a table's HTML; subclasses supply the click handling and a
 * newInstance factory that creates fresh spans.
 */
package com.ixnotec.chat.span;

import android.text.style.ClickableSpan;

public abstract class ClickableTableSpan extends ClickableSpan {
    protected String tableHtml;

    public String getTableHtml() {
        return tableHtml;
    }

    public void setTableHtml(String tableHtml) {
        this.tableHtml = tableHtml;
    }

    public abstract ClickableTableSpan newInstance();
}
