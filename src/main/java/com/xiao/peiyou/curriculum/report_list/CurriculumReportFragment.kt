/*
 * Shows a paged list of curriculum reports for one watch state, loading the first page on
 * creation, again on pull-to-refresh, and further pages on load-more. Every load goes through
 * loadReports, which builds a request with an optional createdAt cursor and hands the response to
 * onReportLoaded or showError according to its load type. reportData holds the current list, and
 * the next load-more cursor is read from it. A Triple event reloads at once if the fragment is
 * resumed, or otherwise sets needsReload so that onResume reloads. The loading, empty, error and
 * list states each hide the other views before showing their own.
 */
package com.xiao.peiyou.curriculum.report_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.growingio.android.sdk.utils.CollectionsUtil
import com.xiao.peiyou.R
import com.xiao.peiyou.common.fragment.BaseFragment
import com.xiao.peiyou.common.widget.pulltorefresh.XListView
import com.xiao.peiyou.control.webreport.PYReportWebActivity
import com.xiao.peiyou.domain.curriculum.CurriculumReportData
import app.network.client.ApiClient
import app.network.client.BaseSubscriber
import app.model.Triple
import core.lib.app.listener.click.ViewClickListener
import app.util.ToastUtils
import app.curriculum.report.CurriculumReportAdapter
import app.curriculum.report.CurriculumReportBody
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.curriculum_report_fragment.*

