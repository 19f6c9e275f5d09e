// Stand-in for the host's core library: the nodes in which SDT data travels, kept as org.json
// objects and arrays; toString() gives their JSON text.
package com.genexus.android.core.base.serialization

import org.json.JSONArray
import org.json.JSONObject

interface INode {
    fun put(name: String, value: String?)
    fun put(name: String, node: INode)
    fun put(name: String, collection: INodeCollection)
    fun getString(name: String): String?
    fun getNode(name: String): INode?
    fun getCollection(name: String): INodeCollection?
}

interface INodeCollection : Iterable<INode> {
    fun put(node: INode)
}

class JsonNode(val json: JSONObject) : INode {
    override fun put(name: String, value: String?) { json.put(name, value) }
    override fun put(name: String, node: INode) { json.put(name, (node as JsonNode).json) }
    override fun put(name: String, collection: INodeCollection) { json.put(name, (collection as JsonNodeCollection).json) }
    override fun getString(name: String): String? = if (json.isNull(name)) null else json.getString(name)
    override fun getNode(name: String): INode? = json.optJSONObject(name)?.let(::JsonNode)
    override fun getCollection(name: String): INodeCollection? = json.optJSONArray(name)?.let(::JsonNodeCollection)
    override fun toString() = json.toString()
}

class JsonNodeCollection(val json: JSONArray) : INodeCollection {
    override fun put(node: INode) { json.put((node as JsonNode).json) }
    override fun iterator() = List(json.length()) { JsonNode(json.getJSONObject(it)) }.iterator()
    override fun toString() = json.toString()
}
