/*
 * Top-level helpers for checking that there are no lists and for toggling a view's visibility.
 */
package talrarex.se.listy.helpers

import android.view.View

import talrarex.se.listy.objects.List

import java.util.ArrayList

fun showNoListText(lists: ArrayList<List>, sharedLists: ArrayList<List>): Boolean {
    return lists.isEmpty() && sharedLists.isEmpty()
}

/**
 * True gives INVISIBLE, which keeps the view's layout space; false gives VISIBLE.
 */
fun View.hide(invisible: Boolean) {
    if (invisible) {
        visibility = View.INVISIBLE
    } else {
        visibility = View.VISIBLE
    }
}
