/*
 * A typing error with a message and the node range it covers.
 */
package com.fenvoto.api

import io.swagger.annotations.ApiModelProperty

data class TypingError(@ApiModelProperty(example = "error message") val msg: String, val range: NodeRange): GeneralTypingError()
