/*
 * Shows Data rows in a RecyclerView and narrows them by a search text, with the SPUtils language
 * setting choosing which fields are both shown and searched. A value of "gu", in any letter case,
 * selects name and data, and any other value selects nameHi and dataHi. bind and filter make the
 * same choice, so a row matches on the text the user can see. Each change to the visible list ends
 * with notifyDataSetChanged, which redraws every row. A tap passes the row's Data to
 * IMainListItemClick.
 */
package com.dravafen.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dravafen.databinding.LayoutListItemBinding
import com.dravafen.db.model.Data
import com.dravafen.main.interface_.IMainListItemClick
import com.dravafen.utils.NumberUtils
import com.dravafen.utils.SPUtils
import com.dravafen.utils.TypeFaceUtil
import java.util.Locale

/**
 * Shows Data rows and filters them by text. mJainModelList holds the rows on screen, and
 * fullList keeps the full set taken at construction.
 */
class MainListRecyclerViewAdapter(
    private var mJainModelList: MutableList<Data>?,
    private val iMainListItemClick: IMainListItemClick?
) : RecyclerView.Adapter<MainListRecyclerViewAdapter.MainListRecyclerViewHolder>() {

    /**
     * The unfiltered source. filter and reset always rebuild the visible
     * list from it, so narrowing the text and then widening it again brings back earlier matches.
     */
    private var fullList: MutableList<Data>? = ArrayList()

    /**
     * The rows are copied into a separate list, so later reassignments of mJainModelList leave
     * fullList unchanged; a null initial list leaves fullList empty.
     */
    init {
        mJainModelList?.let {
            fullList?.addAll(it)
        }
    }

    /**
     * Restores all rows as a fresh copy, so changes to the visible list never reach fullList.
     */
    private fun reset() {
        mJainModelList = ArrayList()
        fullList?.let {
            mJainModelList?.addAll(it)
        }
        notifyDataSetChanged()
    }

    fun filter(context: Context?, filterText: String?) {
        // A null text throws. An empty text keeps every row, because contains("") is always true.
        if (filterText == null) {
            throw NullPointerException()
        } else {
            val locale = Locale.getDefault()
            val lowerCase = filterText.lowercase(locale)
            mJainModelList = ArrayList()
            fullList?.forEach {
                // The language is read again for each row and compared without regard to case.
                if (SPUtils.getLanguage(context).equals("gu", true)) {
                    if (it?.name?.lowercase(Locale.getDefault())?.contains(lowerCase) == true
                        || it?.data?.lowercase(Locale.getDefault())?.contains(lowerCase) == true
                        || NumberUtils.getRegionalNumber(
                            context,
                            it?.id?.toString()
                        ).contains(lowerCase)
                    ) {
                        mJainModelList?.add(it)
                    }
                } else {
                    if (it?.nameHi?.lowercase(Locale.getDefault())?.contains(lowerCase) == true
                        || it?.dataHi?.lowercase(Locale.getDefault())?.contains(lowerCase) == true
                        || NumberUtils.getRegionalNumber(
                            context,
                            it?.id?.toString()
                        ).contains(lowerCase)
                    ) {
                        mJainModelList?.add(it)
                    }
                }
            }
            // This redraws the whole list without item animations, whatever the number of rows
            // removed.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return mJainModelList?.size ?: 0
    }

    override fun onBindViewHolder(holder: MainListRecyclerViewHolder, position: Int) {
        val jainModel = mJainModelList?.get(position)
        holder.bind(jainModel)
        // The listener is set again on each bind, so a recycled holder reports its current row.
        holder.itemView.setOnClickListener {
            iMainListItemClick?.onDataItemClick(jainModel)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainListRecyclerViewHolder {
        val layoutListItemBinding = LayoutListItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return MainListRecyclerViewHolder(layoutListItemBinding)
    }

    class MainListRecyclerViewHolder(
        private val layoutListItemBinding: LayoutListItemBinding
    ) : RecyclerView.ViewHolder(layoutListItemBinding.root) {
        fun bind(data: Data?) {
            val context = layoutListItemBinding.root.context ?: return
            TypeFaceUtil.getInstance().setTypeFace(context, layoutListItemBinding.tvName)
            TypeFaceUtil.getInstance().setTypeFace(context, layoutListItemBinding.tvNumber)
            TypeFaceUtil.getInstance().setTypeFace(context, layoutListItemBinding.tvDetails)
            layoutListItemBinding.tvNumber.text =
                NumberUtils.getRegionalNumber(context, data?.id?.toString())
            // Details are shown explicitly because the same layout has them hidden in
            // DashboardRecyclerViewAdapter; the bottom padding of the name is zeroed so the name
            // sits directly above the details.
            layoutListItemBinding.tvDetails.visibility = View.VISIBLE
            layoutListItemBinding.tvName.setPadding(
                layoutListItemBinding.tvName.paddingLeft,
                layoutListItemBinding.tvName.paddingTop,
                layoutListItemBinding.tvName.paddingRight,
                0
            )
            // The field choice matches the one in filter.
            if (SPUtils.getLanguage(context).equals("gu", true)) {
                layoutListItemBinding.tvName.text = data?.name
                layoutListItemBinding.tvDetails.text = data?.data
            } else {
                layoutListItemBinding.tvName.text = data?.nameHi
                layoutListItemBinding.tvDetails.text = data?.dataHi
            }
        }
    }
}
