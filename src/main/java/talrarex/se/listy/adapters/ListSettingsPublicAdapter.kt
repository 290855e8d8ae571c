/*
 * Supplies one row holding a list's public switch. Binding shows the list's current open flag and
 * gives the holder the code and id it needs to toggle and save that flag.
 */
package talrarex.se.listy.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import talrarex.se.listy.R
import talrarex.se.listy.objects.List

class ListSettingsPublicAdapter(val context: Context, val id: String, private val list: List): RecyclerView.Adapter<ListSettingsPublicViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListSettingsPublicViewHolder {
        val inflatedView = LayoutInflater.from(context).inflate(R.layout.row_settings_public, parent, false)
        return ListSettingsPublicViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: ListSettingsPublicViewHolder, position: Int) {
        holder.publicTextView.text = context.getString(R.string.publicText)
        // Reflects the list object given to the adapter; the holder refetches the list before
        // toggling.
        holder.publicSwitch.isChecked = list.open
        holder.code = list.code
        holder.id = id
    }

    /**
     * Exactly one row, the public toggle.
     */
    override fun getItemCount(): Int = 1
}
