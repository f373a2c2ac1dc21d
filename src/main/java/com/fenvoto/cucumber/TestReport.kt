package com.fenvoto.cucumber

/** A row of the reports table: a report and the value that it should give */
data class TestReport(
        val csl: String,
        val result: String
)
