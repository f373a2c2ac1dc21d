/*
 * Gives Swagger one flat model for check errors. The "class" field names the variant, and each
 * nullable field is tagged in its value with the variant that fills it.
 */
package com.fenvoto.api

import com.fasterxml.jackson.annotation.JsonProperty
import io.swagger.annotations.ApiModel
import io.swagger.annotations.ApiModelProperty

@ApiModel(value = "CheckErrors")
class CheckErrorsSwagger(
    @JsonProperty("class")
    @ApiModelProperty(
        required = true,
        allowableValues = "ParseCheckErrors, TypeCheckErrors, SanityCheckError",
        position = -1
    )
    val clazz: String,

    @ApiModelProperty(
        value = "ParseCheckErrors"
    )
    val parseErrors: List<ParsingError>?,

    @ApiModelProperty(
        value = "TypeCheckErrors"
    )
    val typeErrors: List<GeneralTypingError>?,

    @ApiModelProperty(
        value = "SanityCheckError",
        example = "error message"
    )
    val sanityError: String?
)
