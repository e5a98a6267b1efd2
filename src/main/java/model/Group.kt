/*
 * Serializable record pairing a numeric group id with its name.
 */
package model

import kotlinx.serialization.Serializable

@Serializable data class Group(
    val id: Int,
    val name: String,
)
