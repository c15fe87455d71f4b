// Stand-in for the JetpackMvvm library (me.hgj.jetpackmvvm, not servable here): its data-binding mapper, which has no layouts of its own.
package me.hgj.jetpackmvvm;

/** Has no layouts of its own, like the empty mapper of the data-binding adapters. */
public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
