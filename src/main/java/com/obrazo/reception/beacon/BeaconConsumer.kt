/*
 * Saves each batch of report beacons as a JSON file in a "beacons" folder under the app's files
 * directory, then asks the core service helper for the upload-beacons request whenever that folder
 * holds any files. The work runs on the IO dispatcher against a copy of the input list. The upload
 * request is launched on the main dispatcher and is not awaited. gsonDateTime supplies the Gson
 * used for writing, which turns Joda DateTime values into ISO strings and back.
 */
package com.obrazo.reception.beacon

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.JsonSyntaxException
import com.obrazo.reception.command.UploadBeaconsCommand
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.log.ObrazoLogger
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

class BeaconConsumer(private val context: Context) : BeaconConsumerInterface {


    override suspend fun consumeBeacons(beacons: List<ReportBeacon>) {
        // A shallow copy taken before switching dispatchers, so later changes to the caller's list
        // do not alter what gets written; the beacon objects themselves are still shared.
        val beaconsCopy: MutableList<ReportBeacon> = ArrayList(beacons)
        withContext(Dispatchers.IO){

            val logger = ObrazoLogger.getLogger("BeaconConsumer")
            var fw: FileWriter? = null
            try {
                val beaconsRootDir = File(context.filesDir.toString() + "/beacons")
                if (!beaconsRootDir.exists()) {
                    beaconsRootDir.mkdir()
                }
                // An empty batch writes no file but still reaches the folder check below, so files
                // left by earlier calls still trigger an upload request.
                if (beaconsCopy.size > 0) {
                    val file = File(beaconsRootDir, "beacons_" + System.currentTimeMillis() + ".json")
                    val gson = gsonDateTime()
                    fw = FileWriter(file)
                    gson.toJson(beaconsCopy, fw)
                    // With extended logs on, the whole list's toString is logged; otherwise only
                    // its size is logged.
                    if (ObrazoCore.getInstance().userSettings.isExtendedLogsEnabled) {
                        logger.trace("save beacons to file " + file.name + " beacons:" + beaconsCopy)
                    } else {
                        logger.trace("save beacons to file " + file.name + " beacons size:" + beaconsCopy.size)
                    }
                }
                // listFiles returns null if the folder is missing or unreadable, and no upload is
                // requested in that case.
                val fileList = beaconsRootDir.listFiles()
                if (fileList != null && fileList.isNotEmpty()) {
                    // Fire-and-forget in GlobalScope: consumeBeacons returns without waiting, and
                    // cancelling the caller does not cancel this request.
                    GlobalScope.launch(Dispatchers.Main) {
                        ObrazoCore.getInstance().serviceHelper.getRequest(
                            UploadBeaconsCommand::class.java.name
                        )
                    }
                }
            } catch (exc: IOException) {
                // Only IOException and JsonSyntaxException are logged and swallowed here; any
                // other exception propagates to the caller after the finally block runs.
                logger.trace("exception in during of consumeBeacons, size:" + beaconsCopy.size, exc)
            } catch (exc: JsonSyntaxException) {
                logger.trace("exception in during of consumeBeacons, size:" + beaconsCopy.size, exc)
            } finally {
                // Closing the writer flushes the JSON to disk; fw stays null if the batch was
                // empty or the FileWriter could not be opened.
                fw?.close()
            }
        }

    }

    /**
     * The serializer prints a DateTime with ISODateTimeFormat.dateTime(), and the deserializer
     * parses the same format from the element's string. This lets files written here be read back
     * into DateTime fields.
     */
    fun gsonDateTime(): Gson {
        return GsonBuilder()
            .registerTypeAdapter(DateTime::class.java, JsonSerializer { src: DateTime?, typeOfSrc: Type?, context: JsonSerializationContext? ->
                JsonPrimitive(
                    ISODateTimeFormat.dateTime().print(src)
                )
            })
            .registerTypeAdapter(DateTime::class.java, JsonDeserializer { json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext? ->
                ISODateTimeFormat.dateTime().parseDateTime(json.asString)
            })
            .create()
    }
}
