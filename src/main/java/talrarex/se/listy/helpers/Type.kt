/*
 * A three-constant enum, OWN, CONNECTED and ALL, with no fields or methods.
 */
package talrarex.se.listy.helpers

enum class Type {
    OWN,
    CONNECTED,
    ALL
}
