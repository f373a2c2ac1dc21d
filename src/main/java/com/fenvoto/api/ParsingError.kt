/*
 * Pairs a parsing error message with the Position where it occurred.
 */
package com.fenvoto.api

import io.swagger.annotations.ApiModelProperty

data class ParsingError(@ApiModelProperty(example = "error message") val msg: String, val position: Position)
