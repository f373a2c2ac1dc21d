/*
 * A ContractTree leaf with no fields; as an object, every use shares one instance.
 */
package com.fenvoto.api

object Success : ContractTree()
