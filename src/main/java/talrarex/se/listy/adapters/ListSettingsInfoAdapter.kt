/*
 * Shows two read-only key/value rows of list settings: row 0 is labelled as the id and row 1 as
 * the owner.
 */
package talrarex.se.listy.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import talrarex.se.listy.R

class ListSettingsInfoAdapter(val context: Context, private val infoList: List<String>): RecyclerView.Adapter<ListSettingsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListSettingsViewHolder {
        val inflatedView = LayoutInflater.from(context).inflate(R.layout.row_settings_info, parent, false)
        return ListSettingsViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: ListSettingsViewHolder, position: Int) {
        holder.keyTitle.text = getTitle(position)
        // infoList must hold at least two strings, since position indexes it directly (index 0 is
        // the id value, 1 the owner).
        holder.keyValue.text = infoList[position]
    }

    private fun getTitle(position: Int): String = if (position == 0) {
        context.getString(R.string.id)
    } else {
        context.getString(R.string.owner)
    }

    /**
     * Always two rows whatever infoList's size, so any extra entries are never shown.
     */
    override fun getItemCount(): Int = 2
}
