/*
 * A RecyclerView that shows city entries in a three-column grid. Entries of span type 2 take one
 * column and every other entry takes a full row. Every constructor sets the horizontal padding.
 * The grid layout manager and the adapter are created on the first showAddressList call. Each call
 * then passes the list, current city and confirm listener to the adapter, refreshes it and makes
 * the view visible.
 */
package com.xiao.peiyou.control.tab.personal.city

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xiao.peiyou.R
import com.xiao.peiyou.domain.chooseCourse.response.BranchListBean
import shared.lib.main.feature.tab.personal.city.ChooseCourseCityAdapter

class ChooseCourseCityRecyclerView :RecyclerView {
    private var confirmListener: OnCityConfirmListener? = null
    private var adapter: ChooseCourseCityAdapter? = null
    /**
     * Guards initLayoutManager so repeated showAddressList calls keep the first GridLayoutManager
     * instead of replacing it.
     */
    private var layoutManagerInitialized = false
    constructor(context: Context) : super(context){
        initPadding(context)
    }

    constructor(context: Context, set: AttributeSet?) : super(context, set){
        initPadding(context)
    }

    constructor(context: Context, set: AttributeSet?, defStyle: Int) : super(context, set, defStyle){
        initPadding(context)
    }

    private fun initLayoutManager() {
        if (layoutManagerInitialized) {
            return
        }
        val manager = GridLayoutManager(context, 3)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // 类型为 2 的条目占一列，其余占满一行
                val spanType = adapter?.getSpanType(position)
                val spanCount: Int
                // Worked cases: null or 1 gives 3, 2 gives 1, and any other value such as 4 also
                // gives 3.
                if (spanType != null && spanType != 1) {
                    spanCount =
                        if (spanType == 2) 1 else 3
                } else {
                    spanCount = 3
                }
                return spanCount
            }
        }
        layoutManager = manager
        layoutManagerInitialized = true
    }

    private fun initPadding(context: Context) {
        // The same pixel size goes on the left and the right, and top and bottom stay 0.
        val sDis = context.resources.getDimensionPixelSize(R.dimen.choose_course_city_padding_horizontal_1)
        setPadding(sDis, 0, sDis, 0)
    }

    fun showAddressList(
        addressList: ArrayList<BranchListBean.Data>,
        currentCity: String?,
        onCityConfirmListener: OnCityConfirmListener
    ) {
        // The layout manager is set before the adapter, so the span lookup is in place when the
        // first items are bound.
        initLayoutManager()
        if (adapter == null) {
            adapter = ChooseCourseCityAdapter(context)
            setAdapter(adapter)
        }
        confirmListener = onCityConfirmListener
        if (adapter != null && confirmListener != null) {
            adapter!!.setData(addressList, currentCity, confirmListener!!)
            adapter!!.refresh()
        }
        visibility = View.VISIBLE
    }
    interface OnCityConfirmListener {
        fun onCityConfirm(province: String?, cityId: String?, cityName: String?)
    }
}
