/*
 * Shows a paged, pull-to-refresh list of pre-study tasks, unfinished or finished depending on the
 * isNoFinish argument. loadTasks is the single request path: type 1 is a first load, type 2 a pull
 * refresh and type 3 the next page. handleTaskResult merges each response into taskListData and
 * the adapter and decides whether more pages can be pulled. A RefreshEvent of type 7 reloads at
 * once when the page is visible, otherwise it sets needsReload for onResume. The show* methods
 * switch between the status layout and the list.
 */
package com.xiao.peiyou.curriculum.pre_study_list

import android.os.Bundle
import android.view.View
import com.growingio.android.sdk.utils.CollectionsUtil
import com.xiao.peiyou.R
import com.xiao.peiyou.common.view.fragment.CommonFragment
import com.xiao.peiyou.common.widget.pulltorefresh.XListView
import com.xiao.peiyou.curriculum.detail.part.PartActivity
import com.xiao.peiyou.domain.curriculum.TaskListData
import core.lib.app.listener.click.ViewClickListener
import app.network.client.ApiClient
import app.network.client.BaseSubscriber
import com.xiao.peiyou.data.event.RefreshEvent
import app.util.ToastUtils
import kotlinx.android.synthetic.main.pre_study_fragment.*

class PreStudyFragment : CommonFragment(), XListView.OnRefreshLoadListener {
    // Holds the pending subscriber so the next loadTasks call can dispose it before starting
    // another; replaced on every call.
    private var request: BaseSubscriber<TaskListData>? = null
    // Set by type 1 and 2 results; type 3 appends into its list, whose last createdAt is the
    // cursor for the following page.
    private var taskListData: TaskListData? = null
    private var needsReload = false// 是否需要重load页面


    // A missing argument or key counts as true, the unfinished tab; the request sends the negated
    // value.
    val isNoFinish: Boolean by lazy { arguments?.getBoolean("isNoFinish", true) ?: true }
    val mPreStudyAdapter: PreStudyAdapter by lazy { PreStudyAdapter(isNoFinish) }


    override fun getLogTag(): String? {
        return "PreStudyFragment"
    }

    override fun getDefaultPageType(): Int {
        return 12
    }

    override fun getLayoutId(): Int {
        return R.layout.pre_study_fragment
    }

    override fun initData(extras: Bundle?) {}

    override fun setViewListeners() {

    }

    override fun initializeViews() {
        // The third argument 6 is passed as-is; assignmentID is narrowed with toInt before the
        // call.
        mPreStudyAdapter.setOnTaskClickListener(object : PreStudyAdapter.OnTaskClickListener {
            override fun onTaskClick(task: TaskListData.Task) {
                PartActivity.start(
                    activity,
                    task.content.assignmentID.toInt(),
                    task.content.curriculum.lessonNo,
                    6,
                    task.content.curriculum.id,
                    task.content.curriculum.lessonID
                )
            }
        })
        mXListView.setAdapter(mPreStudyAdapter)
        mXListView.setXListViewListener(this)
        //允许下拉刷新
        mXListView.setPullRefreshEnable(true)
        // Load-more starts enabled and is switched off in handleTaskResult once a page shorter
        // than 20 arrives.
        mXListView.setPullLoadEnable(true, false)
        showLoading()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Type 1, so a failure here replaces the page with the network error view instead of a
        // toast.
        loadTasks(1)
    }

    override fun onResume() {
        super.onResume()
        if (needsReload) {
            // Cleared before reloading so one deferred event causes only one reload.
            needsReload = false
            reloadData()
        }
    }

    override fun subscribeEvents() {
        super.subscribeEvents()
        subscribeEvent(RefreshEvent::class.java) { event: RefreshEvent ->
            if (event.type == 7) {
                // While hidden the reload waits for onResume.
                if (isUserVisible()) {
                    needsReload = false
                    reloadData()
                } else {
                    needsReload = true
                }
            }
        }
    }

    fun reloadData() {
        if (isActive && isAdded) {
            // With no tasks yet a failure must show the error page, so type 1 is used; otherwise
            // type 2 keeps the list and only toasts on error.
            if (CollectionsUtil.isEmpty(taskListData?.taskList)) {
                loadTasks(1)
            } else {
                loadTasks(2)
            }
        }
    }

