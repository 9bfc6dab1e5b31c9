/*
 * Declares the callback for a click on a dashboard item.
 */
package com.dravafen.main.interface_

import com.dravafen.infomodel.Item

interface IDashboardItemClick {
    fun onItemClick(item: Item?)
}
