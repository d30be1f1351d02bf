/*
 * Flattens the province list into one list of rows, where a BranchListBean.Data is a province
 * title and each Branch after it belongs to that province. getSpanType, which also serves as the
 * view type, returns 1 for titles and 2 for branches and decides which layout is inflated. setData
 * replaces the rows without notifying, so refresh has to follow it. Tapping an open branch reports
 * its province name, branch number and branch name to the listener.
 */
package shared.lib.main.feature.tab.personal.city

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xiao.peiyou.R
import com.xiao.peiyou.control.tab.personal.city.ChooseCourseCityRecyclerView
import com.xiao.peiyou.domain.chooseCourse.response.BranchListBean

/**
 * Provinces as full-width titles (span type 1), each followed by its branches, three to a row
 * (span type 2). An open branch can be picked; the current one is marked.
 */
class ChooseCourseCityAdapter(private val context: Context) : RecyclerView.Adapter<ChooseCourseCityAdapter.Holder>() {
    private val rows = ArrayList<Any>()
    private var currentCity: String? = null
    private var listener: ChooseCourseCityRecyclerView.OnCityConfirmListener? = null

    fun setData(list: ArrayList<BranchListBean.Data>, currentCity: String?, listener: ChooseCourseCityRecyclerView.OnCityConfirmListener) {
        rows.clear()
        for (province in list) {
            rows.add(province)
            // A province whose branchList is null still adds its title row, with no branches after
            // it.
            province.branchList?.let { rows.addAll(it) }
        }
        this.currentCity = currentCity
        this.listener = listener
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    fun getSpanType(position: Int): Int = if (rows[position] is BranchListBean.Data) 1 else 2

    override fun getItemCount() = rows.size

    override fun getItemViewType(position: Int) = getSpanType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = if (viewType == 1) R.layout.item_choose_city_province else R.layout.item_choose_city_branch
        return Holder(LayoutInflater.from(context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = rows[position]
        if (row is BranchListBean.Data) {
            holder.textView.text = row.provinceName
            return
        }
        val branch = row as BranchListBean.Data.Branch
        // Finds the owning province by scanning back to the nearest title row. Example: with rows
        // [P1, b1, P2, b2, b3], b3 at position 4 resolves to P2.
        val province = rows.subList(0, position).last { it is BranchListBean.Data } as BranchListBean.Data
        holder.textView.text = branch.branchName
        // currentCity is compared with branchNo, so it holds a branch number, not a name.
        holder.textView.isSelected = branch.branchNo == currentCity
        holder.textView.isEnabled = isOpen(branch.isOpen)
        // Closed branches get a null listener, which also clears any listener left by an earlier
        // bind of the recycled holder.
        holder.textView.setOnClickListener(if (!isOpen(branch.isOpen)) null else View.OnClickListener {
            listener?.onCityConfirm(province.provinceName, branch.branchNo, branch.branchName)
        })
    }

    /** Gson gives isOpen as a boolean, a number or a string. */
    private fun isOpen(value: Any?) = value == true || (value is Number && value.toInt() != 0) || value == "true" || value == "1"

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both row layouts must have a TextView as their root for this cast to succeed.
         */
        val textView: TextView = itemView as TextView
    }
}
