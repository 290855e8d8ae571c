/*
 * Checks the list settings screen. Its info rows show the code and the owner, its public switch
 * toggles all-lists/<code>/open, and its two rows open the access and change-name screens with the
 * list code and title as extras. Renaming through the change-name screen stores the new title,
 * shows a toast and closes the screen.
 */
package talrarex.se.listy

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import android.support.v7.widget.RecyclerView
import android.widget.Switch
import talrarex.se.listy.activities.AccessActivity
import talrarex.se.listy.activities.ChangeListNameActivity
import talrarex.se.listy.activities.ItemsActivity
import talrarex.se.listy.activities.ListSettingsActivity

class SettingsTest : JobTest() {

    @Test
    fun settingsShowCodeOwnerPublicSwitchAndOpenTheirScreens() {
        register("rut")
        val code = newList("Gifts")
        val items = open(ItemsActivity::class.java, code, "Gifts")
        shadowOf(items).clickMenuItem(R.id.list_settings)
        val screen = follow(items, ListSettingsActivity::class.java)

        // The rows pair each key with its value: Code with the list code, and Owner with the
        // owner's email.
        assertEquals(listOf("Code", "Owner"), rows(screen, R.id.recyclerView_list_settings_info, R.id.keyTitle))
        assertEquals(listOf(code, email("rut")), rows(screen, R.id.recyclerView_list_settings_info, R.id.keyValue))

        val publicSwitch = screen.findViewById<Switch>(R.id.publicSwitch)
        assertFalse(publicSwitch.isChecked)
        // The switch starts off because new lists are stored with open false; each tap flips the
        // stored value.
        tap(publicSwitch)
        assertEquals(true, read("/all-lists/$code/open"))
        tap(publicSwitch)
        assertEquals(false, read("/all-lists/$code/open"))

        val rows = screen.findViewById<RecyclerView>(R.id.recyclerView_list_settings_intent)
        assertEquals(listOf("Access to list", "Change name"), rows(screen, R.id.recyclerView_list_settings_intent, R.id.intentTitle))
        tap(rows.getChildAt(0))
        val access = follow(screen, AccessActivity::class.java)
        assertEquals(code, access.intent.getStringExtra("LIST_CODE_KEY"))
        // follow paused settings, so it is resumed before its second row is tapped.
        back(screen)
        tap(rows.getChildAt(1))
        val rename = follow(screen, ChangeListNameActivity::class.java)
        assertEquals("Gifts", rename.intent.getStringExtra("LIST_TITLE_KEY"))
    }

    @Test
    fun changeNameStoresTitleAndCloses() {
        register("sam")
        val code = newList("Old")
        val screen = open(ChangeListNameActivity::class.java, code, "Old")
        type(screen.findViewById(R.id.changeNameEditText), "New")
        tap(screen.findViewById(R.id.changeNameButton))

        assertEquals("New", read("/all-lists/$code/title"))
        // Renaming touches only the title; accessEmails still holds just the owner.
        assertEquals(listOf(email("sam")), read("/all-lists/$code/accessEmails"))
        assertEquals("Changed name to 'New'", toast())
        assertTrue(screen.isFinishing)
    }
}
