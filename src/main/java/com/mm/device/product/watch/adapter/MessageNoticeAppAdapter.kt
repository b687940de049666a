/*
 * Lists apps for message notifications, each with an icon, a name and an on/off switch. Both the
 * switch's shown state and its saved setting are kept in DevicePushUtils per device MAC and app
 * package. setCurMac should run before rows are bound, since reading and saving both use mMac.
 */
package com.mm.device.product.watch.adapter

import android.widget.ImageView
import com.blankj.utilcode.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.forjrking.image.loadImage
import com.github.iielse.switchbutton.SwitchView
import com.mm.data.bean.app.PushMsgAppRsp
import com.mm.device.R
import com.mm.device.util.DevicePushUtils

class MessageNoticeAppAdapter : BaseQuickAdapter<PushMsgAppRsp, BaseViewHolder>(R.layout.item_message_notice_app) {

    private var mMac = ""

    override fun convert(holder: BaseViewHolder, item: PushMsgAppRsp) {
        val noticeIcon = holder.getView<ImageView>(R.id.notice_iv_icon)
        // The icon of an installed app comes from the system; otherwise it is loaded from
        // item.icon.
        if (AppUtils.isAppInstalled(item.pkg)) {
            noticeIcon.setImageDrawable(AppUtils.getAppIcon(item.pkg))
        } else {
            noticeIcon.loadImage(item.icon)
        }
        holder.setText(R.id.notice_tv_app, item.appName)
        val noticeSb = holder.getView<SwitchView>(R.id.notice_sb_open)
        // A null package is looked up and saved as "".
        noticeSb.setOpened(DevicePushUtils.checkDeviceAppEnable(mMac, item.pkg ?: ""))
        noticeSb.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: SwitchView?) {
                // The listener moves the switch itself before saving, so what is shown and what is
                // stored change together.
                noticeSb.toggleSwitch(true)
                changeStaus(item, true)
            }

            override fun toggleToOff(view: SwitchView?) {
                noticeSb.toggleSwitch(false)
                changeStaus(item, false)
            }
        })
    }

    fun setCurMac(mac: String) {
        mMac = mac
    }

    fun changeStaus(item: PushMsgAppRsp, status: Boolean) {
        DevicePushUtils.setDevicePushApp(mMac, item.pkg ?: "", status)
    }
}
