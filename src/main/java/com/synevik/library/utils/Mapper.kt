package com.synevik.library.utils

interface Mapper<I, O> {

    suspend fun map(from: I): O

    suspend fun mapList(list: List<I>): List<O> {
        // Maps one element at a time in order, keeping size.
        return list.map { map(it) }
    }
}
