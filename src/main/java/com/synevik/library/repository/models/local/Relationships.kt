/*
 * An empty class: it carries no fields, methods or state.
 */
package com.synevik.library.repository.models.local

class Relationships
