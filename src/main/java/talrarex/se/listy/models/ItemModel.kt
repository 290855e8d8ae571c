/*
 * Changes the items stored inside a list. Each operation fetches the list by its code through
 * ListModel, edits its item collection in the callback, and writes the whole list back through
 * save. Because the work is asynchronous, results come back only through callbacks.
 */
package talrarex.se.listy.models

import talrarex.se.listy.helpers.CRUD
import talrarex.se.listy.helpers.Type
import talrarex.se.listy.objects.Item
import talrarex.se.listy.objects.List

import java.util.ArrayList

class ItemModel {

    fun createItem(id: String, title: String, code: String) {
        // New items start unmarked.
        val newItem = Item(title, false)

        addItem(id, code, newItem)
    }

    /**
     * Duplicates are not rejected here. sameTitleAlreadyExist is a separate check.
     */
    private fun addItem(id: String, listCode: String, newItem: Item) {
        ListModel().getList(listCode) { list ->
            val items = list.items as ArrayList
            items.add(newItem)
            list.items = items
            save(id, list, CRUD.CREATE)
        }
    }

    fun deleteItem(id: String, title: String, listCode: String) {
        ListModel().getList(listCode) { list ->
            val oldItems = list.items as ArrayList
            val newItems = arrayListOf<Item>()
            // Keeps only items whose title differs, so every item with that title is removed. For
            // example, [Milk, Eggs, Milk] with title Milk leaves [Eggs].
            oldItems.forEach {
                if (it.title != title) {
                    newItems.add(it)
                }
            }
            list.items = newItems
            save(id, list, CRUD.UPDATE)
        }
    }

    fun updateListItems(id: String, list: List) {
        save(id,list,CRUD.UPDATE)
    }

    private fun save(id: String, list: List, crud: CRUD) {
        // Writes null under the list's code first, then the full list, both with the same id, type
        // and crud.
        ListModel().setValue(id,null,list.code ,Type.ALL, crud)
        ListModel().setValue(id,list,list.code ,Type.ALL, crud)
    }

    fun sameTitleAlreadyExist(title: String, code: String, callback: (exists: Boolean) -> (Unit)) {
        ListModel().getList(code) { list ->
            var exists = false

            val oldItems = list.items as ArrayList
            oldItems.forEach {
                // Exact, case-sensitive match. Any single hit makes the result true.
                if (it.title == title) {
                    exists = true
                }
            }
            callback(exists)
        }
    }
}
