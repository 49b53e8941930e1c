/*
 * Shows the location layout, and initializeComponents binds no views or listeners.
 */
package com.brareto.fixtprovider.UI.Activities

import com.brareto.fixtprovider.Base.Parent_Activity
import com.brareto.fixtprovider.R

class ChangeOilLocationActivity : Parent_Activity() {

    override fun initializeComponents() {
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_location
    }
}
