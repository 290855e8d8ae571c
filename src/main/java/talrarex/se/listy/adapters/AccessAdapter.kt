/*
 * Shows one email per row in the row_title layout, and each bound holder gets the adapter's id and
 * code. removeAt drops an email from the backing list, asks ListModel to delete it for the given
 * id and list code, and then tells the RecyclerView which position went away.
 */
package talrarex.se.listy.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import talrarex.se.listy.R
import talrarex.se.listy.models.ListModel

class AccessAdapter(val id: String,
                    private val code: String,
                    private val emails: ArrayList<String>,
                    val context: Context): RecyclerView.Adapter<AccessViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccessViewHolder {
        val inflatedView = LayoutInflater.from(context).inflate(R.layout.row_title, parent, false)
        return AccessViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: AccessViewHolder, position: Int) {
        val email = emails[position]
        holder.title.text = email
        holder.id = id
        holder.code = code
    }

    override fun getItemCount(): Int {
        return emails.size
    }

    /*
    * Delete email.
    * */
    fun removeAt(position: Int, id: String, listCode: String) {
        // The email is read before removal because removeAt shifts later entries down by one.
        val email = emails[position]
        emails.removeAt(position)
        // make changes to db
        ListModel().deleteEmail(id, listCode, email)
        // tell adapter that an item has been removed
        notifyItemRemoved(position)
    }
}
