package com.selrotro.selrotro.data.local

import android.content.Context

/** Looks up the app's strings through the context, so translations that wrap it apply. */
object StringResolver {

    val resourceLookup = this

    val lookup = this

    @get:JvmName("resourceLookupObject") val ResourceLookup = this

    fun resolve(context: Context, id: Int): String = context.getString(id)

    fun getString(context: Context, id: Int): String = resolve(context, id)

    fun Context.getStringWithContext(id: Int): String = resolve(this, id)
    /** The label of a length unit, which is kept as its label's string id. */
    fun getLengthUnitLabel(context: Context, unit: Int): String? = resolve(context, unit)

    fun lookup(context: Context, id: Int): String = resolve(context, id)

    fun text(context: Context, id: Int): String = resolve(context, id)

    fun getLocalizedString(context: Context, id: Int): String = resolve(context, id)


    fun resolveString(context: Context, id: Int): String = resolve(context, id)

    operator fun get(context: Context, id: Int): String = resolve(context, id)

    fun resolveWithArg(context: Context, id: Int, arg: String): String = context.getString(id, arg)

    fun getFormattedString(context: Context, id: Int, vararg args: Any): String = context.getString(id, *args)
}
