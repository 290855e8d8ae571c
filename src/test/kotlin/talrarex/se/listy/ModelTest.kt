/*
 * Tests the models without screens: whole lists are written with setValue using Type.ALL and
 * CRUD.CREATE, then read back through getLists, getList and UserModel.allEmails and compared field
 * by field. The second test pins which stored lists getSharedLists returns for a given email.
 */
package talrarex.se.listy

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import talrarex.se.listy.helpers.CRUD
import talrarex.se.listy.helpers.Type
import talrarex.se.listy.models.ListModel
import talrarex.se.listy.models.UserModel
import talrarex.se.listy.objects.Item
import talrarex.se.listy.objects.List

class ModelTest : JobTest() {

    private fun store(list: List) = ListModel().setValue("", list, list.code, Type.ALL, CRUD.CREATE)

    @Test
    fun storedListsAndUsersReadBack() {
        register("cal")
        store(List("71", "Mixed", email("cal"), true, listOf(email("cal"), "x@mail.example"),
                listOf(Item("Tea", true), Item("Jam", false))))
        store(List("72", "Empty", email("cal"), false, listOf(email("cal")), null))
        // Only list 71 is linked to the user, so getLists with Type.OWN returns 71 alone even
        // though 72 exists.
        ListModel().setValue(prefs.id, "71", "71", Type.OWN, CRUD.CREATE)
        idle()

        var own: Collection<List>? = null
        ListModel().getLists(prefs.id, Type.OWN) { own = it }
        var empty: List? = null
        ListModel().getList("72") { empty = it }
        var emails: Collection<String>? = null
        UserModel().allEmails { emails = it }
        idle()

        val list = own!!.single()
        assertEquals(listOf("71", "Mixed", email("cal"), true), listOf(list.code, list.title, list.owner, list.open))
        assertEquals(listOf(email("cal"), "x@mail.example"), list.accessEmails)
        assertEquals(listOf("Tea" to true, "Jam" to false), list.items!!.map { it.title to it.isMarked })
        // A list stored with null items reads back with an empty items list, not null.
        assertTrue(empty!!.items!!.isEmpty())
        // Checked with contains because accounts from other tests share the database.
        assertTrue(emails!!.contains(email("cal")))
    }

    @Test
    fun sharedListsAreOpenWithTheEmailAndNotOwn() {
        // No account is needed here; email alone makes the address unique to this run.
        val me = email("dot")
        store(List("81", "Shared", "a@mail.example", true, listOf("a@mail.example", me), null))
        store(List("82", "Private", "a@mail.example", false, listOf("a@mail.example", me), null))
        store(List("83", "Others", "a@mail.example", true, listOf("a@mail.example"), null))
        store(List("84", "Own", me, true, listOf(me), null))
        idle()

        var shared: Collection<List>? = null
        ListModel().getSharedLists(me) { shared = it }
        idle()
        // Only 81 qualifies: 82 is not open, 83 lacks the email, and 84 is owned by that email.
        assertEquals(listOf("Shared"), shared!!.map { it.title })
    }
}
