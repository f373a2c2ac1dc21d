/*
 * Carries a list of typing errors of either kind as one CheckErrors case.
 */
package com.fenvoto.api

data class EventTypeCheckErrors(val typeErrors: List<GeneralTypingError>) : CheckErrors()
