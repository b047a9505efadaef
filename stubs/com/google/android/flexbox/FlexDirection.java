// Stand-in for com.google.android.flexbox.FlexDirection (Flexbox is an AAR, not served as a jar).
package com.google.android.flexbox;

public @interface FlexDirection {
    int ROW = 0;
    int ROW_REVERSE = 1;
    int COLUMN = 2;
    int COLUMN_REVERSE = 3;
}
