/*
 * Lets the user pick a school branch from a list fetched over the network and returns the choice.
 * launch passes the current id with request code 1007, and onCreate starts the request and
 * switches to the loading state. Three states share three views: loading shows the GIF tip,
 * content shows the list, and network error shows a tips view whose button retries. Confirming an
 * entry in the list, or tapping the title bar's back icon, finishes with RESULT_OK and carries the
 * id and name.
 */
package com.xiao.peiyou.control.tab.personal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import core.lib.app.listener.click.ViewClickListener
import app.network.client.ApiClient
import app.network.client.BaseSubscriber
import app.util.view.hide
import app.util.view.show
import com.xiao.peiyou.R
import com.xiao.peiyou.common.view.activity.CommonActivity
import com.xiao.peiyou.common.widget.tipslayout.CommonTipsView
import com.xiao.peiyou.common.widget.tipslayout.GifTipsView
import com.xiao.peiyou.common.widget.titlebar.LImageRTextTitleBar
import com.xiao.peiyou.control.tab.personal.city.ChooseCourseCityRecyclerView
import com.xiao.peiyou.domain.chooseCourse.response.BranchListBean

class ModifySchoolActivity : CommonActivity() {

    private var selectedSchoolId: String? = null
    private var mSelectedSchoolName: String? = null

    companion object {

        const val TAG = "ModifySchoolActivity"

        fun launch(activity: Activity, schoolId: String?) {
            val intent = Intent(activity, ModifySchoolActivity::class.java)
            intent.putExtra("mSelectedSchoolId", schoolId)
            activity.startActivityForResult(intent, 1007)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_school
    }

    override fun getLogTag() = TAG

    override fun initData(savedInstanceState: Bundle?) {
        selectedSchoolId = intent.getStringExtra("mSelectedSchoolId")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ChooseCourseCityRecyclerView>(R.id.mRecyclerView).apply {
            overScrollMode = View.OVER_SCROLL_NEVER  // 禁用过度滚动
        }
        loadSchools()
        showLoading()
    }

    override fun initializeViews() {
    }

    /**
     * Both extras are sent even when null, so leaving by the back icon without picking anything
     * returns the opening id and a null name.
     */
    private fun returnSelectedSchool() {
        val resultIntent = Intent()
        resultIntent.putExtra("mSelectedSchoolId", selectedSchoolId)
        resultIntent.putExtra("mSelectedSchoolName", mSelectedSchoolName)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun setViewListeners() {
        val titleBar = findViewById<LImageRTextTitleBar>(R.id.mTitleView)
        titleBar.leftImageView.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View?) {
                returnSelectedSchool()
            }
        })
    }

    private fun loadSchools() {
        // The request is built through the shared ApiClient retrofit instance, and its outcome
        // arrives in the subscriber below as either showError or onData.
        val req = ApiClient.getInstance().getRetrofit().getBranchApi().getBranchList()
        val onResult = object : BaseSubscriber<BranchListBean>() {
            override fun showError(errorCode: Int, errorMessage: String?, httpRequestSuccess: Boolean) {
                showNetworkError()
            }

            override fun onData(response: BranchListBean) {
                showContent()
                // When data is null, the list is still made visible but nothing is filled in.
                response.data?.apply {
                    findViewById<ChooseCourseCityRecyclerView>(R.id.mRecyclerView).showAddressList(this, selectedSchoolId,
                            object : ChooseCourseCityRecyclerView.OnCityConfirmListener {
                                // Here the listener's city-named parameters carry the chosen
                                // branch's id and name, which become the returned school id and
                                // name.
                                override fun onCityConfirm(province: String?, cityId: String?, cityName: String?) {
                                    selectedSchoolId = cityId
                                    mSelectedSchoolName = cityName
                                    returnSelectedSchool()
                                }
                            })
                }
            }
        }
        ApiClient.subscribe(req, onResult)
        addRetrofitSubscriber(onResult)
    }

    /**
     * Each state helper sets all three views, so the states can replace one another in any order.
     */
    private fun showNetworkError() {
        findViewById<GifTipsView>(R.id.mGifTipsView).hide()
        findViewById<ChooseCourseCityRecyclerView>(R.id.mRecyclerView).apply {
            hide(this)
        }
        findViewById<CommonTipsView>(R.id.mCommonTipsView).apply {
            show(this)
        }
        findViewById<CommonTipsView>(R.id.mCommonTipsView).setTips(R.drawable.tips_not_net, getString(R.string.local_net_error),
                getString(R.string.tips_onClick_refresh))
        findViewById<CommonTipsView>(R.id.mCommonTipsView).apply {
            val btn = buttonTextView
            // setOnClickListener replaces the previous listener, so repeated errors still leave
            // one retry handler. A tap goes back to loading and sends the request again.
            btn.setOnClickListener(object : ViewClickListener() {
                override fun onViewClick(view: View?) {
                    showLoading()
                    loadSchools()
                }
            })
        }
    }

    /**
     * Hides both the list and the error tips before starting the loading GIF with an empty
     * message.
     */
    private fun showLoading() {
        findViewById<ChooseCourseCityRecyclerView>(R.id.mRecyclerView).apply {
            hide(this)
        }
        findViewById<CommonTipsView>(R.id.mCommonTipsView).apply {
            hide(this)
        }
        findViewById<GifTipsView>(R.id.mGifTipsView).apply {
            showLoading(R.drawable.tips_timu_gif, "")
        }
    }

    /**
     * Used once data arrives, and it is the only helper that makes the list visible.
     */
    private fun showContent() {
        findViewById<GifTipsView>(R.id.mGifTipsView).hide()
        findViewById<CommonTipsView>(R.id.mCommonTipsView).apply {
            hide(this)
        }
        findViewById<ChooseCourseCityRecyclerView>(R.id.mRecyclerView).apply {
            show(this)
        }
    }
}
