/*
 * Gathers a problem report and uploads it. It builds a title and a plain-text block of device,
 * app, permission and memory details, and dumps the shared preferences to text files with personal
 * values masked. Those dumps and the log files found under the app's files directory are zipped,
 * and the zip and the text file are sent as one multipart upload. doWork runs this under a
 * class-wide lock: logging is stopped and a pause follows, then files are written, zipped and
 * uploaded, both report files are deleted and logging is restarted in a finally block. Callers
 * fill the extras with the prepareParameters overloads, and the outcome goes out through
 * postResult as 0 or -1.
 */
package com.obrazo.reception.command

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Debug
import android.os.PowerManager
import android.text.TextUtils
import android.view.WindowManager
import android.webkit.MimeTypeMap
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.obrazo.reception.R
import com.obrazo.reception.api.central.CentralApiClient
import com.obrazo.reception.business.BusinessLogicRules
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.model.Push
import com.obrazo.reception.storage.UserSettings
import com.obrazo.reception.util.Compress
import com.obrazo.reception.util.Utils
import commandexecutorservice.Command
import java.io.File
import java.io.FileWriter
import java.io.FilenameFilter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import retrofit.mime.MultipartTypedOutput
import retrofit.mime.TypedFile

class ReportProblemCommand(context: Context, intent: Intent) : Command(context, intent) {
    /**
     * Comment, push and error message are read once from the intent extras under the keys defined
     * in the companion object; any of them may be null.
     */
    private val comment: String? = intent.getStringExtra(EXTRA_VALUE_COMMENT)
    private val push: Push? = intent.getParcelableExtra(EXTRA_VALUE_PUSH)
    private val errorMessage: String? = intent.getStringExtra(EXTRA_VALUE_ERROR_MESSAGE)
    /**
     * Also used by safeLogPreferences to recognise the credentials store by identity.
     */
    private val userSettings: UserSettings = ObrazoCore.getInstance().userSettings

    override fun doWork() {
        // All reports in the process share LOCK, so two runs never interleave. They write the same
        // preference dump names, and deleteOldZip removes every zip in filesDir.
        synchronized(LOCK) {
            val userId = BusinessLogicRules.getCurrentUserRespondentId()
            val deviceName = ObrazoCore.getInstance().deviceName

            val title = createTitle(userId, deviceName)
            val metaInfo = createMetaInfo(deviceName)

            val appFiles = ArrayList<String>()
            try {
                try {
                    // Logging is stopped before the log files are collected and only restarted in
                    // the outer finally, which also runs on the early return below.
                    ObrazoCore.getInstance().stopLog()
                    try {
                        // DELAY_BEFORE_STORING_LOGS is in milliseconds, so this waits three
                        // seconds before any file is read.
                        Thread.sleep(DELAY_BEFORE_STORING_LOGS.toLong())
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                        // An interrupted wait ends the command without calling postResult.
                        return
                    }

                    // The preference dumps go into appFiles before any log path, so they are
                    // listed first for the zip.
                    safeLogPreferences(userSettings.userPreferences, appFiles, "$USER_PREFERENCES.txt")
                    safeLogPreferences(userSettings.credentialsPreferences, appFiles, "$CREDENTIALS_PREFERENCES.txt")

                    val dirApplication = File(context.filesDir.toString())
                    // Clears any .zip left directly in filesDir, for example by a run that stopped
                    // before its cleanup, so the new archive is the only one there.
                    deleteOldZip(dirApplication)
                    fillAppFiles(dirApplication, appFiles)
                    // Hyphens and an underscore keep the stamp free of colons and spaces, and the
                    // zip and text file share the same user id and time in their names.
                    val reportTime = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(Date())

                    val zipFile = File(context.filesDir, String.format("report_%s_%s.zip", userId, reportTime))
                    recreateFile(zipFile)
                    val resultFile = zipFile.absolutePath
                    // Compress receives every collected path, the target path and ZIP_PASSWORD.
                    Compress(appFiles, resultFile, ZIP_PASSWORD).zip()

                    val reportFile = File(context.filesDir, String.format("report_%s_%s.txt", userId, reportTime))
                    recreateFile(reportFile)

                    // trimIndent drops the blank first and last lines of the raw string and leaves
                    // the title plus one newline. metaInfo then adds three more newlines, so the
                    // title is followed by three empty lines.
                    FileWriter(reportFile).apply {
                        write("""
                  $title
                  
                  """.trimIndent())
                        write(metaInfo)
                        flush()
                    }.close()

                    try {
                        // getMimeType can return null, so fixed zip and text types serve as
                        // fallbacks.
                        val zipMimeType = getMimeType(context, zipFile.absolutePath) ?: "application/zip"
                        val appFilesData = TypedFile(zipMimeType, zipFile)

                        val reportMimeType = getMimeType(context, reportFile.absolutePath) ?: "text/plain"
                        val metainfoData = TypedFile(reportMimeType, reportFile)

                        // The server receives the text report under the part name "metainfo" and
                        // the archive under "appfiles".
                        val parts = MultipartTypedOutput()
                        parts.addPart("metainfo", metainfoData)
                        parts.addPart("appfiles", appFilesData)

                        // The call passes fixed identifier and version strings and the current
                        // username. Any Throwable from building parts or uploading is caught
                        // below.
                        CentralApiClient.getErrorReportApiClient(context).upload(parts, "se.telenta.symphoni", "2.7-prod5", ObrazoCore.getInstance().userSettings.username)

                        // 0 signals a completed upload and -1 any failure, here or in the
                        // IOException handler.
                        postResult(0, null)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        postResult(-1, null)
                    } finally {
                        // Both generated report files are removed whether or not the upload
                        // succeeded.
                        zipFile.delete()
                        reportFile.delete()
                    }

                } catch (ex: IOException) {
                    // Reached when writing a preference dump, recreating a file, zipping or
                    // writing the report text throws an IOException.
                    ex.printStackTrace()
                    LOG.trace("IOException in during of report problem command, ex:", ex)
                    postResult(-1, null)
                }
            } finally {
                ObrazoCore.getInstance().startLog()
            }
        }
    }

