/*
 * Describes Def to Swagger as one flat model, where each nullable field's value text names the Def
 * kinds it belongs to.
 */
package com.fenvoto.api

import com.fasterxml.jackson.annotation.JsonProperty

import io.swagger.annotations.ApiModel
import io.swagger.annotations.ApiModelProperty

/**
 * The class name is written under the JSON key "class" and is listed first because of position -1.
 */
@ApiModel(value = "Def")
class DefSwagger internal constructor(
    @field:ApiModelProperty(
        position = -1,
        required = true,
        allowableValues = "TemplateDef, ValueDef"
    ) @param:JsonProperty(value = "class") val clazz: String,
    @field:ApiModelProperty(value = "TemplateDef, ValueDef", example = "identifierName")
    val name: String?,
    @field:ApiModelProperty(value = "TemplateDef")
    val contractParameters: List<String>?,
    @field:ApiModelProperty(value = "TemplateDef")
    val expressionParameters: List<String>?,
    @field:ApiModelProperty(value = "TemplateDef, ContractVarDef")
    val contract: ContractTree?,
    @field:ApiModelProperty(value = "ValueDef", example = "42")
    val expression: String?
)