    /**
     * 查询任务
     */
    fun loadTasks(type: Int) {
        // A null cursor asks for the first page; type 3 with an empty list also sends null and
        // would append the first page again.
        var lastCreateTime: Long? = null
        if (type == 3 && !CollectionsUtil.isEmpty(taskListData?.taskList)) {
            lastCreateTime = taskListData?.taskList?.last()?.createdAt
        }
        // Cancels any older request so its late response cannot overwrite the result of this one.
        ApiClient.dispose(request)
        request = ApiClient.subscribe(
            ApiClient.getInstance().retrofit.curriculumApi.taskList(
                TaskListRequest(
                    !isNoFinish,
                    20,
                    lastCreateTime,
                    "NoticeKQYX"
                )
            ), object : BaseSubscriber<TaskListData>() {
                // Responses are ignored once the fragment is no longer active or added, since the
                // views may be gone.
                override fun showError(code: Int, msg: String?, flag: Boolean) {
                    if (isActive && isAdded) {
                        when (type) {
                            2 -> {

                                mXListView.stopRefresh()
                                ToastUtils.show(activity, R.string.local_net_error, null, 0, 1)
                            }

                            3 -> mXListView.loadMoreFailed()

                            else -> {
                                showNetworkError()
                            }
                        }
                    }
                }

                override fun onData(data: TaskListData) {
                    if (isActive && isAdded) {
                        handleTaskResult(type, data)
                    }
                }
            }
        )
        addRetrofitSubscriber(request!!)
    }


    override fun onRefresh() {
        // 下拉刷新
        loadTasks(2)
    }

    override fun onLoadMore() {
        // 上拉加载更多
        loadTasks(3)
    }

    fun handleTaskResult(type: Int, data: TaskListData?) {
        // Stops whichever indicator this type started, whatever the outcome.
        if (3 == type) {
            mXListView.finishLoadMore()
        } else {
            mXListView.stopRefresh()
        }
        val tasks = data?.taskList
        if (null != data && tasks?.isNotEmpty() == true) {
            if (3 == type) {
                // If taskListData is null the safe calls skip the merge, yet the adapter still
                // appends the tasks.
                taskListData?.taskList?.addAll(tasks)
                mPreStudyAdapter.append(tasks)
            } else {
                taskListData = data
                mPreStudyAdapter.setTasks(tasks)
                showListContent()
            }
            mPreStudyAdapter.notifyDataSetChanged()
            // A full page of 20 means more may exist; for example 12 tasks disable load-more.
            if (tasks.size >= 20) {
                mXListView.setPullLoadEnable(true, false)
            } else {
                if (3 == type) {
                    mXListView.setPullLoadEnable(false, true)
                } else {
                    mXListView.setPullLoadEnable(false, false)
                    // After layout, the second flag is true only if the short list overflows the
                    // screen; e.g. count 8, first visible 0, last visible 7 gives false.
                    mXListView.post {
                        if (isActive && isAdded) {
                            mXListView.setPullLoadEnable(
                                false,
                                mXListView.firstVisiblePosition != 0 || mXListView.count != mXListView.lastVisiblePosition + 1
                            )
                        }
                    }
                }
            }

        } else {
            // An empty next page ends paging, while an empty first load or refresh replaces the
            // list with the empty tips.
            if (3 == type) {
                mXListView.setPullLoadEnable(false, true)
            } else {
                showEmptyTips()
            }

        }

    }

    /**
     * 显示加载数据状态
     */
    fun showLoading() {
        mXListView.visibility = View.GONE
        mStatusLayout.visibility = View.VISIBLE
        mCommonTipsView.visibility = View.GONE
        // The loading GIF is shown with empty text while the list is hidden.
        mGifTipsView.showGif(R.drawable.tips_timu_gif, "")
    }

    /**
     * 显示空状态
     */
    fun showEmptyTips() {
        mXListView.visibility = View.GONE
        mStatusLayout.visibility = View.VISIBLE
        mGifTipsView.hide()
        mCommonTipsView.visibility = View.VISIBLE
        // The empty message depends on which tab this fragment shows.
        mCommonTipsView.setTipsFull(
            R.drawable.tips_not_search, null,
            getString(if (isNoFinish) R.string.pre_study_no_finish_empty_text else R.string.pre_study_finished_empty_text),
            null
        )
    }

    /**
     * 显示网络不可用状态
     */
    fun showNetworkError() {
        mXListView.visibility = View.GONE
        mStatusLayout.visibility = View.VISIBLE
        mGifTipsView.hide()
        mCommonTipsView.visibility = View.VISIBLE
        mCommonTipsView.setTips(
            R.drawable.tips_not_net, getString(R.string.local_net_error),
            getString(R.string.tips_onClick_refresh)
        )
        // Retry restarts as a first load, so a second failure shows this view again.
        mCommonTipsView.getButtonTextView().setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View) {
                showLoading()
                loadTasks(1)
            }
        })
    }


    /**
     * 显示列表内容
     */
    fun showListContent() {
        // Hides every status view so only the list remains.
        mGifTipsView.hide()
        mCommonTipsView.visibility = View.GONE
        mStatusLayout.visibility = View.GONE
        mXListView.visibility = View.VISIBLE
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * The flag goes into arguments, where the lazy isNoFinish reads it, so it survives
         * fragment recreation.
         */
        fun newInstance(isNoFinish: Boolean): PreStudyFragment {
            val fragment = PreStudyFragment()
            val extras = Bundle()
            extras.putBoolean("isNoFinish", isNoFinish)
            fragment.arguments = extras
            return fragment
        }
    }
}