    /**
     * With a push the title ends with its push id; otherwise it is the same sentence without that
     * suffix. Both use the default locale for the numbers.
     */
    private fun createTitle(userId: String, deviceName: String): String {
        push?.let {
            return String.format(
                    Locale.getDefault(),
                    "AndroidMobileResponse %s (%d): Error report from %s with %s and android api %d by demand with push id:%s",
                    "2.7-prod5",
                    3512,
                    userId,
                    deviceName,
                    Build.VERSION.SDK_INT,
                    push.pushId)
        }

        return String.format(
                Locale.getDefault(),
                "AndroidMobileResponse %s (%d): Error report from %s with %s and android api %d",
                "2.7-prod5",
                3512,
                userId,
                deviceName,
                Build.VERSION.SDK_INT)
    }

    private fun createMetaInfo(deviceName: String): String {
        // The three leading newlines separate this block from the title in the report file.
        val metaInfo = StringBuilder("\n\n\n")

        metaInfo.append("-------------").append("\n")
        metaInfo.append("Comment:\n")
        // The comment section is always written; StringBuilder appends a null comment as the text
        // null.
        metaInfo.append(comment).append("\n")
        metaInfo.append("-------------").append("\n")

        // The error section appears only when errorMessage is neither null nor empty.
        if (!TextUtils.isEmpty(errorMessage)) {
            metaInfo.append("-------------").append("\n")
            metaInfo.append("ErrorMessage:\n")
            metaInfo.append(errorMessage).append("\n")
            metaInfo.append("-------------").append("\n")
        }

        metaInfo.append("Application name - ").append(context.getString(R.string.app_name)).append("\n")
        metaInfo.append("Device name - ").append(deviceName).append("\n")
        metaInfo.append("Android version - ").append(Build.VERSION.SDK_INT).append("\n")
        metaInfo.append("Android locale - ").append(Locale.getDefault().toString()).append("\n")
        metaInfo.append("Timestamp - ").append(SimpleDateFormat.getDateTimeInstance().format(Date())).append("\n")
        // Push id, timestamp and argument are added only when the command was started with a push.
        push?.let {
            metaInfo.append("Push id - ").append(push.pushId).append("\n")
            metaInfo.append("Push timestamp - ").append(push.timestamp).append("\n")
            metaInfo.append("Push argument - ").append(push.argument).append("\n")
        }

        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        // getSize fills the Point with the default display's width and height in pixels.
        display.getSize(size)
        val width = size.x
        val height = size.y
        metaInfo.append("Screen width x height - ").append(width).append(" x ").append(height).append("\n")
        metaInfo.append("Screen density - ").append(context.resources.displayMetrics.density).append("\n")

        try {
            // If the Play services package is not installed, the exception skips both version
            // lines and the report goes on.
            metaInfo.append("Google Play Services Version Code - ").append(context.packageManager.getPackageInfo("com.google.android.gms", 0).versionCode).append("\n")
            metaInfo.append("Google Play Services Version Name - ").append(context.packageManager.getPackageInfo("com.google.android.gms", 0).versionName).append("\n")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        metaInfo.append("Device misc - ").append(Build.FINGERPRINT).append("\n")

        metaInfo.append("Push token - ").append(userSettings.pushToken).append("\n")

        // These checks run only from API 23 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            val packageName = context.packageName
            val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            val isIgnoringOptimizations = pm.isIgnoringBatteryOptimizations(packageName)
            metaInfo.append("Battery optimization is ignored:").append(isIgnoringOptimizations).append("\n")

            val fineLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            val coarseLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

            metaInfo.append("Location permission ACCESS_FINE_LOCATION exists:").append(fineLocation).append("\n")
            metaInfo.append("Location permission ACCESS_COARSE_LOCATION exists:").append(coarseLocation).append("\n")

            // Greater than P means API 29 and above.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                val backgroundLocation = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
                metaInfo.append("Location permission ACCESS_BACKGROUND_LOCATION exists:").append(backgroundLocation).append("\n")
            }

            val callPhonePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
            metaInfo.append("Call phone state exists:").append(callPhonePermission).append("\n")
        }

