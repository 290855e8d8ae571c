/*
 * An enum of the four create, read, update and delete operations.
 */
package talrarex.se.listy.helpers

enum class CRUD {
    CREATE,
    READ,
    UPDATE,
    DELETE
}
