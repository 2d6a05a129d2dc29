/*
 * Reflection helpers that reach private members of RecyclerView's pool and view holder. The two
 * pool helpers swallow any exception, so a missing or renamed member turns them into no-ops.
 */
package com.synevik.library.utils.recycler_view

import androidx.recyclerview.widget.RecyclerView

internal fun RecyclerView.RecycledViewPool.attachPool() {
    try {
        val methodParams = arrayOf<Any>()
        // Looks up the no-argument attach method; the empty array passes no parameter types.
        val method = RecyclerView.RecycledViewPool::class.java
            .getDeclaredMethod("attach", *ArrayList<Class<*>>(0).toTypedArray())
            .apply { isAccessible = true }
        method.invoke(this, *methodParams)
    } catch (e: Exception) {
        // Reflective access is best effort
    }
}

internal fun PrefetchRecycledViewPool.putWithCreateTime(viewType: Int, createTimeNs: Long) {
    try {
        val methodParams = arrayOf<Any>(viewType, createTimeNs)
        // Int and Long here resolve to primitive int and long, which matches factorInCreateTime's
        // signature.
        val method = RecyclerView.RecycledViewPool::class.java
            .getDeclaredMethod("factorInCreateTime", Int::class.java, Long::class.java)
            .apply { isAccessible = true }
        method.invoke(this, *methodParams)
    } catch (e: Exception) {
        // Reflective access is best effort
    }
}

internal fun RecyclerView.ViewHolder.getViewType(): Int = itemViewType

internal fun RecyclerView.ViewHolder.setViewType(value: Int) {
    // Unlike the pool helpers, failures here are not caught and propagate to the caller.
    RecyclerView.ViewHolder::class.java
        .getDeclaredField("mItemViewType")
        .apply { isAccessible = true }
        .set(this, value)
}
