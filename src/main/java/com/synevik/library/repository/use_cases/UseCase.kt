/*
 * Marker interface with no members, implemented by use case classes.
 */
package com.synevik.library.repository.use_cases

interface UseCase
