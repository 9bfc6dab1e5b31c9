/*
 * Declares the callback for a click on a main list data entry.
 */
package com.dravafen.main.interface_

import com.dravafen.db.model.Data

interface IMainListItemClick {
    fun onDataItemClick(data: Data?)
}
