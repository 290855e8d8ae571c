/*
 * Holds a list's code, title, owner, open flag, access emails and items.
 */
package talrarex.se.listy.objects

/**
 * Because this class shadows List, accessEmails names kotlin.collections.List in full; items may
 * be null.
 */
class List(var code: String, var title: String, var owner: String,
                var open: Boolean, var accessEmails: kotlin.collections.List<String>, var items: Collection<Item>?)
