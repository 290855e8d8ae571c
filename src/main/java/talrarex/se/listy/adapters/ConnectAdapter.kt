/*
 * Lists shared lists with their title, owner and code. Each row's switch starts on when that
 * list's code also appears among the connected lists. The holder receives the list and the id so
 * its switch can write changes itself.
 */
package talrarex.se.listy.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import talrarex.se.listy.R
import talrarex.se.listy.objects.List

class ConnectAdapter(val id: String,
                     private val sharedLists: ArrayList<List>,
                     private val connectedLists: ArrayList<List>,
                     val context: Context): RecyclerView.Adapter<ConnectViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConnectViewHolder {
        val inflatedView = LayoutInflater.from(context).inflate(R.layout.row_shared_list, parent, false)
        return ConnectViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: ConnectViewHolder, position: Int) {
        val sharedlist = sharedLists[position]
        holder.list = sharedlist
        holder.title.text = sharedlist.title
        holder.owner.text = sharedlist.owner
        holder.code.text = sharedlist.code
        holder.switch.isChecked = listIsConnected(sharedlist)
        holder.id = id
    }

    override fun getItemCount(): Int {
        return sharedLists.size
    }

    /**
     * Compares codes only, in one full pass over connectedLists for each bound row. For example,
     * if codes 5 and 9 are connected, a row with code 9 gives true and a row with code 7 gives
     * false.
     */
    private fun listIsConnected(sharedList: List): Boolean {
        var result = false
        for(list in connectedLists) {
            if(sharedList.code == list.code) result = true
        }
        return result
    }
}
