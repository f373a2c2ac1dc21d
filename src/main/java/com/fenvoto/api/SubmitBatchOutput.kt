/*
 * Output type for a batch submission, holding the returned refs as strings.
 */
package com.fenvoto.api

data class SubmitBatchOutput(val refs: List<String>)
