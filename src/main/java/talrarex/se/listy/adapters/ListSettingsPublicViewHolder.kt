/*
 * Toggles whether a list is open when its switch is tapped, by fetching the list by code, flipping
 * open and writing it back as an update to all copies.
 */
package talrarex.se.listy.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Switch
import android.widget.TextView

import talrarex.se.listy.R
import talrarex.se.listy.helpers.CRUD
import talrarex.se.listy.helpers.Type
import talrarex.se.listy.models.ListModel

class ListSettingsPublicViewHolder(view: View): RecyclerView.ViewHolder(view) {

    val publicTextView: TextView = view.findViewById(R.id.publicTextView)
    val publicSwitch: Switch = view.findViewById(R.id.publicSwitch)

    var code = ""
    var id = ""

    init {
        //Set toggle listener
        publicSwitch.setOnClickListener {
            // The flip uses the fetched value, not the switch's checked state, so code and id must
            // be bound first.
            ListModel().getList(code) { list ->
                list.open = !list.open
                ListModel().setValue(id, list, code, Type.ALL, CRUD.UPDATE)
            }
        }
    }
}
