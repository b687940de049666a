/*
 * Opens the sport record screen at its router path, sets up a toolbar with the record title, and
 * then places a SportRecordFragment in the container layout.
 */
package com.mm.main.health.sport

import com.didi.drouter.annotation.Router
import com.mm.components.toobar.TbarUtils
import com.mm.main.R

@Router(path = "/health/sport/record")
class SportRecordActivity : com.mm.components.base.BaseActivity() {
    override fun getLayoutId(): Int =R.layout.activity_sport_record

    override fun initView() {
        super.initView()
        TbarUtils.init(this, getString(R.string.str_sport_record_title), true)
    }

    override fun initData() {
        super.initData()
        replaceFragment(R.id.record_ll_container, SportRecordFragment())
    }
}
