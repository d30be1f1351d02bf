/*
 * Lets the user pick a grade and returns it to the caller. launch passes the current grade id
 * under "mSelectedGradeId" with request code 1006. initData reads that id and the grade groups
 * from GradeHelper, and initializeViews feeds both to a GradeChooseAdapter. Tapping a grade or the
 * title bar's left image finishes with RESULT_OK and puts the id under "selectedGradeId", which is
 * a different key from the one used on the way in.
 */
package com.xiao.peiyou.control.tab.personal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import core.lib.app.listener.click.ViewClickListener
import lib.core.app.feature.user.grade.GradeChooseAdapter
import core.lib.app.module.user.grade.GradeHelper
import com.xiao.peiyou.R
import com.xiao.peiyou.common.view.activity.CommonActivity
import com.xiao.peiyou.common.widget.titlebar.LImageRTextTitleBar
import com.xiao.peiyou.control.user.grade.GradeGroupBean
import com.xiao.peiyou.domain.user.Grade

class ModifyGradeActivity : CommonActivity() {

    private var mSelectedGradeId: String? = null
    private var nonEmptyGroups: List<GradeGroupBean>? = null

    companion object {

        const val TAG = "ModifyGradeActivity"

        fun launch(activity: Activity, gradeId: String?) {
            val intent = Intent(activity, ModifyGradeActivity::class.java)
            intent.putExtra("mSelectedGradeId", gradeId)
            activity.startActivityForResult(intent, 1006)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_grade
    }

    override fun getLogTag() = TAG

    override fun initData(savedInstanceState: Bundle?) {
        mSelectedGradeId = intent.getStringExtra("mSelectedGradeId")

        val groupBeans = GradeHelper.getGradeGroupList()

        // Groups with no grades are dropped: with three groups of which one is empty, only two
        // groups reach the adapter.
        nonEmptyGroups = groupBeans.filter { it.grades.isNotEmpty() }
    }

    override fun initializeViews() {
        val recyclerView: RecyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)

        val adapter = GradeChooseAdapter(nonEmptyGroups, mSelectedGradeId, object : GradeChooseAdapter.OnGradeSelectedListener {
            override fun onGradeSelected(grade: Grade) {
                // The id is stored first because returnSelectedGrade reads the field rather than
                // taking an argument.
                mSelectedGradeId = grade.id
                returnSelectedGrade()
            }
        })
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
    }

    private fun returnSelectedGrade() {
        val resultIntent = Intent()
        resultIntent.putExtra("selectedGradeId", mSelectedGradeId)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun setViewListeners() {
        val titleBar = findViewById<LImageRTextTitleBar>(R.id.mTitleView)
        titleBar.leftImageView.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View?) {
                // The back icon also returns RESULT_OK; if no grade was tapped, it carries
                // whatever id the screen was opened with.
                returnSelectedGrade()
            }
        })
    }
}
