/*
 * One row in the overview of lists. Tapping it opens the items screen for the bound list, passing
 * the list's title and code as string extras.
 */
package talrarex.se.listy.adapters

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import talrarex.se.listy.R
import talrarex.se.listy.activities.ItemsActivity
import talrarex.se.listy.objects.List

class ListViewHolder(view: View, var list: List? = null): RecyclerView.ViewHolder(view) {

    companion object {
        /**
         * ListSettingsIntentViewHolder writes its extras under these same keys, so both kinds of
         * row send title and code alike.
         */
        const val LIST_TITLE_KEY = "LIST_TITLE_KEY"
        const val LIST_CODE_KEY = "LIST_CODE_KEY"
    }

    val title: TextView = view.findViewById(R.id.title)

    init {
        //Set click listener
        view.setOnClickListener {
            val intent = Intent(view.context, ItemsActivity::class.java)
            intent.putExtra(LIST_TITLE_KEY, list?.title.toString())
            intent.putExtra(LIST_CODE_KEY, list?.code.toString())
            view.context.startActivity(intent)
        }
    }
}
