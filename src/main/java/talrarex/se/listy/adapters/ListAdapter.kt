package talrarex.se.listy.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import talrarex.se.listy.R
import talrarex.se.listy.helpers.CRUD
import talrarex.se.listy.helpers.Type
import talrarex.se.listy.models.ListModel
import talrarex.se.listy.objects.List

class ListAdapter(private val lists: ArrayList<List>, val context: Context): RecyclerView.Adapter<ListViewHolder>() {
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val inflatedView = LayoutInflater.from(context).inflate(R.layout.row_list, parent, false)
        return ListViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val list = lists[position]

        holder.apply {
            title.text = list.title
            this.list = list
        }
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    /**
     * Position must index lists; the entry is read first because its code is needed for both
     * deletes. A connected list is only unlinked from this user; other types delete it everywhere.
     */
    fun removeAt(position: Int, id: String, type: Type) {
        val list = lists[position]
        ListModel().setValue(id, null, list.code, type, CRUD.DELETE)
        // The delete runs again under Type.ALL, so when type is already ALL the same call repeats.
        if (type != Type.CONNECTED) {
            ListModel().setValue(id, null, list.code, Type.ALL, CRUD.DELETE)
        }

        // The local row is dropped after the model calls, and the same position is passed on for
        // the removal animation.
        lists.removeAt(position)
        notifyItemRemoved(position)
    }
}
