/*
 * Holds one entry's title and whether it is marked, both mutable.
 */
package talrarex.se.listy.objects

class Item(var title: String, var isMarked: Boolean)
