package com.dravono.apps.core.data.model

/**
 * One page of [items], with the [total] count and the number of [pages]. Compared by value.
 */
data class PagedResult<T>(
    val page: Int,
    val total: Int,
    val pages: Int,
    val items: List<T>
)
