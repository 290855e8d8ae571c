/*
 * Drives the items screen of one list. Adding stores each item under all-lists/<code>/items as a
 * title and an isMarked flag, tapping a row marks it, and swiping deletes it. Bad input shows a
 * toast, and adding to a list that no longer exists closes the screen. The screen follows the
 * database only while it is resumed, and only the owner sees the settings menu item.
 */
package talrarex.se.listy

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import talrarex.se.listy.activities.ItemsActivity
import talrarex.se.listy.activities.ListSettingsActivity
import talrarex.se.listy.activities.ListsActivity
import talrarex.se.listy.helpers.CRUD
import talrarex.se.listy.helpers.Type
import talrarex.se.listy.models.ItemModel
import talrarex.se.listy.models.ListModel

class ItemsTest : JobTest() {

    /**
     * Returns null once the list has no items, as after the last swipe below.
     */
    private fun items(code: String) = read("/all-lists/$code/items")

    @Test
    fun addMarkAndSwipeItems() {
        register("max")
        val code = newList("Food")
        val lists = open(ListsActivity::class.java)
        // Tapping the first row of own lists opens the items screen, titled with the list name.
        tap(lists.findViewById<android.support.v7.widget.RecyclerView>(R.id.recyclerView_own).getChildAt(0))
        val screen = follow(lists, ItemsActivity::class.java)
        assertEquals("Food", screen.supportActionBar!!.title)

        val field = screen.findViewById<android.widget.EditText>(R.id.addItemEditText)
        type(field, "Milk")
        tap(field)
        // A new item is stored unmarked and the field is cleared.
        assertEquals(listOf(mapOf("title" to "Milk", "isMarked" to false)), items(code))
        assertEquals(listOf("Milk"), rows(screen, R.id.itemsRecyclerView))
        assertEquals("", field.text.toString())

        tap(screen.findViewById<android.support.v7.widget.RecyclerView>(R.id.itemsRecyclerView).getChildAt(0))
        assertEquals(listOf(mapOf("title" to "Milk", "isMarked" to true)), items(code))
        // Marking sets isMarked to true and shows the mark symbol in the row's checkMark view.
        assertEquals(listOf("\u2713"), rows(screen, R.id.itemsRecyclerView, R.id.checkMark))

        swipe(screen, R.id.itemsRecyclerView, 0)
        // Deleting the only item leaves no items node at all.
        assertNull(items(code))
        assertEquals(emptyList<String>(), rows(screen, R.id.itemsRecyclerView))
    }

    @Test
    fun addingChecksTextTitleAndList() {
        register("ned")
        val code = newList("Tools")
        val screen = open(ItemsActivity::class.java, code, "Tools")
        val field = screen.findViewById<android.widget.EditText>(R.id.addItemEditText)

        tap(field)
        assertEquals("Enter what to add", toast())

        type(field, "Saw")
        tap(field)
        type(field, "Saw")
        tap(field)
        // The second "Saw" is rejected: one item is stored, and the field keeps its text, unlike
        // after a successful add.
        assertEquals("An item with the same name already exists", toast())
        assertEquals(1, (items(code) as List<*>).size)
        assertEquals("Saw", field.text.toString())

        // Deletes the whole list through the model; the next add attempt then finishes the screen
        // instead of storing anything.
        ListModel().setValue(prefs.id, null, code, Type.ALL, CRUD.DELETE)
        idle()
        tap(field)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun screenFollowsTheListUntilPaused() {
        register("ola")
        val code = newList("Books")
        val screen = open(ItemsActivity::class.java, code, "Books")

        ItemModel().createItem(prefs.id, "Dune", code)
        idle()
        // An item written straight to the database shows while the screen is resumed.
        assertEquals(listOf("Dune"), rows(screen, R.id.itemsRecyclerView))

        shadowOf(screen).clickMenuItem(R.id.list_settings)
        // follow pauses the items screen, so "Emma", added meanwhile, must not show until back
        // resumes it.
        follow(screen, ListSettingsActivity::class.java)
        ItemModel().createItem(prefs.id, "Emma", code)
        idle()
        assertEquals(listOf("Dune"), rows(screen, R.id.itemsRecyclerView))

        back(screen)
        assertEquals(listOf("Dune", "Emma"), rows(screen, R.id.itemsRecyclerView))
    }

    @Test
    fun pausedBeforeTheListArrivesStopsFollowingIt() {
        register("ron")
        val code = newList("Films")
        val controller = Robolectric.buildActivity(ItemsActivity::class.java, intent(ItemsActivity::class.java, code, "Films"))
                .setup().pause()
        ItemModel().createItem(prefs.id, "Alien", code)
        idle()
        assertEquals(emptyList<String>(), rows(controller.get(), R.id.itemsRecyclerView))

        controller.resume()
        idle()
        assertEquals(listOf("Alien"), rows(controller.get(), R.id.itemsRecyclerView))
        controller.pause().stop().destroy()
    }

    @Test
    fun settingsMenuShowsOnlyForOwner() {
        register("pia")
        val code = newList("Plants")
        val owner = open(ItemsActivity::class.java, code, "Plants")
        assertTrue(shadowOf(owner).optionsMenu.findItem(R.id.list_settings).isVisible)

        // A second account opening the same list gets the menu with the settings item hidden.
        register("quinn")
        val guest = open(ItemsActivity::class.java, code, "Plants")
        assertFalse(shadowOf(guest).optionsMenu.findItem(R.id.list_settings).isVisible)
    }
}
