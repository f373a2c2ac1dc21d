/*
 * Holds one message field for a not-found error, with a Swagger example.
 */
package com.fenvoto.api

import io.swagger.annotations.ApiModelProperty

data class NotFoundError(
    @ApiModelProperty(example = "Not Found error message")
    val message: String)
