package com.obrazo.reception.model.central

/**
 * data is declared non-null; a response without it fails when data.url is read.
 */
class CentralUploadBeaconsUrlResponse(
    val data: CentralUploadBeaconsUrl
)