        metaInfo.append("VM Heap Size - ").append(Utils.formatSize(Runtime.getRuntime().totalMemory())).append("\n")
        // Used heap is the heap size minus its free part; for example 64 MB total with 16 MB free
        // gives 48 MB.
        metaInfo.append("Allocated VM Memory  - ").append(Utils.formatSize(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())).append("\n")
        metaInfo.append("VM Heap Size Limit  - ").append(Utils.formatSize(Runtime.getRuntime().maxMemory())).append("\n")
        metaInfo.append("Get Native Allocated Memory  - ").append(Utils.formatSize(Debug.getNativeHeapAllocatedSize())).append("\n")

        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        // getMemoryInfo fills the object with device-wide figures rather than this process's heap.
        activityManager.getMemoryInfo(memoryInfo)
        metaInfo.append("memoryInfo.availMem   - ").append(Utils.formatSize(memoryInfo.availMem)).append("\n")
        metaInfo.append("memoryInfo.lowMemory    - ").append(memoryInfo.lowMemory).append("\n")
        metaInfo.append("memoryInfo.threshold   - ").append(Utils.formatSize(memoryInfo.threshold)).append("\n")

        metaInfo.append("available internal memory   - ").append(Utils.getAvailableInternalMemorySize()).append("\n")
        metaInfo.append("total internal memory   - ").append(Utils.getTotalInternalMemorySize()).append("\n")

        metaInfo.append("available external memory    - ").append(Utils.getAvailableExternalMemorySize()).append("\n")
        metaInfo.append("total external memory    - ").append(Utils.getTotalExternalMemorySize()).append("\n")

