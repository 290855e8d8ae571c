/*
 * Covers the main lists screen: the empty state with no lists, own lists under section_own and
 * connected ones under section_shared, and creating a list through the new-list screen. Creating
 * stores users/<uid>/lists/<code> holding the code, and all-lists/<code> with code, title, owner
 * email, open false and accessEmails holding just the owner. Swiping an own list deletes it
 * everywhere, while removing a connected list only unlinks it.
 */
package talrarex.se.listy

import android.support.v7.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import talrarex.se.listy.activities.ListsActivity
import talrarex.se.listy.adapters.ListAdapter
import talrarex.se.listy.activities.NewListActivity
import talrarex.se.listy.helpers.CRUD
import talrarex.se.listy.helpers.Type
import talrarex.se.listy.models.ListModel

class ListsTest : JobTest() {

    @Test
    fun withNoListsTheEmptyStateShows() {
        register("gus")
        val lists = open(ListsActivity::class.java)
        assertTrue(shown(lists, R.id.noListTitle))
        assertTrue(shown(lists, R.id.noListMessage))
        assertFalse(shown(lists, R.id.section_own))
        assertFalse(shown(lists, R.id.section_shared))
        // With no lists loaded, the progress bar is hidden and neither section shows.
        assertFalse(shown(lists, R.id.lists_progressBar))
    }

    @Test
    fun newListIsStoredAndShows() {
        register("hal")
        val lists = open(ListsActivity::class.java)
        shadowOf(lists).clickMenuItem(R.id.new_list)
        val screen = follow(lists, NewListActivity::class.java)
        type(screen.findViewById(R.id.newList_editText), "Groceries")
        tap(screen.findViewById(R.id.newList_addButton))

        assertEquals("The list was created", toast())
        // Creating a list shows a toast and finishes the new-list screen.
        assertTrue(screen.isFinishing)
        // The new code is the only key under the user's lists, and its value is the code itself.
        val code = (read("/users/${prefs.id}/lists") as Map<*, *>).keys.single() as String
        assertEquals(code, read("/users/${prefs.id}/lists/$code"))
        assertEquals(mapOf("code" to code, "title" to "Groceries", "owner" to email("hal"), "open" to false,
                "accessEmails" to listOf(email("hal"))), read("/all-lists/$code"))

        // back resumes the lists screen that follow paused; the new list must then appear in the
        // own section.
        back(lists)
        assertEquals(listOf("Groceries"), rows(lists, R.id.recyclerView_own))
        assertTrue(shown(lists, R.id.section_own))
        assertFalse(shown(lists, R.id.noListTitle))
    }

    @Test
    fun ownAndConnectedListsShowInTheirSections() {
        register("ida")
        val other = newList("Theirs")
        register("jon")
        newList("Mine")
        // jon connects ida's list by writing its code under his own connected lists, without going
        // through the connect screen.
        ListModel().setValue(prefs.id, other, other, Type.CONNECTED, CRUD.UPDATE)

        val lists = open(ListsActivity::class.java)
        assertEquals(listOf("Mine"), rows(lists, R.id.recyclerView_own))
        assertEquals(listOf("Theirs"), rows(lists, R.id.recyclerView_shared))
        assertTrue(shown(lists, R.id.section_own))
        assertTrue(shown(lists, R.id.section_shared))
        assertFalse(shown(lists, R.id.noListTitle))
    }

    @Test
    fun swipingOwnListDeletesItEverywhere() {
        register("kim")
        val friend = FirebaseAuth.getInstance().uid!!
        register("lea")
        val code = newList("Trip")
        // kim, the friend, is connected to lea's list, so the swipe can be checked to clean kim's
        // link as well.
        ListModel().setValue(friend, code, code, Type.CONNECTED, CRUD.UPDATE)
        idle()

        val lists = open(ListsActivity::class.java)
        swipe(lists, R.id.recyclerView_own, 0)

        // The swipe removes the list itself, the owner's reference and the friend's connected
        // entry, then shows the empty state.
        assertNull(read("/all-lists/$code"))
        assertNull(read("/users/${prefs.id}/lists"))
        assertNull(read("/users/$friend/connected-lists"))
        assertTrue(shown(lists, R.id.noListTitle))
        assertFalse(shown(lists, R.id.section_own))
    }

    @Test
    fun removingConnectedListOnlyUnlinksIt() {
        register("mia")
        val code = newList("Shared")
        register("noa")
        ListModel().setValue(prefs.id, code, code, Type.CONNECTED, CRUD.UPDATE)

        val lists = open(ListsActivity::class.java)
        (lists.findViewById<RecyclerView>(R.id.recyclerView_shared).adapter as ListAdapter).removeAt(0, prefs.id, Type.CONNECTED)
        idle()
        assertNull(read("/users/${prefs.id}/connected-lists"))
        assertEquals("Shared", read("/all-lists/$code/title"))
    }
}
