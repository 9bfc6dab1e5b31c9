/*
 * Fills a RecyclerView with Item rows, where a null first entry becomes a header row and
 * everything else becomes a numbered list row. getItemViewType picks the type from the position
 * and the entry. onCreateViewHolder inflates the matching binding into a DashboardHeaderViewHolder
 * or a DashboardListItemViewHolder. onBindViewHolder passes the position and item to that holder's
 * bind, and attaches a click callback only to list rows. Row numbers come from the adapter
 * position, not from the item, so with a header at position 0 the first real item shows 1.
 */
package com.dravafen.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dravafen.databinding.DashboardListHeaderBinding
import com.dravafen.databinding.LayoutListItemBinding
import com.dravafen.infomodel.Item
import com.dravafen.main.interface_.IDashboardItemClick
import com.dravafen.utils.NumberUtils
import com.dravafen.utils.TypeFaceUtil

class DashboardRecyclerViewAdapter(
    private val itemList: MutableList<Item?>?,
    private val iDashboardItemClick: IDashboardItemClick?
) : RecyclerView.Adapter<DashboardRecyclerViewAdapter.DashboardViewHolder>() {

    companion object {
        /**
         * These two values are the only view types; onCreateViewHolder treats any value other than
         * HEADER_VIEW as a list row.
         */
        private const val HEADER_VIEW = 0
        private const val LIST_ITEM_VIEW = 1
    }

    override fun getItemCount(): Int {
        return itemList?.size ?: 0
    }

    // A null entry at the first position stands for the header row
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            if (itemList?.get(position) == null) {
                HEADER_VIEW
            } else {
                LIST_ITEM_VIEW
            }
        } else {
            // Null entries after position 0 are still list rows, and their name text becomes null
            // because bind reads item?.getName.
            LIST_ITEM_VIEW
        }
    }

    override fun onBindViewHolder(holder: DashboardViewHolder, position: Int) {
        val item = itemList?.get(position)
        holder.bind(position, item)
        // The header gets no listener. The listener is replaced on every bind, so a recycled
        // holder reports the item it currently shows, which may be null.
        if (holder is DashboardListItemViewHolder) {
            holder.itemView.setOnClickListener {
                iDashboardItemClick?.onItemClick(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DashboardViewHolder {
        return if (viewType == HEADER_VIEW) {
            val dashboardListHeaderBinding = DashboardListHeaderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            DashboardHeaderViewHolder(dashboardListHeaderBinding)
        } else {
            val layoutListItemBinding = LayoutListItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            DashboardListItemViewHolder(layoutListItemBinding)
        }
    }

    /**
     * Ids equal positions, so an id stays with a position rather than with an item when the list
     * changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class DashboardListItemViewHolder(
        private val layoutListItemBinding: LayoutListItemBinding
    ) : DashboardViewHolder(layoutListItemBinding.root) {
        override fun bind(position: Int, item: Item?) {
            val context = layoutListItemBinding.root.context ?: return
            // The item layout is shared with MainListRecyclerViewAdapter, which sets tvDetails to
            // VISIBLE; here it stays hidden so only the name and number show.
            layoutListItemBinding.tvDetails.visibility = View.GONE
            TypeFaceUtil.getInstance().setTypeFace(context, layoutListItemBinding.tvName)
            TypeFaceUtil.getInstance().setTypeFace(context, layoutListItemBinding.tvNumber)
            layoutListItemBinding.tvName.text = item?.getName(context)
            // The number is the adapter position in regional form; for example, with a header at 0
            // the item at position 3 shows the regional form of "3".
            layoutListItemBinding.tvNumber.text = NumberUtils.getRegionalNumber(context, position.toString())
        }

    }

    class DashboardHeaderViewHolder(
        private val dashboardListHeaderBinding: DashboardListHeaderBinding
    ) : DashboardViewHolder(dashboardListHeaderBinding.root) {
        override fun bind(position: Int, item: Item?) {
            val context = dashboardListHeaderBinding.root.context ?: return
            // The header binds only a typeface and ignores position and item.
            TypeFaceUtil.getInstance().setTypeFace(context, dashboardListHeaderBinding.tvAppName)
        }
    }

    abstract class DashboardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(position: Int, item: Item?)
    }
}
