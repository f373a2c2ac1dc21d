package com.fenvoto.api

/**
 * A contract variable is a reference to a contract parameter. The only way to obtain a reference to a
 * contract parameter is to apply that contract name as an argument to a sub-contract. The id
 * refers to field names in nested pattern matching, such as m, r in the following example contract:
 *  * contract Foo = (Buy m, (Sell r, Close)) & (Sell k, (Buy l, Close))
 *
 * @property id   Field name of the underlying state of the contract at runtime.
 */
data class ContractVar(val id: QualifiedName): ContractTree()
