// STAND-IN, not the real CSL engine: the small subset of CSL that the ledger stand-in
// (LedgerStub.kt) parses and runs, so that the library's own code can run where no Deon node can
// be had. The subset is described in README.md.
package com.fenvoto.stubs

import com.fenvoto.api.BooleanValue
import com.fenvoto.api.ConstructorValue
import com.fenvoto.api.ContractTree
import com.fenvoto.api.EventPredicate
import com.fenvoto.api.Fail
import com.fenvoto.api.FloatValue
import com.fenvoto.api.InstantValue
import com.fenvoto.api.IntValue
import com.fenvoto.api.ListValue
import com.fenvoto.api.Or
import com.fenvoto.api.Position
import com.fenvoto.api.Prefix
import com.fenvoto.api.RecordValue
import com.fenvoto.api.Seq
import com.fenvoto.api.StringValue
import com.fenvoto.api.Success
import com.fenvoto.api.Value
import com.fenvoto.api.qual
import java.time.Instant

class CslError(val msg: String, val start: Position, val end: Position = start, val unknownName: Boolean = false)
    : Exception("$msg at line ${start.line}, column ${start.column}")

class TypeDecl(val name: String, val parent: String?, val fields: Map<String, String>)
class ContractDecl(val params: List<String>, val body: ContractTree)
class CslDeclaration(val types: List<TypeDecl>, val vals: Map<String, Value>, val contracts: Map<String, ContractDecl>)

private const val END = 0
private const val FLOAT = 1
private const val INT = 2
private const val STRING = 3
private const val INSTANT = 4
private const val NAME = 5
private const val SYMBOL = 6
private val tokenPattern =
    Regex("""\s+|//[^\n]*|(\d+\.\d+)|(\d+)|("[^"]*")|(#[^#]*#)|([A-Za-z_]\w*)|([{}()\[\],=:<>*])""").toPattern()
private val keywords = setOf("type", "val", "contract", "success", "failure", "then", "or", "True", "False", "Some", "None")

private class Token(val kind: Int, val text: String, val offset: Int)

/** Parses declarations and value expressions; names in value expressions are looked up in [scope] */
class CslParser(private val src: String, scope: Map<String, Value> = emptyMap()) {
    private val scope = scope.toMutableMap()
    private val tokens = mutableListOf<Token>()
    private var i = 0

    init {
        val matcher = tokenPattern.matcher(src)
        var offset = 0
        while (offset < src.length) {
            if (!matcher.region(offset, src.length).lookingAt()) throw CslError("Unexpected character '${src[offset]}'", position(offset))
            (FLOAT..SYMBOL).firstOrNull { matcher.group(it) != null }?.let { tokens += Token(it, matcher.group(), offset) }
            offset = matcher.end()
        }
        tokens += Token(END, "end of input", src.length)
    }

    private fun position(offset: Int) = Position(src.take(offset).count { it == '\n' } + 1, offset - src.lastIndexOf('\n', offset - 1))

    private fun fail(msg: String, token: Token = tokens[i]): Nothing = throw CslError("$msg, found '${token.text}'", position(token.offset))

    private fun accept(text: String): Boolean {
        if ((tokens[i].kind != NAME && tokens[i].kind != SYMBOL) || tokens[i].text != text) return false
        i++
        return true
    }

    private fun expect(text: String) {
        if (!accept(text)) fail("Expected '$text'")
    }

    private fun name(): String = if (tokens[i].kind == NAME && tokens[i].text !in keywords) tokens[i++].text else fail("Expected a name")

    private fun <T> list(close: String, item: () -> T): List<T> {
        val items = mutableListOf<T>()
        if (!accept(close)) {
            do items += item() while (accept(","))
            expect(close)
        }
        return items
    }

    private fun unknown(token: Token): Nothing = throw CslError("Unknown name: ${token.text}", position(token.offset),
        position(token.offset + token.text.length), true)

    fun declaration(): CslDeclaration {
        val types = mutableListOf<TypeDecl>()
        val vals = LinkedHashMap<String, Value>()
        val contracts = LinkedHashMap<String, ContractDecl>()
        while (tokens[i].kind != END) when {
            accept("type") -> {
                val name = name()
                val parent = if (accept(":")) name() else null
                expect("{")
                types += TypeDecl(name, parent, list("}") { name().also { expect(":") } to name() }.toMap())
            }
            accept("val") -> {
                val name = name()
                expect("=")
                vals[name] = value().also { scope[name] = it }
            }
            accept("contract") -> {
                val name = name()
                val params = if (accept("(")) list(")", ::name) else emptyList()
                expect("=")
                contracts[name] = ContractDecl(params, contract(params.toSet()))
            }
            else -> fail("Expected 'type', 'val' or 'contract'")
        }
        return CslDeclaration(types, vals, contracts)
    }

    /** A whole value expression */
    fun expression(): Value = value().also { if (tokens[i].kind != END) fail("Expected end of input") }

