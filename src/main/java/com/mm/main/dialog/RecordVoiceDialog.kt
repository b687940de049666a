/*
 * Supplies only the voice-recording layout. The view, listener and data hooks are all empty, so
 * nothing is bound here.
 */
package com.mm.main.dialog

import android.content.Context

import com.mm.components.dialog.BaseDialog
import com.mm.main.R

class RecordVoiceDialog(context: Context) : BaseDialog(context)
{
    override fun getLayoutId(): Int = R.layout.dialog_record_voice

    override fun initView()
    {
    }

    override fun initListener()
    {
    }

    override fun initData()
    {
    }
}
