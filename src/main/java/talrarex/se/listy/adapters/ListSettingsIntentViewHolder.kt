/*
 * On tap, opens the access screen or the rename screen depending on the row type, passing the
 * list's title and code as extras under ListViewHolder's keys.
 */
package talrarex.se.listy.adapters

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import talrarex.se.listy.R
import talrarex.se.listy.activities.AccessActivity
import talrarex.se.listy.activities.ChangeListNameActivity
import talrarex.se.listy.objects.List

class ListSettingsIntentViewHolder(view: View, var list: List? = null): RecyclerView.ViewHolder(view) {

    val intentTitle: TextView = view.findViewById(R.id.intentTitle)
    /**
     * Defaults to ACCESS until the adapter assigns the row's type on bind.
     */
    var type: ROWTYPE = ROWTYPE.ACCESS

    init {
        //Set click listener
        view.setOnClickListener {
            val intent = if (type == ROWTYPE.ACCESS) {
                //Access activity
                Intent(view.context, AccessActivity::class.java)
            } else {
                //Change name activity
                Intent(view.context, ChangeListNameActivity::class.java)
            }
            // If list is unset, toString on the null result stores the text "null" rather than
            // leaving the extra absent.
            intent.putExtra(ListViewHolder.LIST_TITLE_KEY, list?.title.toString())
            intent.putExtra(ListViewHolder.LIST_CODE_KEY, list?.code.toString())

            view.context.startActivity(intent)
        }
    }
}
