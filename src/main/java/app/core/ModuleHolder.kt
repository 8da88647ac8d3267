/*
 * Holds one untyped value and serves several unrelated roles. Each method casts that value to the
 * shape its role needs: a map for name lookup, a holder of a Context for opening the event
 * database, a reflective Type for an empty EnumSet, a suspended call for HTTP callbacks, a handler
 * list for view binding, or a bare Context for wiring a transport graph. An instance therefore
 * works only for the role its value was built for, and any other role's method throws
 * ClassCastException.
 */
package app.core

import android.content.Context
import android.view.View

import coroutines.SuspendedCall
import divmodel.DivBase
import expressions.ValueResolver
import extensions.ExtensionHandler
import holders.InstanceHolder
import http.HttpCall
import http.HttpCallback
import http.HttpResponse
import inject.Memo
import inject.Source
import providers.InstanceProvider
import runtime.RuntimeSource
import scheduling.ExecutorSchedulerSource
import scheduling.SchedulerConfig
import scheduling.SchedulerSource
import storage.ContextBoundSource
import storage.EventDatabaseHelper
import storage.StoreSource
import transport.ExecutorModule
import transport.TransportGraph
import uploading.InitializerSource
import uploading.UploaderSource
import values.NamedValues
import views.DivView
import views.MetadataSource

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.EnumSet
import java.util.LinkedHashSet
import java.util.WeakHashMap
import java.util.concurrent.Executor

class ModuleHolder(var value: Any?) : Source, HttpCallback, NamedValues, com.google.gson.internal.g_2 {

    /**
     * Kind 8 gives an empty LinkedHashSet. Any other kind gives a WeakHashMap, which is the only
     * one of the two that the name lookup below can read.
     */
    constructor(kind: Int) : this(if (kind == 8) LinkedHashSet<Any?>() else WeakHashMap<Any?, Any?>())

    constructor() : this(null)

    /**
     * Returns null for a missing name.
     */
    operator fun get(name: String): Any? = (value as Map<*, *>)[name]

    /**
     * Creates a new helper on every call. It uses the Context inside the InstanceHolder value, the
     * shape buildComponent gives its contextSource, plus a fixed database name and the helper's
     * schema version.
     */
    override fun get(): Any {
        val appContext = (value as InstanceHolder).instance as Context
        val instanceName = EventDatabaseHelper.SCHEMA_VERSION
        return EventDatabaseHelper(appContext, "com.google.android.datatransport.events", instanceName)
    }

    @Suppress("UNCHECKED_CAST")
    override fun e(): Any? {
        // Expects a generic type such as EnumSet<Color>, whose first type argument Color becomes
        // the element class of the empty set. A raw EnumSet, or an argument that is a wildcard or
        // type variable rather than a Class, is rejected with an "Invalid EnumSet type" message.
        val elementType = (value as Type)
        if (elementType !is ParameterizedType) {
            throw com.google.gson.h_2("Invalid EnumSet type: $value")
        }
        val elementClass = elementType.actualTypeArguments[0]
        if (elementClass !is Class<*>) {
            throw com.google.gson.h_2("Invalid EnumSet type: $value")
        }
        return EnumSet.noneOf(elementClass as Class<Nothing>)
    }

    /**
     * Resumes the waiting coroutine with the response, so the suspended caller returns it.
     * onFailure resumes with the throwable instead, which the caller sees thrown.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onResponse(call: HttpCall, t: HttpResponse) {
        (value as SuspendedCall<HttpResponse>).resumeWith(Result.success(t))
    }

    @Suppress("UNCHECKED_CAST")
    override fun onFailure(call: HttpCall, t: Throwable) {
        (value as SuspendedCall<HttpResponse>).resumeWith(Result.failure(t))
    }

    /**
     * Each binding hook forwards to every handler in the list that matches the div, in list order,
     * and only after hasExtensions passes.
     */
    @Suppress("UNCHECKED_CAST")
    fun beforeBindView(divView: DivView, resolver: ValueResolver, view: View, div: DivBase) {
        if (hasExtensions(div)) {
            for (extension in value as ArrayList<ExtensionHandler>) {
                if (extension.matches(div)) {
                    extension.beforeBindView(divView, resolver, view, div)
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun bindView(divView: DivView, resolver: ValueResolver, view: View, div: DivBase) {
        if (hasExtensions(div)) {
            for (extension in value as ArrayList<ExtensionHandler>) {
                if (extension.matches(div)) {
                    extension.bindView(divView, resolver, view, div)
                }
            }
        }
    }

    /**
     * A div with null or empty extensions, or an empty handler list, skips all handlers without
     * any match test.
     */
    fun hasExtensions(div: DivBase): Boolean {
        return div.extensions != null && !div.extensions!!.isEmpty() && !(value as ArrayList<*>).isEmpty()
    }

    @Suppress("UNCHECKED_CAST")
    fun preprocessView(
        div: DivBase,
        resolver: ValueResolver,
    ) {
        if (hasExtensions(div)) {
            for (extension in value as ArrayList<ExtensionHandler>) {
                if (extension.matches(div)) {
                    extension.preprocess(div, resolver)
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun unbindView(divView: DivView, resolver: ValueResolver, view: View, div: DivBase) {
        if (hasExtensions(div)) {
            for (extension in value as ArrayList<ExtensionHandler>) {
                if (extension.matches(div)) {
                    extension.unbindView(divView, resolver, view, div)
                }
            }
        }
    }

    /**
     * Throws IllegalStateException when the value is null. Order matters here: graph.context must
     * be set before it is read back, and the store, scheduler, executor and metadata must exist
     * before the sources that take them.
     */
    fun buildComponent(): TransportGraph {
        val appContext = value as Context?
        if (appContext == null) {
            throw IllegalStateException(Context::class.java.canonicalName + " must be set")
        }
        val graph = TransportGraph()
        graph.executor = Memo.of(ExecutorModule.Holder.INSTANCE)
        val contextHolder = InstanceHolder(appContext, 6)
        graph.context = contextHolder
        val nestedHolder = InstanceHolder(contextHolder, 5)
        graph.metadata = Memo.of(MetadataSource(contextHolder, nestedHolder))

        val context = graph.context
        // The new ModuleHolder wraps the context holder, which is the value shape that get() turns
        // into the event database helper.
        graph.contextSource = ModuleHolder(context)
        val contextProvider = Memo.of(ContextBoundSource(context))
        val contextSource = graph.contextSource
        // The same store object fills several parameters below, so every consumer shares one
        // store.
        val store = Memo.of(StoreSource(0, contextSource, contextProvider))
        graph.store = store
        val config = SchedulerConfig()
        val boundContext = graph.context
        val scheduler = SchedulerSource(boundContext, store, config)
        val executor: InstanceProvider<Executor> = graph.executor
        val metadata = graph.metadata
        val executorScheduler = ExecutorSchedulerSource(executor, metadata, scheduler, store, store)
        val uploader = UploaderSource(boundContext, metadata, store, scheduler, executor, store, store)
        val initializer = InitializerSource(executor, store, scheduler, store)
        graph.runtime = Memo.of(RuntimeSource(executorScheduler, uploader, initializer))
        return graph
    }
}
