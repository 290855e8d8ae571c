/*
 * Selects which settings screen a settings row opens on tap.
 */
package talrarex.se.listy.adapters

enum class ROWTYPE {
    ACCESS,
    CHANGE
}
