/*
 * Holds a department's numeric id and its title, fixed at construction.
 */
package com.synevik.library.ui.models.departments

class DepartmentItem constructor(val id: Int, val title: String)
