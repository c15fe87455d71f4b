// Stand-in for the JetpackMvvm library (me.hgj.jetpackmvvm, not servable here): BaseViewModel.
package me.hgj.jetpackmvvm.base.viewmodel

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
