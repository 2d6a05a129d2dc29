/*
 * Converts a network department into a UI department item, carrying its id across unchanged and
 * using its name as the item's title.
 */
package com.synevik.library.repository.models.mappers.departments

import com.synevik.library.repository.models.remote.departments.NDepartment
import com.synevik.library.ui.models.departments.DepartmentItem
import com.synevik.library.utils.Mapper

internal class DepartmentItemMapper : Mapper<NDepartment, DepartmentItem> {

    override suspend fun map(from: NDepartment): DepartmentItem {
        return DepartmentItem(
            id = from.id,
            title = from.name
        )
    }
}
