/*
 * Holds the title and value text views of one key/value settings row, filled by
 * ListSettingsInfoAdapter.
 */
package talrarex.se.listy.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import talrarex.se.listy.R

class ListSettingsViewHolder(view: View): RecyclerView.ViewHolder(view) {

    val keyTitle: TextView = view.findViewById(R.id.keyTitle)
    val keyValue: TextView = view.findViewById(R.id.keyValue)
}
