/*
 * Holds a row's title view and the id and code that AccessAdapter sets when binding.
 */
package talrarex.se.listy.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import talrarex.se.listy.R

class AccessViewHolder(view: View): RecyclerView.ViewHolder(view) {
    val title: TextView = view.findViewById(R.id.title)
    var id = ""
    var code = ""
}
