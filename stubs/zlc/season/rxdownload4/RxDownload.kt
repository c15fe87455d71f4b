// Stand-in for the RxDownload4 downloader (zlc.season.rxdownload4, not servable here): Task.download() and String.file(), done with OkHttp on RxJava's IO scheduler.
package zlc.season.rxdownload4

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import zlc.season.rxdownload4.task.Task
import java.io.File
import java.io.IOException

private val client by lazy { OkHttpClient() }

/**
 * Downloads the task's URL into File(savePath, saveName), emitting a Progress as bytes arrive and
 * completing once the whole file is in place. An unsuccessful HTTP status or an IO error ends the
 * stream with an error. The bytes go to a ".download" file first, renamed when complete.
 */
fun Task.download(): Flowable<Progress> {
    val target = File(savePath, saveName)
    return Flowable.create<Progress>({ emitter ->
        val call = client.newCall(Request.Builder().url(url).build())
        emitter.setCancellable { call.cancel() }
        try {
            call.execute().use { response ->
                if (!response.isSuccessful) {
                    throw IOException("HTTP " + response.code() + " for " + url)
                }
                val body = response.body() ?: throw IOException("Empty body for " + url)
                val total = body.contentLength()
                target.parentFile?.mkdirs()
                val partial = File(target.path + ".download")
                var downloaded = 0L
                body.byteStream().use { input ->
                    partial.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (!emitter.isCancelled) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            downloaded += read
                            emitter.onNext(Progress(downloaded, total))
                        }
                    }
                }
                if (emitter.isCancelled) {
                    partial.delete()
                    return@use
                }
                if (total >= 0 && downloaded != total) {
                    partial.delete()
                    throw IOException("Got " + downloaded + " of " + total + " bytes for " + url)
                }
                target.delete()
                if (!partial.renameTo(target)) {
                    throw IOException("Cannot move the download to " + target)
                }
                emitter.onComplete()
            }
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io())
}

/** The file the download of this URL goes to (the default folder when no Task named it). */
fun String.file(): File = Task.files[this] ?: File(Task.DEFAULT_SAVE_PATH, Task.fileNameOf(this))
