/*
 * Reports a failed update, carrying only an error message.
 */
package app.chat4

data class Failed(val error: String) : UpdateStatus()
