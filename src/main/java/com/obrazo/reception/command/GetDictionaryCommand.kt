/*
 * Downloads the common dictionary for the API locale, loads it into ObrazoCore and caches it as
 * JSON in the app's cache directory. No auth token is checked here. LOCK keeps two downloads from
 * interleaving their writes to the cache file.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent

import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.core.ObrazoCore

import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter

class GetDictionaryCommand(context: Context?, intent: Intent?) : HttpCommand(context, intent) {

    companion object {
        @JvmStatic
        val LOCK = Any()
        @JvmStatic
        val COMMON_DICTIONARY_FILE_NAME = "commondictionary.data"
    }

    override fun doAndHandleHttpRequest() {
        synchronized(LOCK) {
            val restAdapter = CentralApiClient.getRestApiClient(context)
            val locale = BusinessLogicRules.getLocaleForApi(context)
            val dict = restAdapter.getDictionary(language = locale)
            // Loading comes before the file write, so a failed write still leaves the new
            // dictionary in memory.
            ObrazoCore.getInstance().loadCommonDictionary(dict)
            val file = File(context.cacheDir, COMMON_DICTIONARY_FILE_NAME)
            // FileWriter replaces any previous file contents, and use closes the writer even when
            // write throws.
            BufferedWriter(FileWriter(file.absoluteFile)).use {
                it.write(CentralApiClient.getGson().toJson(dict))
            }
        }
    }
}
