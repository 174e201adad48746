package com.obrazo.reception.beacon

/**
 * How ranged RSSI values are filtered (BeaconsConfig settings.filterMode): None keeps the app's
 * own averaging window, Library takes the library's running average, LibraryDistance picks the
 * closest beacon by the library's distance.
 */
enum class FilterMode {
    None, Library, LibraryDistance
}
