/*
 * Loads a cached common dictionary from the app's cache directory into the core singleton by
 * parsing the stored JSON object as a string-to-string map. It holds the lock object exposed by
 * GetDictionaryCommand, so the read never overlaps other code synchronized on that object.
 */
package com.obrazo.reception.command

import android.content.Context
import android.content.Intent
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.core.ObrazoCore
import commandexecutorservice.Command
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.util.HashMap

class ReadDictionaryFromLocalStorageCommand(context: Context?, intent: Intent) : Command(context, intent) {
    override fun doWork() {
        synchronized(GetDictionaryCommand.LOCK) {
            val file = File(context.cacheDir, GetDictionaryCommand.COMMON_DICTIONARY_FILE_NAME)
            // A missing file is not an error: the command finishes without loading anything.
            if (file.exists()) {
                BufferedReader(FileReader(file.absoluteFile)).use { reader ->
                    val map = CentralApiClient.getGson().fromJson(reader, HashMap::class.java) as HashMap<String, String>
                    ObrazoCore.getInstance().loadCommonDictionary(map)
                }

            }
        }
    }
}
