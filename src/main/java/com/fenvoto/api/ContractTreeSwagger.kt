/*
 * Gives Swagger one flat model for every contract tree node. The "class" field names the node
 * kind, and every other field is nullable and tagged in its value with the node kinds that use it.
 * Nested trees are typed as the real ContractTree class, not as this model.
 */
package com.fenvoto.api

import com.fasterxml.jackson.annotation.JsonProperty
import io.swagger.annotations.ApiModel
import io.swagger.annotations.ApiModelProperty

/**
 * Prefix uses eventName, eventPredicate and residual. Or, And and Seq use left and right. Let uses
 * defs and contract. App uses name, contractArguments and expressionArguments. ContractVar uses
 * only id.
 */
@ApiModel(value = "ContractTree")
class ContractTreeSwagger(
        @JsonProperty("class")
        @ApiModelProperty(
                required = true,
                allowableValues = "Success, Fail, Prefix, Or, And, Seq, Let, App, ContractVar",
                position = -1
        )
        val clazz: String,

        @ApiModelProperty(
                value = "Prefix",
                example = "Event"
        )
        val eventName: String?,

        @ApiModelProperty(
                value = "Prefix"
        )
        val eventPredicate: EventPredicate?,

        @ApiModelProperty(
                value = "Prefix"
        )
        val residual: ContractTree?,

        @ApiModelProperty(
                value = "Or, And, Seq"
        )
        val left: ContractTree?,

        @ApiModelProperty(
                value = "Or, And, Seq"
        )
        val right: ContractTree?,

        @ApiModelProperty(
                value = "Let"
        )
        val defs: List<Def>?,

        @ApiModelProperty(
                value = "Let"
        )
        val contract: ContractTree?,

        @ApiModelProperty(
                value = "App",
                example = "ContractName"
        )
        val name: String?,

        @ApiModelProperty(
                value = "App"
        )
        val contractArguments: List<ContractTree>?,

        @ApiModelProperty(
                value = "App"
        )
        val expressionArguments: List<String>?,

        @ApiModelProperty(
                value = "ContractVar",
                example = "ContractName"
        )
        val id: String?
)