    private fun contract(params: Set<String>): ContractTree {
        val left = sequence(params)
        return if (accept("or")) Or(left, contract(params)) else left
    }

    private fun sequence(params: Set<String>): ContractTree {
        val left = atom(params)
        return if (accept("then")) Seq(left, sequence(params)) else left
    }

    private fun atom(params: Set<String>): ContractTree = when {
        accept("success") -> Success
        accept("failure") -> Fail
        accept("(") -> contract(params).also { expect(")") }
        accept("<") -> {
            val token = tokens[i]
            val agent = when {
                accept("*") -> null
                token.kind == STRING -> tokens[i++].text
                else -> name().also { if (it !in params && it !in scope) unknown(token) }
            }
            expect(">")
            // Every prefix here gets no event binder, no condition and Success as its residual;
            // full CSL also lets a prefix bind the event and add a where condition on it.
            Prefix(null, EventPredicate(agent, qual(name()), null), Success)
        }
        else -> fail("Expected a contract")
    }

    private fun value(): Value {
        val token = tokens[i++]
        val text = token.text
        return when {
            token.kind == FLOAT -> FloatValue(text.toDouble())
            token.kind == INT -> IntValue(text.toIntOrNull() ?: fail("Integer out of range", token))
            token.kind == STRING -> StringValue(text.substring(1, text.length - 1))
            token.kind == INSTANT ->
                InstantValue(runCatching { Instant.parse(text.trim('#')) }.getOrElse { fail("Invalid instant", token) })
            token.kind != NAME -> if (text == "[") ListValue(list("]", ::value)) else fail("Expected a value", token)
            text == "True" || text == "False" -> BooleanValue(text == "True")
            text == "None" -> ConstructorValue(qual(text))
            text == "Some" -> ConstructorValue(qual(text), listOf(value()))
            text in keywords -> fail("Expected a value", token)
            accept("{") -> RecordValue(qual(text), list("}") { name().also { expect("=") } to value() }.toMap())
            else -> scope[text] ?: unknown(token)
        }
    }
}

// *** Running a contract: the residual after an event, the events it accepts now, its source ***
private fun nullable(c: ContractTree): Boolean = when (c) {
    is Success -> true
    is Seq -> nullable(c.left) && nullable(c.right)
    is Or -> nullable(c.left) || nullable(c.right)
    else -> false
}

private fun seq(left: ContractTree, right: ContractTree) = when (left) {
    is Fail -> Fail
    is Success -> right
    else -> Seq(left, right)
}

private fun or(left: ContractTree, right: ContractTree) = if (left is Fail) right else if (right is Fail) left else Or(left, right)

/** The residual of [c] after [event], or [Fail] when [c] does not accept it */
fun step(c: ContractTree, event: RecordValue): ContractTree = when (c) {
    is Prefix -> if (c.eventPredicate.accepts(event)) c.residual else Fail
    is Seq -> or(seq(step(c.left, event), c.right), if (nullable(c.left)) step(c.right, event) else Fail)
    is Or -> or(step(c.left, event), step(c.right, event))
    else -> Fail
}

private fun EventPredicate.accepts(event: RecordValue) =
    event.recordTag.name == type.name && agent.let { it == null || event.fields["agent"] == StringValue(it.trim('"')) }

fun nextEvents(c: ContractTree): List<EventPredicate> = when (c) {
    is Prefix -> listOf(c.eventPredicate)
    is Seq -> nextEvents(c.left) + if (nullable(c.left)) nextEvents(c.right) else emptyList()
    is Or -> nextEvents(c.left) + nextEvents(c.right)
    else -> emptyList()
}

/** [c] with the agents that name a parameter or val replaced by the string that it holds */
fun bind(c: ContractTree, scope: Map<String, Value>): ContractTree = when (c) {
    is Prefix -> c.eventPredicate.agent?.takeUnless { it.startsWith("\"") }?.let { name ->
        val agent = scope[name] as? StringValue ?: throw IllegalArgumentException("Agent $name should be a string")
        Prefix(c.eventName, c.eventPredicate.copy(agent = "\"${agent.s}\""), c.residual)
    } ?: c
    is Seq -> Seq(bind(c.left, scope), bind(c.right, scope))
    is Or -> Or(bind(c.left, scope), bind(c.right, scope))
    else -> c
}

fun show(c: ContractTree): String = when (c) {
    is Success -> "success"
    is Prefix -> "<${c.eventPredicate.agent ?: "*"}> ${c.eventPredicate.type}"
    is Seq -> "${wrap(c.left, c.left is Seq || c.left is Or)} then ${wrap(c.right, c.right is Or)}"
    is Or -> "${wrap(c.left, c.left is Or)} or ${show(c.right)}"
    else -> "failure"
}

private fun wrap(c: ContractTree, parens: Boolean) = if (parens) "(${show(c)})" else show(c)
