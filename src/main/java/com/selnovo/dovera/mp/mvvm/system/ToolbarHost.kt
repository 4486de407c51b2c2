/*
 * Callbacks that an activity implements to let fragments set its title, toolbar type and
 * background colour.
 */
package com.selnovo.dovera.mp.mvvm.system

interface ToolbarHost {
    fun setScreenTitle(title: String)
    fun setExpandable(expandableToolbar: BaseFragment.ToolbarType)
    fun setBackgroundColor(color: Int)
}
