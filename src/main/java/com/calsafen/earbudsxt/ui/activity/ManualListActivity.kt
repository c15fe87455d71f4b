/*
 * Lists manuals and opens one on tap. initView calls getManualList, the observer on
 * manualListState pushes each result into the adapter, and a tap sends the tapped item to
 * ManualActivity. The adapter is lazy, so the RecyclerView gets its layout manager and adapter,
 * and the click listener is set, only on the first list update.
 */
package com.calsafen.earbudsxt.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calsafen.earbudsxt.R
import com.calsafen.earbudsxt.app.base.BaseActivity
import com.calsafen.earbudsxt.app.constant.AppConstant
import com.calsafen.earbudsxt.app.core.mlog
import com.calsafen.earbudsxt.databinding.ActivityManualListBinding
import com.calsafen.earbudsxt.ui.adapter.OnlineProductAdapter
import com.calsafen.earbudsxt.viewmodel.request.RequestManualModel
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class ManualListActivity : BaseActivity<BaseViewModel, ActivityManualListBinding>() {

    private val manualModel: RequestManualModel by viewModels()

    private val adapter: OnlineProductAdapter by lazy {
        OnlineProductAdapter(mutableListOf()).apply {
            findViewById<RecyclerView>(R.id.rv_item).run {
                layoutManager = LinearLayoutManager(mContext)
                // Inside run the receiver is the RecyclerView, so this assigns
                // RecyclerView.adapter, not the lazy property.
                adapter = this@apply
            }

            setOnItemClickListener { _, _, position ->
                mlog(this@apply, "$position")
                // data is the adapter's current list, so position indexes the list last passed to
                // setList.
                val online = data[position]
                startActivity(
                    Intent(mContext, ManualActivity::class.java).putExtra(
                        AppConstant.product, online
                    )
                )
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitle(R.string.manual_list)
        manualModel.getManualList()
    }

    override fun layoutId(): Int {
        return R.layout.activity_manual_list
    }

    override fun createObserver() {
        super.createObserver()
        manualModel.manualListState.observe(mContext) {
            // setList replaces the whole list on each emission rather than appending to it.
            adapter.setList(it)
        }
    }
}
