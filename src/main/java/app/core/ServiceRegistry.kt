/*
 * Stores entries under keys of any type; validateTag looks them up by Tag and get looks them up by
 * String.
 */
package app.core

import androidx.collection.ArrayMap

import lookup.ServiceLookup
import services.ServiceProvider
import tagging.Tag

/**
 * [ServiceRegistry] is an [ArrayMap]-backed implementation of [ServiceLookup].
 */
class ServiceRegistry(
    val entries: ArrayMap<Any, Any> = ArrayMap<Any, Any>(),
) : ServiceLookup {

    fun validateTag(tag: Tag, name: String) {
        // An entry already stored under the tag fails with a NullPointerException
        if ((entries[tag] as TaggedEntry?) != null) {
            throw NullPointerException()
        }
    }

    /**
     * Returns null for an unknown name. A stored value that is not a ServiceProvider throws
     * ClassCastException.
     */
    override operator fun get(tag: String): ServiceProvider? {
        return entries[tag] as ServiceProvider?
    }
}
