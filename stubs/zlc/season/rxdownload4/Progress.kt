// Stand-in for the RxDownload4 downloader (zlc.season.rxdownload4, not servable here): Progress of a download.
package zlc.season.rxdownload4

import java.util.Locale

class Progress(val downloadSize: Long = 0, val totalSize: Long = 0) {
    /** 0..100; 0 while the size is unknown. */
    fun percent(): Double = if (totalSize <= 0) 0.0 else downloadSize * 100.0 / totalSize

    /** For example "42.00%". */
    fun percentStr(): String = String.format(Locale.US, "%.2f%%", percent())
}
