/*
 * Builds the two tappable list-settings rows. Position 0 becomes an access row and any other
 * position a rename row. Each row is given the list, so its holder can open the matching screen
 * with that list's details.
 */
package talrarex.se.listy.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import talrarex.se.listy.R
import talrarex.se.listy.objects.List

class ListSettingsIntentAdapter(val context: Context, val list: List): RecyclerView.Adapter<ListSettingsIntentViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListSettingsIntentViewHolder {
        val inflatedView = LayoutInflater.from(context).inflate(R.layout.row_settings_intent, parent, false)
        return ListSettingsIntentViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: ListSettingsIntentViewHolder, position: Int) {
        // Set on every bind because RecyclerView reuses holders; this type decides which activity
        // the holder's tap opens.
        holder.type = getRowType(position)
        holder.intentTitle.text = getTitle(position)
        holder.list = list
    }

    private fun getTitle(position: Int): String = if (position == 0) {
        context.getString(R.string.access_to_list)
    } else {
        context.getString(R.string.change_name)
    }

    private fun getRowType(position: Int): ROWTYPE {
        return if (position == 0) {
            ROWTYPE.ACCESS
        } else {
            ROWTYPE.CHANGE
        }
    }

    /**
     * Two rows, matching the two branches of getTitle and getRowType.
     */
    override fun getItemCount(): Int = 2
}
