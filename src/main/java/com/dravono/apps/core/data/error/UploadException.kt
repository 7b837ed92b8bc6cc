package com.dravono.apps.core.data.error

/**
 * A file that can't be uploaded: [size] bytes where at most [maxSize] are taken.
 */
class UploadException(message: String, val size: Long, val maxSize: Long) : Exception(message)
