// Stand-in for BaseRecyclerViewAdapterHelper's com.chad.library.DataBinderMapperImpl (the served 3.0.14 jar does not ship it): its data-binding mapper, which has no layouts of its own.
package com.chad.library;

/** Has no layouts of its own, like the empty mapper of the data-binding adapters. */
public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
