/*
 * Unit-tests three step-definition helpers: $(name) placeholder substitution, adding a timestamp
 * to an event record that lacks one, and retrying until success or timeout.
 */
package com.fenvoto.cucumber

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.time.Duration

class StepdefsTest {
    @Test
    fun placeholdersAreReplacedByTheirValues() {
        assertEquals("Pay { to = \"c-1\", from = \"c-2\" }",
            replaceVars("Pay { to = \"$(a)\", from = \"$(b)\" }", mapOf("a" to "c-1", "b" to "c-2")))
    }

    @Test
    fun aTimestampIsAddedOnlyWhereMissing() {
        val withTimestamp = "E { agent = \"a\", timestamp = #2018-01-01T00:00:00Z# }"
        assertEquals(withTimestamp, addDefaultTimestamp(withTimestamp))
        // The added text keeps its own spacing, " , timestamp=#...Z#}", which the regex matches
        // exactly; the time itself is checked only for its characters.
        assertTrue(addDefaultTimestamp("E { agent = \"a\" }").matches(Regex("E \\{ agent = \"a\" , timestamp=#[-0-9T:.]+Z#}")))
    }

    @Test
    fun retryGivesUpAfterItsTimeout() {
        var calls = 0
        // A block that always throws gives null once the 50 ms timeout passes, after more than one
        // try.
        assertNull(retry(Duration.ofMillis(50), Duration.ofMillis(10)) { calls++; throw IllegalStateException() })
        assertTrue(calls > 1)
        var tries = 0
        assertEquals(2, retry(Duration.ofSeconds(5), Duration.ofMillis(1)) { if (++tries < 2) error("once") else tries })
    }
}
