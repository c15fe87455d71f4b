// Stand-in for the JetpackMvvm library (me.hgj.jetpackmvvm, not servable here): NetState, whether the network is connected.
package me.hgj.jetpackmvvm.network.manager

class NetState(val isSuccess: Boolean = true)
