/*
 * Runs the Learn tab as a ListView of curricula with a header showing an unread count.
 * onActivityCreated builds the header and adapter, shows the values held in TabLearnStore,
 * subscribes to tab, push and read events, then calls refresh. refresh fires two independent
 * requests; each success first writes TabLearnStore and then updates the adapter or the header,
 * while errors are dropped so the shown values stay. Data and state events from the base fragment
 * also call refresh.
 */
package com.xiao.peiyou.control.tab.learn

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import app.client.core.feature.tab.learn.TabLearningHeader
import app.model.IndexHolder
import app.model.LabelHolder
import app.model.Triple
import app.network.client.ApiClient
import app.network.client.BaseSubscriber
import app.res.id.AppSession
import app.res.id.ViewIds
import app.storage.curriculum.TabLearnStore
import app.ui.curriculum.CurriculumAdapter
import com.xiao.peiyou.MainActivity
import com.xiao.peiyou.R
import com.xiao.peiyou.common.fragment.BaseFragment
import com.xiao.peiyou.domain.curriculum.MyCurriculumList
import com.xiao.peiyou.domain.home.FeedUndo

/**
 * The Learn tab: the student's curricula under a header with the unread report count. The last
 * loaded list and count are kept per user, so the tab shows them at once and then refreshes.
 */
class TabLearningFragment : BaseFragment() {

    /**
     * Created with the fragment but inflated only in onActivityCreated, once the list exists.
     */
    private val header = TabLearningHeader()
    private var adapter: CurriculumAdapter? = null

    override fun getPageName(): String {
        return "LearningFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_tab_learning, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val listView = requireView().findViewById<ListView>(ViewIds.mListView)
        header.inflate(requireContext(), listView)
        // The header is added before the adapter is set, which ListView required on older Android
        // versions.
        listView.addHeaderView(header.getView())
        val cached = TabLearnStore.getCurriculum(context)
        adapter = CurriculumAdapter(requireActivity(), cached)
        listView.adapter = adapter
        // Fills the list and the header's empty view from the stored values before any network
        // reply.
        showCurriculum(cached)
        header.setUnreadCount(TabLearnStore.getMsgNum(context))
        // A second tap on the Learn tab asks for a refresh.
        subscribe(IndexHolder::class.java) { event ->
            if (event.index == MainActivity.POSITION_LEARN) {
                refresh()
            }
        }
        // A class-report or pre-study push, or a report read, changes the unread count.
        subscribe(LabelHolder::class.java) { refresh() }
        subscribe(Triple::class.java) { refresh() }
        refresh()
    }

    override fun onDataEvent() {
        super.onDataEvent()
        refresh()
    }

    override fun onStateEvent() {
        super.onStateEvent()
        refresh()
    }

    /**
     * Null clears the list, and the header picks its empty view from the same value.
     */
    private fun showCurriculum(list: MyCurriculumList?) {
        adapter?.setCurriculumList(list)
        adapter?.notifyDataSetChanged()
        header.updateEmptyView(list)
    }

    /**
     * Signed out, the tab is empty; signed in, the curricula of the student's grade and the unread
     * count are fetched.
     */
    fun refresh() {
        // Events and base-class hooks can arrive when no view exists, and the header and adapter
        // are only set up once it does.
        if (view == null) {
            return
        }
        if (!AppSession.getInstance().isLoggedIn()) {
            showCurriculum(null)
            header.setUnreadCount(0)
            return
        }
        val retrofit = ApiClient.getInstance().getRetrofit()
        // Null when no student is selected or it has no grade; it is passed to the request as it
        // is.
        val grade = AppSession.getInstance().getCurrentStudent()?.grade?.id
        val listSubscriber = object : BaseSubscriber<MyCurriculumList>() {
            override fun onData(data: MyCurriculumList) {
                TabLearnStore.setCurriculum(context, data)
                showCurriculum(data)
            }

            // Left empty so a failed request keeps the stored list on screen.
            override fun showError(err: Int, errMsg: String?, isShowedToast: Boolean) {
            }
        }
        ApiClient.subscribe(retrofit.getCurriculumApi().getCurriculumList(grade, null, null), listSubscriber)
        addViewSubscription(listSubscriber)

        val unreadSubscriber = object : BaseSubscriber<FeedUndo>() {
            override fun onData(data: FeedUndo) {
                TabLearnStore.setMsgNum(context, data.unreadCount)
                header.setUnreadCount(data.unreadCount)
            }

            override fun showError(err: Int, errMsg: String?, isShowedToast: Boolean) {
            }
        }
        // Runs alongside the list request; either may finish first.
        ApiClient.subscribe(retrofit.getFeedApi().homeStat, unreadSubscriber)
        addViewSubscription(unreadSubscriber)
    }

    companion object {
        @JvmStatic
        fun getInstance(): TabLearningFragment {
            // Each call creates a new fragment.
            return TabLearningFragment()
        }
    }
}
