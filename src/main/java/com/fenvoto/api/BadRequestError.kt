/*
 * Error body with a single message field, documented in Swagger with a sample text.
 */
package com.fenvoto.api

import io.swagger.annotations.ApiModelProperty

data class BadRequestError(
        @ApiModelProperty(example = "Bad Request error message")
        val message: String
)