class CurriculumReportFragment : BaseFragment(),
    XListView.OnRefreshLoadListener {

    companion object {
        /**
         * The flag is stored in the arguments Bundle rather than a field, so Android restores it
         * when it recreates the fragment.
         */
        fun newInstance(isNoWatch: Boolean): CurriculumReportFragment {
            return CurriculumReportFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("isNoWatch", isNoWatch)
                }
            }
        }
    }

    // Falls back to true when there are no arguments or no key. It is lazy so the value is read
    // only after newInstance has set the arguments.
    private val isNoWatch by lazy {
        arguments?.getBoolean("isNoWatch", true) ?: true
    }
    private val mCurriculumReportAdapter by lazy {
        CurriculumReportAdapter(isNoWatch)
    }

    // Set only when a Triple event arrives while the fragment is not resumed. onResume clears it
    // before reloading, so one deferred reload runs per batch of events.
    private var needsReload = false
    // Replaced on every first load or refresh that returns messages. It is never cleared, so an
    // empty refresh leaves the old list here.
    private var reportData: CurriculumReportData? = null
    // Kept so the next loadReports can pass the running request to ApiClient.dispose before
    // starting a new one.
    private var loadCallback: BaseSubscriber<CurriculumReportData>? = null

    override fun registerEventHandlers() {
        super.registerEventHandlers()
        subscribe(Triple::class.java, object : Consumer<Triple> {
            override fun accept(event: Triple) {
                if (isResumedFlag) {
                    needsReload = false
                    refreshContent()
                } else {
                    needsReload = true
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        if (needsReload) {
            needsReload = false
            refreshContent()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initListView()
        showLoading()
        loadReports(1)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.curriculum_report_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getPageName(): String {
        return "CurriculumDetailFragment"
    }

    override fun onRefresh() {
        loadReports(2)
    }

    override fun onLoadMore() {
        loadReports(3)
    }

    private fun initListView() {
        mCurriculumReportAdapter.setOnItemClickListener(object : CurriculumReportAdapter.OnItemClickListener {
            override fun onItemClick(message: CurriculumReportData.Message) {
                PYReportWebActivity.start(
                    context, message.content.reportURL, message.content.curriculum.id,
                    message.content.curriculum.name, message.content.curriculum.lessonID, message.content.curriculum.lessonNo,
                    message.content.reportID
                )
            }
        })
        mXListView.apply {
            adapter = mCurriculumReportAdapter
            setXListViewListener(this@CurriculumReportFragment)
            setPullRefreshEnable(true)
            setPullLoadEnable(true, false)
        }
    }

    private fun showEmptyTips() {
        mXListView.visibility = View.GONE
        mGifTipsView.hide()
        mCommonTipsView.apply {
            visibility = View.VISIBLE
            setTipsFull(R.drawable.tips_not_search, null, getString(
                if (isNoWatch) R.string.curriculum_report_no_watch_empty_text else R.string.curriculum_report_watched_empty_text), null)
        }
    }

    private fun showNetErrorTips() {
        mXListView.visibility = View.GONE
        mGifTipsView.hide()
        mCommonTipsView.apply {
            visibility = View.VISIBLE
            setTips(R.drawable.tips_not_net, getString(R.string.local_net_error), getString(R.string.tips_onClick_refresh))
            buttonTextView.setOnClickListener(object : ViewClickListener() {
                override fun onViewClick(v: View?) {
                    showLoading()
                    loadReports(1)
                }
            })
        }
    }

    private fun showLoading() {
        mXListView.visibility = View.GONE
        mCommonTipsView.visibility = View.GONE
        mGifTipsView.showLoading(R.drawable.tips_timu_gif, "")
    }

    private fun showList() {
        mGifTipsView.hide()
        mCommonTipsView.visibility = View.GONE
        mXListView.visibility = View.VISIBLE
    }

    // When there is no list yet, this does a type 1 load (the error path shows the full retry
    // screen). Otherwise it does a type 2 refresh, which keeps the list visible and only toasts on
    // error.
    private fun refreshContent() {
        if (isActivityAlive && isAdded) {
            if (CollectionsUtil.isEmpty(reportData?.messageList)) {
                loadReports(1)
            } else {
                loadReports(2)
            }
        }
    }

    // type: 1 = first load, 2 = pull to refresh, 3 = load more
    private fun loadReports(type: Int) {
        // The cursor is the createdAt of the last loaded message, and only load-more sets it. For
        // example, with 20 messages loaded, the request carries the createdAt of the 20th. Types 1
        // and 2 send null.
        var lastCreatedAt: Long? = null
        if (type == 3) {
            if (!CollectionsUtil.isEmpty(reportData?.messageList)) {
                lastCreatedAt = reportData!!.messageList!![reportData!!.messageList!!.size - 1].createdAt
            }
        }

        ApiClient.dispose(loadCallback)
        val observable = ApiClient.getInstance().retrofit.curriculumApi.getCurriculumReports(
            CurriculumReportBody(!isNoWatch, 0, 20, lastCreatedAt))
        val callback = object : BaseSubscriber<CurriculumReportData>() {
            override fun onData(data: CurriculumReportData?) {
                // The response can arrive after the fragment is detached, so views are touched
                // only while it is still attached.
                if (!isActivityAlive || !isAdded) return
                onReportLoaded(type, data)
            }

            override fun showError(code: Int, message: String?, flag: Boolean) {
                if (!isActivityAlive || !isAdded) return
                // A refresh error keeps the list and toasts, and a load-more error marks only the
                // footer as failed. Any other type shows the full error view, whose button
                // restarts a type 1 load.
                when (type) {
                    2 -> {
                        mXListView.stopRefresh()
                        ToastUtils.showToast(activity, R.string.local_net_error, null, 0, 1)
                    }
                    3 -> mXListView.loadMoreFailed()
                    else -> showNetErrorTips()
                }
            }
        }
        ApiClient.subscribe(observable, callback)
        loadCallback = callback
        addViewSubscription(callback)
    }

    private fun onReportLoaded(type: Int, data: CurriculumReportData?) {
        // This stops the indicator that matches the load type, and it runs before the empty check
        // so the spinner stops in every case.
        if (type == 3) {
            mXListView.finishLoadMore()
        } else {
            mXListView.stopRefresh()
        }
        // An empty load-more disables the footer, with the second argument true. An empty first
        // load or refresh replaces the list with the empty tips.
        if (data == null || data.messageList.isNullOrEmpty()) {
            if (type == 3) {
                mXListView.setPullLoadEnable(false, true)
            } else {
                showEmptyTips()
            }
            return
        }
        when (type) {
            3 -> {
                // Appends into the same list that loadReports reads the next cursor from, so the
                // following load-more continues after these messages. The adapter shows that same
                // list since setMessages, so it gets them once through it.
                reportData?.messageList?.addAll(data.messageList)
            }
            else -> {
                reportData = data
                mCurriculumReportAdapter.setMessages(data.messageList)
                showList()
            }
        }
        mCurriculumReportAdapter.notifyDataSetChanged()
        // A full page of 20 keeps load-more on. For example, 13 messages give (false, true), which
        // marks the end. Only this response's size counts, not the total list.
        mXListView.setPullLoadEnable(data.messageList.size >= 20, data.messageList.size < 20)
    }
}
