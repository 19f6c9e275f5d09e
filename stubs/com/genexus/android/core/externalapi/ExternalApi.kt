// Stand-in for the host's core library: the APIs that modules register, and the host's look-up
// of one by its name and call of its methods by theirs.
package com.genexus.android.core.externalapi

import android.content.Context

class ExternalApiDefinition(val name: String, val apiClass: Class<out ExternalApi>)

object ExternalApiFactory {
    private val definitions = HashMap<String, ExternalApiDefinition>()

    fun addApi(definition: ExternalApiDefinition) {
        definitions[definition.name] = definition
    }

    // The host creates the API registered under this name for its context; null when none is.
    fun createInstance(name: String, context: Context): ExternalApi? =
        definitions[name]?.apiClass?.getConstructor(Context::class.java)?.newInstance(context)
}

abstract class ExternalApi(protected val context: Context) {
    private val methods = HashMap<String, (List<Any?>) -> Any?>()

    protected fun addMethodHandler(name: String, handler: (List<Any?>) -> Any?) {
        methods[name] = handler
    }

    // The host runs the method registered under this name with its parameters.
    fun execute(name: String, parameters: List<Any?> = emptyList()): Any? =
        (methods[name] ?: throw IllegalArgumentException("No method $name"))(parameters)
}
