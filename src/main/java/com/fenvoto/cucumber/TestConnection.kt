package com.fenvoto.cucumber

/** A row of the peers table: a peer's name and its URL, or the environment variable that holds it */
data class TestConnection(
        val name: String,
        val url: String?,
        val envVar: String?
)
