/*
 * Shows a device firmware update prompt that displays a DeviceOtaRsp description and passes that
 * same response back when the user starts the update. showDialog shows the popup, then stores the
 * data and the listener. The Start button dismisses the dialog and hands the stored response to
 * the listener. The close icon only dismisses.
 */
package com.mm.main.dialog

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import com.mm.components.dialog.BaseDialog
import com.mm.data.bean.app.DeviceOtaRsp
import com.mm.main.R

class DeviceUpdateDialog(context: Context) : BaseDialog(context)
{
    /**
     * Tapping Start before setOnClickListener or setData has run throws an uninitialized-property
     * error.
     */
    private lateinit var mOnClickListener: OnClickListener

    private lateinit var mTvUpdateTip: TextView
    private lateinit var mTvUpdateContentTip: TextView
    private lateinit var mTvUpdateContent: TextView
    private lateinit var mTvUpdateStart: TextView
    private lateinit var mIvClose: ImageView

    private lateinit var mDeviceOtaRsp: DeviceOtaRsp

    companion object
    {
        fun showDialog(context: Context, data: DeviceOtaRsp, onClickListener: OnClickListener)
        {
            DeviceUpdateDialog(context).apply {
                // setData writes to mTvUpdateContent, so the views must already be bound when it
                // runs.
                showPopupWindow()
                setData(data)
                setOnClickListener(onClickListener)
            }
        }
    }

    init
    {
        this.apply {
            this.setOutSideDismiss(false)
            this.setBackgroundColor(Color.parseColor("#8f000000"))
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_device_update

    override fun initView()
    {
        mTvUpdateTip = findViewById(R.id.update_tv_tip)
        mTvUpdateContentTip = findViewById(R.id.update_tv_content_tip)
        mTvUpdateContent = findViewById(R.id.update_tv_content)
        mTvUpdateStart = findViewById(R.id.update_tv_start)
        mIvClose = findViewById(R.id.update_iv_close)
    }

    override fun initListener()
    {
        mTvUpdateStart.setOnClickListener {
            dismiss()
            // Runs after dismiss, so the callback sees the dialog already closing.
            mOnClickListener.onClickStartUpdate(mDeviceOtaRsp)
        }
        mIvClose.setOnClickListener { dismiss() }
    }

    override fun initData()
    {
    }

    fun setData(deviceOtaRsp: DeviceOtaRsp)
    {
        this.mDeviceOtaRsp = deviceOtaRsp
        mTvUpdateContent.text = deviceOtaRsp.description
    }

    fun setOnClickListener(onClickListener: OnClickListener)
    {
        this.mOnClickListener = onClickListener
    }

    public interface OnClickListener
    {
        fun onClickStartUpdate(deviceOtaRsp: DeviceOtaRsp)
    }
}
