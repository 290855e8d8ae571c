package talrarex.se.listy.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import talrarex.se.listy.R
import talrarex.se.listy.models.ItemModel
import talrarex.se.listy.objects.Item

class ItemAdapter(val id: String,
                  private val code: String,
                  private val items: ArrayList<Item>,
                  val context: Context): RecyclerView.Adapter<ItemViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflatedView = LayoutInflater.from(context).inflate(R.layout.row_title, parent, false)
        return ItemViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.item = item
        holder.id = id
        holder.code = code
        // Shows a check mark for marked items and an empty string otherwise.
        holder.checkMark.text = getString(item.isMarked)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /*
    * removeAt removes the item at the given position
    * from the database and from the local list.
    * */
    fun removeAt(position: Int, id: String, listCode: String) {
        // The item is read first because deleteItem needs its title, not its position. It is
        // removed from the database, then from the local list. notifyItemRemoved comes last so the
        // item count already matches.
        val item = items[position]
        // remove item from db
        ItemModel().deleteItem(id, item.title, listCode)
        // remove item locally
        items.removeAt(position)
        // inform adapter that an item was removed
        notifyItemRemoved(position)
    }

    /*
    * Translate 'isMarked' to something the user can see
    * */
    private fun getString(isMarked: Boolean): String {
        return if(isMarked) "\u2713"
        else ""
    }

}
