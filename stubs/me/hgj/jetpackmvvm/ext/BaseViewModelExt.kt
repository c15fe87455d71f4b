// Stand-in for the JetpackMvvm library (me.hgj.jetpackmvvm, not servable here): BaseViewModel.request.
package me.hgj.jetpackmvvm.ext

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.network.BaseResponse

/**
 * Runs block on the IO dispatcher and hands the answer's data to success on the main thread when
 * the answer says it succeeded; a thrown error or an unsuccessful answer reaches no callback.
 */
fun <T> BaseViewModel.request(block: suspend () -> BaseResponse<T>, success: (T) -> Unit): Job {
    return viewModelScope.launch {
        runCatching {
            withContext(Dispatchers.IO) { block() }
        }.onSuccess {
            if (it.isSucces()) {
                success(it.getResponseData())
            }
        }
    }
}
