// Stand-in for the EvdeDex date picker's StyleableIds (that SDK module is not in the tree): the
// styleable of its custom text views and the index of their customStyle attribute.
package com.evdedex.lpdatepicker

object StyleableIds {
    val CustomTextView: IntArray = R.styleable.CustomTextView
    val CustomTextViewIndex: Int = R.styleable.CustomTextView_customStyle
}
