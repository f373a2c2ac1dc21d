package com.fenvoto.cucumber

/** A row of the expected actions tables: an event that a contract accepts next */
data class TestNextEvent(
        val agent: String,
        val type: String,
        val qualifier: List<String>?,
        val exp: String?
)
