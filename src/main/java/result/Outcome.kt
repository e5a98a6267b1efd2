package result

/**
 * The outcome of an action that ThunkAction kind 2 unwraps: a Success carries its value, any other
 * outcome is passed on as it is.
 */
abstract class Outcome

class Success(val value: Any?) : Outcome()
