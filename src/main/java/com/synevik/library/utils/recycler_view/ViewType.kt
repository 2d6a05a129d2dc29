/*
 * Wraps an Int view type in a file-private inline value class.
 */
package com.synevik.library.utils.recycler_view

@JvmInline
private value class ViewType(val viewType: Int)
