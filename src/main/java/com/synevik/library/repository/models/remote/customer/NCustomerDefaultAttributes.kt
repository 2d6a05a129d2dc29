/*
 * An empty internal class with no fields, methods or state.
 */
package com.synevik.library.repository.models.remote.customer

internal class NCustomerDefaultAttributes
