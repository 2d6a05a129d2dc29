package com.synevik.library.utils.recycler_view

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * Creates holders ahead of need and hands each to onCreated with its creation time in
 * nanoseconds. Holders are inflated against a detached parent, and create reuses the last creator
 * given to prefetch; before that it does nothing.
 */
internal class ViewHolderCreator(
    context: Context,
    private val scope: CoroutineScope,
    private val onCreated: (RecyclerView.ViewHolder, Long) -> Unit
) {
    private val parent = FrameLayout(context)
    private var holderCreator: (suspend (ViewGroup, Int) -> RecyclerView.ViewHolder)? = null
    private val jobs = SupervisorJob(scope.coroutineContext[Job])

    fun create(viewType: Int) {
        val creator = holderCreator ?: return
        scope.launch(jobs) { createHolder(creator, viewType) }
    }

    suspend fun prefetch(
        creator: suspend (ViewGroup, Int) -> RecyclerView.ViewHolder,
        viewType: Int,
        count: Int
    ) {
        holderCreator = creator
        repeat(count) { createHolder(creator, viewType) }
    }

    /**
     * Cancels the holders still being made for create; the creator is kept.
     */
    fun clear() {
        jobs.cancelChildren()
    }

    fun reset() {
        clear()
        holderCreator = null
    }

    private suspend fun createHolder(creator: suspend (ViewGroup, Int) -> RecyclerView.ViewHolder, viewType: Int) {
        val start = System.nanoTime()
        val holder = creator(parent, viewType)
        // Made outside the adapter, so the holder doesn't know its type yet.
        holder.setViewType(viewType)
        onCreated(holder, System.nanoTime() - start)
    }
}
