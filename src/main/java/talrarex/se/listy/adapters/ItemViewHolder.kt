/*
 * Backs one item row: tapping it fetches the whole list by code, flips the marked flag of the
 * matching items, and saves the full list back.
 */
package talrarex.se.listy.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import talrarex.se.listy.R
import talrarex.se.listy.models.ItemModel
import talrarex.se.listy.models.ListModel
import talrarex.se.listy.objects.Item

class ItemViewHolder(view: View, var item: Item? = null): RecyclerView.ViewHolder(view) {

    val title: TextView = view.findViewById(R.id.title)
    /**
     * Set by binding before any tap; id is passed to the save, and code selects which list to
     * fetch.
     */
    var id: String = ""
    var code: String = ""
    val checkMark: TextView = view.findViewById(R.id.checkMark)

    init {
        //Set click listener
        view.setOnClickListener {
            ListModel().getList(code) { list ->
                list.items!!.forEach { listItem ->
                    if (listItem.title == item!!.title) {
                        listItem.isMarked = !listItem.isMarked
                    }
                }
                ItemModel().updateListItems(id, list)
            }
        }
    }
}
