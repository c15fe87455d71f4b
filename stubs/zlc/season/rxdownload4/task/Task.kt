// Stand-in for the RxDownload4 downloader (zlc.season.rxdownload4, not servable here): Task, one URL to download and where it goes.
package zlc.season.rxdownload4.task

import java.io.File
import java.util.concurrent.ConcurrentHashMap

/** Creating a task records, for the whole process, which file the download of [url] goes to. */
class Task(
    val url: String,
    val saveName: String = fileNameOf(url),
    val savePath: String = DEFAULT_SAVE_PATH
) {
    init {
        files[url] = File(savePath, saveName)
    }

    companion object {
        val DEFAULT_SAVE_PATH: String = File(System.getProperty("java.io.tmpdir"), "rxdownload4").path

        internal val files = ConcurrentHashMap<String, File>()

        /** The URL's last path segment, without query or fragment. */
        internal fun fileNameOf(url: String): String =
            url.substringBefore('#').substringBefore('?').trimEnd('/').substringAfterLast('/')
    }
}
