/*
 * Checks connecting to a list shared by another account. The connect screen lists lists that are
 * open and include the signed-in email, each with a title, an owner and a switch. The switch
 * writes or removes users/<uid>/connected-lists/<code>, and the lists screen shows connected lists
 * in its shared section. When nothing is shared, the empty-state views show and the progress bar
 * is hidden.
 */
package talrarex.se.listy

import android.widget.Switch
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import talrarex.se.listy.activities.ConnectActivity
import talrarex.se.listy.activities.ListsActivity
import talrarex.se.listy.helpers.CRUD
import talrarex.se.listy.helpers.Type
import talrarex.se.listy.models.ListModel

class ConnectTest : JobTest() {

    @Test
    fun switchConnectsAndDisconnectsSharedList() {
        register("zed")
        // zed's uid is kept because abe registers next and owns the list; zed is given access and
        // the list is made open, both of which getSharedLists needs.
        val uid = FirebaseAuth.getInstance().uid!!
        register("abe")
        val code = newList("Shared")
        ListModel().addEmail(prefs.id, code, email("zed"))
        idle()
        ListModel().getList(code) { list ->
            list.open = true
            ListModel().setValue(prefs.id, list, code, Type.ALL, CRUD.UPDATE)
        }
        idle()
        signIn("zed")

        val lists = open(ListsActivity::class.java)
        shadowOf(lists).clickMenuItem(R.id.connect)
        val screen = follow(lists, ConnectActivity::class.java)
        assertEquals(listOf("Shared"), rows(screen, R.id.connectRecyclerView, R.id.connect_title))
        assertEquals(listOf(email("abe")), rows(screen, R.id.connectRecyclerView, R.id.connect_owner))
        assertFalse(shown(screen, R.id.noListsConnectToTitle))

        val switch = screen.findViewById<Switch>(R.id.connect_switch)
        tap(switch)
        // The entry is keyed by the code and holds the code as its value.
        assertEquals(code, read("/users/$uid/connected-lists/$code"))
        // follow paused the lists screen; resuming it refreshes the shared section.
        back(lists)
        assertEquals(listOf("Shared"), rows(lists, R.id.recyclerView_shared))
        assertTrue(shown(lists, R.id.section_shared))

        tap(switch)
        // The second tap removes the only entry, so the whole connected-lists node is gone.
        assertNull(read("/users/$uid/connected-lists"))
    }

    @Test
    fun withNothingSharedTheEmptyStateShows() {
        register("bea")
        newList("Private")
        val screen = open(ConnectActivity::class.java)
        assertTrue(shown(screen, R.id.noListsConnectToTitle))
        assertTrue(shown(screen, R.id.noListsConnectToMessage))
        assertFalse(shown(screen, R.id.connect_progressBar))
    }
}
