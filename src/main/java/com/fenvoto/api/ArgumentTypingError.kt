/*
 * Typing error tied to one argument by its argumentIndex, with a message; Swagger shows a sample
 * message.
 */
package com.fenvoto.api

import io.swagger.annotations.ApiModelProperty

data class ArgumentTypingError(
        @ApiModelProperty(example = "error message")
        val msg: String,
        val argumentIndex: Int
)
    : GeneralTypingError()
