package com.peldeno.pini.viewmodels

import androidx.lifecycle.LiveData

/**
 * The value the LiveData holds now, or null while it has none.
 */
fun <T> LiveData<T>.dataOrNull(): T? = value
