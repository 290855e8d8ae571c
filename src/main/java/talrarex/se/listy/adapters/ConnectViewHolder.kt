/*
 * Holds one shared-list row and turns each tap on its switch into a ListModel update of the
 * connected type. The value is the list's code when the switch is on and null when it is off,
 * keyed by the row's id and code.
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
import talrarex.se.listy.objects.List

class ConnectViewHolder(view: View, var list: List? = null): RecyclerView.ViewHolder(view){
    val title: TextView = view.findViewById(R.id.connect_title)
    val owner: TextView = view.findViewById(R.id.connect_owner)
    val code: TextView = view.findViewById(R.id.connect_code)
    val switch: Switch = view.findViewById(R.id.connect_switch)
    var id = ""

    init {
        // The listener is set once per holder, so it reads list and id at tap time, which are the
        // values from the latest bind.
        switch.setOnClickListener {
            if(switch.isChecked) {
                // mark list as connected
                ListModel().setValue(id, list?.code, list!!.code, Type.CONNECTED, CRUD.UPDATE)
            }else{
                // mark list as not connected
                ListModel().setValue(id, null, list!!.code, Type.CONNECTED, CRUD.UPDATE)
            }
        }
    }
}