        return metaInfo.toString()
    }

    /**
     * Walks the tree depth first and collects absolute paths of files whose names contain
     * application-log or logcat. Subdirectory matches are added during recursion, and this level's
     * matches after the loop. The set drops duplicates within one level; a missing directory adds
     * nothing.
     */
    private fun fillAppFiles(fileLogDir: File, files: ArrayList<String>) {
        if (!fileLogDir.exists()) {
            return
        }

        val directories = HashSet<String>()

        for (item in fileLogDir.listFiles()) {
            if (item.isDirectory) {
                fillAppFiles(item, files)
            } else {
                val name = item.name
                if (name.contains("application-log") || name.contains("logcat")) {
                    directories.add(item.absolutePath)
                }
            }
        }
        if (!directories.isEmpty()) {
            files.addAll(directories)
        }
    }

    /**
     * Only entries directly in dir are matched, and each deletion result is traced rather than
     * checked.
     */
    private fun deleteOldZip(dir: File) {
        val tmpArray = dir.list(GenericExtFilter(".zip"))
        if (tmpArray.size == 0) return

        for (tmpArrayItem in tmpArray) {
            val path = dir.absolutePath + File.separator + tmpArrayItem
            val isDeleted = File(path).delete()
            LOG.trace("file : $path is deleted : $isDeleted")
        }
    }

    /**
     * Tries the extension map first, so report_x.zip resolves through "zip". Otherwise the content
     * resolver is asked for the file URI. Any error is logged and null is returned, which the
     * caller replaces with a default type.
     */
    private fun getMimeType(context: Context, filePath: String): String? {
        var mimeType: String? = null
        try {
            val extension = MimeTypeMap.getFileExtensionFromUrl(filePath)
            if (extension != null) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            }
            if (mimeType == null) {
                val uri = Uri.fromFile(File(filePath))
                mimeType = context.contentResolver.getType(uri)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            LOG.trace("getMimeType", t)
        }

        return mimeType
    }

    /**
     * Writes one line per entry as key:value followed by CRLF, then adds the file to the zip list.
     * Null preferences produce no file and no entry.
     */
    private fun safeLogPreferences(preferences: SharedPreferences?, files: ArrayList<String>, fileName: String) {
        if (preferences == null) {
            return
        }
        val file = File(context.filesDir, fileName)
        recreateFile(file)

        // Identity comparison: only the exact credentials instance masks every value not handled
        // by a named key.
        val masksAllValues = preferences === userSettings.credentialsPreferences
        FileWriter(file).use { writer ->
            val allEntries = preferences.all
            for ((key, value) in allEntries) {
                // Personal data and stored credentials are masked before they are written to the report
                var newValue = value
                when (key) {
                    "key_phonenumber" -> {
                        // The phone number is written only as the output of Utils.encrypt.
                        newValue = Utils.encrypt(value.toString())
                    }
                    "key_ad_user_name" -> {
                        // Both user name keys are replaced by the respondent id, so the dump holds
                        // the same id the title uses.
                        newValue = BusinessLogicRules.getCurrentUserRespondentId()
                    }
                    "key_user_name" -> {
                        newValue = BusinessLogicRules.getCurrentUserRespondentId()
                    }
                    "TWILIO_AUTOANSWER_FROM" -> {
                        // Only the first plus sign and its digits are replaced; "from +123 now"
                        // keeps its other text and gets the encrypted form of +123. A value
                        // without such a number is written unchanged.
                        val r = Pattern.compile("(\\+[0-9]+)")
                        val m = r.matcher(value.toString())
                        if (m.find()) {
                            val phone = m.replaceFirst(Utils.encrypt(m.group(1)))
                            newValue = phone
                        }
                    }
                    else -> {
                        // Null values stay null and print as null even in the credentials dump.
                        if (masksAllValues && value != null) {
                            newValue = "*****"
                        }
                    }
                }
                val log = String.format("%s:%s\r\n", key, newValue)
                writer.write(log)

            }
            writer.flush()
        }
        files.add(file.absolutePath)
    }

    private fun recreateFile(file: File) {
        if (file.exists()) {
            // Deleting first means createNewFile starts an empty file; createNewFile can throw an
            // IOException, which doWork handles.
            file.delete()
        }
        file.createNewFile()
    }

    inner class GenericExtFilter(private val ext: String) : FilenameFilter {

        override fun accept(dir: File, name: String): Boolean {
            // The match is a case-sensitive suffix test, so a name ending in .ZIP is not matched.
            return name.endsWith(ext)
        }
    }

    companion object {

        /**
         * Extra keys are the class's package name plus a suffix, and the constructor reads the
         * same keys back.
         */
        private val EXTRA_VALUE_COMMENT = ReportProblemCommand::class.java.`package`.name + ".COMMENT"
        private val EXTRA_VALUE_ERROR_MESSAGE = ReportProblemCommand::class.java.`package`.name + ".ERROR_MESSAGE"
        private val EXTRA_VALUE_PUSH = ReportProblemCommand::class.java.`package`.name + ".PUSH"
        private val LOCK = Any()

        private const val ZIP_PASSWORD = "ZIP_PASSWORD_PLACEHOLDER"
        private const val USER_PREFERENCES = "UserPreferences"
        private const val CREDENTIALS_PREFERENCES = "CredentialsPreferences"
        private const val DELAY_BEFORE_STORING_LOGS = 3000

        /**
         * Each overload starts from Command's base bundle and adds only the extras it takes; keys
         * it leaves out are read as null.
         */
        @JvmStatic
        fun prepareParameters(comment: String?): Bundle {
            val res = Command.prepareParameters()

            res.putString(EXTRA_VALUE_COMMENT, comment)

            return res
        }

        @JvmStatic
        fun prepareParameters(comment: String?, push: Push?): Bundle {
            val res = Command.prepareParameters()

            res.putParcelable(EXTRA_VALUE_PUSH, push)
            res.putString(EXTRA_VALUE_COMMENT, comment)

            return res
        }

        @JvmStatic
        fun prepareParameters(comment: String?, errorMessage: String?): Bundle {
            val res = Command.prepareParameters()

            res.putString(EXTRA_VALUE_COMMENT, comment)
            res.putString(EXTRA_VALUE_ERROR_MESSAGE, errorMessage)

            return res
        }
    }
}
