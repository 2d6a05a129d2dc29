/*
 * Custom commonmark node that dispatches itself to the visitor's generic custom-node visit.
 */
package com.synevik.library.utils.markdown

import org.commonmark.node.CustomNode
import org.commonmark.node.Visitor

internal class InfoBoxNode : CustomNode() {

    override fun accept(visitor: Visitor) {
        visitor.visit(this)
    }
}
